/*
 * Maps the GSSAPI user-authentication message ids to their constant names for log and error text.
 * A static block fills a sparse lookup array once at class load, and getMessageName reads it with
 * a bounds check.
 */
package com.soltenor.security.ssh.gssapi.packets;

public class GSSPackets {
	/**
	 * Sized 67 so the highest id, 66, is a valid index; every slot except the six filled below
	 * stays null.
	 */
	private final static String[] reverseNames = new String[67];

	public final static int SSH_MSG_USERAUTH_GSSAPI_RESPONSE = 60;
	public final static int SSH_MSG_USERAUTH_GSSAPI_TOKEN = 61;
	public final static int SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE = 63;
	public final static int SSH_MSG_USERAUTH_GSSAPI_ERROR = 64;
	public final static int SSH_MSG_USERAUTH_GSSAPI_ERRTOK = 65;
	public final static int SSH_MSG_USERAUTH_GSSAPI_MIC = 66;
	
	static {
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_RESPONSE] = "SSH_MSG_USERAUTH_GSSAPI_RESPONSE";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_TOKEN] = "SSH_MSG_USERAUTH_GSSAPI_TOKEN";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE] = "SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_ERROR] = "SSH_MSG_USERAUTH_GSSAPI_ERROR";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_ERRTOK] = "SSH_MSG_USERAUTH_GSSAPI_ERRTOK";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_MIC] = "SSH_MSG_USERAUTH_GSSAPI_MIC";
	}
	
	public final static String getMessageName(int id) {
		String ret = null;
		
		if(id < 0 || id >= reverseNames.length) {
			ret = null;
		} else {
			ret = reverseNames[id];
		}
		// Out-of-range ids and unfilled slots give the same fallback, e.g. id 62 yields "UNKNOWN
		// GSS MSG 62".
		return ret == null ? "UNKNOWN GSS MSG "+id : ret;
	}
}
