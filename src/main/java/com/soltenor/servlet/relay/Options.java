/*
 * Holds the parameter names, fixed values and numeric defaults shared by the relay client and the
 * tunnel streams, which read them by implementing this interface.
 */
package com.soltenor.servlet.relay;

public interface Options {

	/**
	 * Name of the response header the input stream checks under strict checking; its value must
	 * match SERVLET_IDENTIFIER, ignoring case.
	 */
	public String KEY_SERVLET_IDENTIFIER = "RS-ID";
	public String SERVLET_IDENTIFIER = "FD4970736D89CFBECC8C54DD3F398DC3";

	public String STRICT_CHECKING = "strictChecking";
	public String ACTION = "action";
	public String ACTION_RELAY = "relay";
	public String ACTION_ADMIN = "admin";
	public String PROTOCOL = "protocol";
	public String PROTOCOL_HTTP = "http";
	public String PROTOCOL_TCP = "tcp";
	public String HOST = "host";
	public String PORT = "port";
	public String APPLICATION = "application";

	public String RELAYTAG = "relaytag";

	/**
	 * RELAYPORT names the response parameter whose integer value the client uses as the socket
	 * port for the tcp protocol.
	 */
	public String RELAYPORT = "relayport";
	public int RELAYPORT_DEFAULT = 2661;
	public String SESSIONID = "sessionid";
	public String SERVICE = "service";
	public String SESSION_TIMEOUT = "sessionTimeout";
	public int SESSION_TIMEOUT_DEFAULT = 20;

	// command constants
	public String CMD = "cmd";
	public String CMD_CLOSE = "close";
	public String CMD_CLOSEALL = "closeall";
	public String CMD_DUMP = "dump";

	/**
	 * The input stream reads these two keys as the cap on its poll interval in milliseconds and as
	 * the factor it multiplies the interval by after each empty poll wait.
	 */
	public String MAXPOLLINTERVAL = "maxpollinterval";
	public int MAXPOLLINTERVAL_DEFAULT = 6000;
	public String POLLINCREASEFACTOR = "pollincreasefactor";
	public int POLLINCREASEFACTOR_DEFAULT = 4;
	public String CLIENT_CONTACT_GRACE_TIME = "clientContactGraceTime";
	public int CLIENT_CONTACT_GRACE_TIME_DEFAULT = 30000; // 30 Sek.

	public String TMS_DIRECTORY = "tmsDirectory";
	public String TMS_RESOLVERS = "tmsResolvers";
	public String TMS_PORT = "tmsPort";
	public int TMS_PORT_DEFAULT = 5000;
	public String TMS_TIMEOUT = "tmsTimeout";
	public int TMS_TIMEOUT_DEFAULT = 5000;
	public String REQUIRE_AUTHENTICATION = "requireAuthentication";
	public String ADMIN_ROLE = "adminRole";

	/**
	 * Each setting from here on has a key, an _INTERNAL counterpart key and a default, where null
	 * means no value is given.
	 */
	public String SECURITY = "security";
	public String SECURITY_INTERNAL = "secure.security";
	public String SECURITY_DEFAULT = "off";

	public String USERNAME = "ssh.username";
	public String USERNAME_INTERNAL = "terminal.username";
	public String USERNAME_DEFAULT = null;

	public String PRIVATE_KEY_PATH = "ssh.private_key_path";
	public String PRIVATE_KEY_PATH_INTERNAL = "secure.ssh.private_key_path";
	public String PRIVATE_KEY_PATH_DEFAULT = null;

	public String PRIVATE_KEY_PASSWORD = "ssh.private_key_password";
	public String PRIVATE_KEY_PASSWORD_INTERNAL = "secure.ssh.private_key_password";
	public String PRIVATE_KEY_PASSWORD_DEFAULT = null;

	public String ALLOWED_AUTH_MECH = "ssh.allowed_auth_mech";
	public String ALLOWED_AUTH_MECH_INTERNAL = "secure.ssh.allowed_auth_mech";
	public String ALLOWED_AUTH_MECH_DEFAULT = "publickey";
}
