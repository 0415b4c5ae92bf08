/*
 * Turns a generic parameter source into configuration beans for the plain, SSL and SSH socket
 * contexts. Each public factory method starts from a fresh bean and passes it through
 * createSecurityParamBean for the settings shared by every mode. It then adds mode-specific keys,
 * each read by name and namespace prefix. Several shared settings are resolved through fallback
 * chains over newer and legacy key names. Kerberos server lists are parsed from pipe-separated
 * "host[:port]" strings into ServerEntry lists. The class has only static methods and no fields,
 * so calls share no state beyond the logger obtained from the SSH Context.
 */
package com.soltenor.security.base;

import com.soltenor.log.Level;
import com.soltenor.os.OperatingSystem;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.soltenor.security.ssh.Context;
import com.soltenor.security.ssh.SSHParamBean;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.windows.WinDomainUserGetter;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides common methods to map application parameter
 * to BeanParams for subpackages
 */
public class SecurityBeanMapper {

	/**
	 * Fills the given <code>SecurityParamBean</code> from the given
	 * parameter space.
	 * @param params	values
	 * @return the given bean
	 */
	private static SecurityParamBean createSecurityParamBean(IParamGetter params, SecurityParamBean bean) {
		// With null params the bean is returned untouched; createPlainParamBean relies on this
		// because it passes its argument through without checking it.
		if (params != null) {
			bean.setSecurityCallback(params.getParameterValue("security_callback", "secure.", null));
			bean.setConnectionTimeout(params.getParameterValue("connection_timeout", "communication.", null));
			// Stored as an int, so a missing or non-numeric value arrives here as -1 rather than
			// null.
			bean.setSocketBufferSizes(getSocketBufferSize(params));
			bean.setLogging(params.getParameterValue("logging", "secure.", null));
			// May come from secure.security or from one of the legacy boolean flags; see
			// getSecurityProtocol.
			bean.setSecurity(getSecurityProtocol(params));
			bean.setStrictChecking(getStrictChecking(params));
			bean.setFingerprint(getFingerprint(params));
			bean.setFingerprintStore(getFingerprintStore(params));
			bean.setFingerprintAlgorithm(params.getParameterValue("fingerprint_alg", "secure.ssl.", null));
			bean.setStrongSecurity(params.getParameterValue("strong_security", "secure.", null));
		}
		return bean;
	}

	/**
	 * Creates a new <code>SSLParamBean</code> for the given
	 * parameter space.
	 * @param params	secure values
	 * @return a new SSLParamBean
	 */
	public static SSLParamBean createSSLParamBean(IParamGetter params) {
		SSLParamBean sslParams = new SSLParamBean();

		if (params != null) {
			// The cast cannot fail because createSecurityParamBean returns the very bean it
			// received, so the shared settings are in place before the SSL-specific keys below are
			// read.
			sslParams = (SSLParamBean)createSecurityParamBean(params, sslParams);
			sslParams.setClientAuthRequired(params.getParameterValue("client_auth_requiered", "secure.ssl.", null));
			sslParams.setIgnoreUnexpectedEOF(params.getParameterValue("ignoreUnexpectedEOF", "secure.ssl.", null));
			sslParams.setInitOnStartup(params.getParameterValue("initOnStartup", "secure.ssl.", null));
			sslParams.setKeystoreType(params.getParameterValue("keystore_type", "secure.ssl.", null));
			sslParams.setKeystoreFile(params.getParameterValue("keystore_file", "secure.ssl.", null));
			sslParams.setKeystorePassword(params.getParameterValue("keystore_password", "secure.ssl.", null));
			sslParams.setKmTimePeriod(params.getParameterValue("kmTimePeriod", "secure.ssl.", null));
			sslParams.setMode(params.getParameterValue("mode", "secure.ssl.", null));
			sslParams.setNoKeyMonitor(params.getParameterValue("noKeyMonitor", "secure.ssl.", null));
			sslParams.setNoSessionResumption(params.getParameterValue("noSessionResumption", "secure.ssl.", null));
			sslParams.setPkcs11_Lib(params.getParameterValue("library", "secure.ssl.", null));
			sslParams.setPkcs11_Name(params.getParameterValue("name", "secure.ssl.", null));
			sslParams.setRemotePollURL(params.getParameterValue("rpollURL", "secure.ssl.", null));
			sslParams.setTruststoreType(params.getParameterValue("truststore_type", "secure.ssl.", null));
			sslParams.setTruststoreFile(params.getParameterValue("truststore_file", "secure.ssl.", null));
			sslParams.setTruststorePassword(params.getParameterValue("truststore_password", "secure.ssl.", null));
			sslParams.setUseV2ClientHello(params.getParameterValue("useV2ClientHello", "secure.ssl.", null));
			sslParams.setWantAuth(params.getParameterValue("wantAuth", "secure.ssl.", null));
			sslParams.setDERKey(params.getParameterValue("derstore_key", "secure.ssl.", null));
			sslParams.setDERFile(params.getParameterValue("derstore_file", "secure.ssl.", null));
			sslParams.setKeyPassword(params.getParameterValue("key_password", "secure.ssl.", null));
			sslParams.setDebug(params.getParameterValue("debug", "secure.ssl.", null));
			sslParams.setNoHandshake(params.getParameterValue("noHandshake", "secure.ssl.", null));
			sslParams.setKeepAlive(params.getParameterValue("keepAlive", "secure.ssl.", null));
			sslParams.setReadPassword(params.getParameterValue("read_password", "secure.ssl.", null));

			sslParams.setIgnoreAllCertificateErrors(params.getParameterValue("ignoreAllCertificateErrors", "secure.ssl.", null));

			sslParams.setKeystoreProvider(params.getParameterValue("keystore_provider", "secure.ssl.", null));
			sslParams.setKeyManagerName(params.getParameterValue("key_manager", "secure.ssl.", null));
			sslParams.setTruststoreProvider(params.getParameterValue("truststore_provider", "secure.ssl.", null));
			sslParams.setTrustManagerName(params.getParameterValue("trust_manager", "secure.ssl.", null));

			sslParams.setDERCaCertsFiles(params.getParameterValue("derstore_cafiles", "secure.ssl.", null));

			sslParams.setPollLauncherDir(params.getParameterValue("pollLauncherDir", "secure.ssl.", null));

			// These two keys and the next four carry non-null defaults, so their setters see the
			// default when the key is absent instead of null.
			sslParams.setSslType(params.getParameterValue("ssl_type", "secure.ssl.", "both"));
			sslParams.setKmRemovalPolicy(params.getParameterValue("kmRemovalPolicy", "secure.ssl.", "CLOSE_CONNECTIONS_AND_WAIT"));

			sslParams.setUseNullCiphersOnly(params.getParameterValue("useNullCiphersOnly", "secure.ssl.", "false"));
			sslParams.setVerifyHostName(params.getParameterValue("verifyHostName", "secure.", "false"));
			sslParams.setCustomCommonName(params.getParameterValue("customCommonName", "secure.", ""));
			// Read from the communication. namespace, not secure., like connection_timeout and
			// socket_buffer_size.
			sslParams.setHostName(params.getParameterValue("host_name", "communication.", ""));
			sslParams.setCipherSuites(params.getParameterValue("CipherSuites", "secure.ssl.", null));
			sslParams.setEnabledProtocols(params.getParameterValue("Protocols", "secure.ssl.", null));


			sslParams.setSuppressDefaultCertsAndKeyLoading(params.getParameterValue("suppressDefaultCertAndKeyLoading", "secure.ssl.",null));

			sslParams.setFileKeyStore(params.getParameterValue("file_keystore", "secure.ssl.", null));
			sslParams.setFileTrustStore(params.getParameterValue("file_truststore", "secure.ssl.", null));


			//Debug support
			boolean debug = SSLParamBean.getBooleanFrom(params.getParameterValue("debug", "terminal.", null), false);
			// Full logging is switched on only when terminal.debug parses as true and getLogging
			// with a null default yields null; an explicit secure.logging value set earlier always
			// takes precedence.
			if (sslParams.getLogging(null) == null && debug) { //no logging spec, but debug
				sslParams.setLogging(Level.ALL.toString());
			}
		}

		return sslParams;
	}

	/**
	 * Joins CA_Fingerprint_1 to CA_Fingerprint_3 with "|", skipping absent ones, so values for 1
	 * and 3 only give "a|c". Returns null rather than an empty string when none is set, which lets
	 * getFingerprint move on to its next fallback.
	 */
	private static String getTrustedCAChain(IParamGetter params) {
		String result = "";
		String fingerprint = null;

		for (int i = 0; i < 3; i++) {
			fingerprint = params.getParameterValue("CA_Fingerprint_" + (i + 1), "secure.ssl.", null);
			if (fingerprint != null) {
				result += fingerprint + "|";
			}
		}

		if (result.length() != 0) {
			// Drops the "|" appended after the last fingerprint.
			return result.substring(0, result.length() - 1);
		}
		return null;
	}

	/**
	 * Creates a new <code>SSHParamBean</code> for the given
	 * parameter space.
	 * @param params	values
	 * @return a new SSHParamBean
	 */
	public static SSHParamBean createSSHParamBean(IParamGetter params) {
		SSHParamBean sshParams = new SSHParamBean();
		String fingerprint = null;
		String fingerprintStore = null;

		if (params != null) {
			// Same cast as in createSSLParamBean: the returned object is the SSHParamBean passed
			// in, already holding the shared settings.
			sshParams = (SSHParamBean)createSecurityParamBean(params, sshParams);

			sshParams.setPtyType(params.getParameterValue("pty_type", "secure.ssh.", null));
			sshParams.setSubsystemRequest(params.getParameterValue("subsystem", "secure.ssh.", null));
			sshParams.setRequestShell(params.getParameterValue("request_shell", "secure.ssh.", null));

			// Username and password come from the terminal. namespace, not secure.ssh.
			sshParams.setUsername(params.getParameterValue("username", "terminal.", null));
			sshParams.setPassword(params.getParameterValue("password", "terminal.", null));
			sshParams.setPrivateKeyFile(params.getParameterValue("private_key_path", "secure.ssh.", null));
			sshParams.setPrivateKeyPassword(params.getParameterValue("private_key_password", "secure.ssh.", null));

			// And the Kerberos stuff...
			sshParams.setRealm(params.getParameterValue("realm", "secure.ssh.", null));
			// A pipe-separated KDC list; entries without a port get 88, the standard Kerberos KDC
			// port, and entries that fail to convert are logged and dropped.
			sshParams.setKdcs(convertStringToServerEntryList(
					params.getParameterValue("kdc", "secure.ssh.", null),
					88));
			sshParams.setKrb5conf(params.getParameterValue("krb5conf", "secure.ssh.", null));
			// The default "true" keeps the workaround on when the key is absent;
			// Boolean.parseBoolean yields false for any value other than "true" in any case.
			sshParams.setUseAcquireTGTBugWorkaround(Boolean.parseBoolean(params.getParameterValue("use_acquire_tgt_bug_workaround", "secure.ssh.", "true")));

			//UPN, DetermineUPN if not set
			String upn = params.getParameterValue("user_principal", "secure.ssh.", null);

			// Without an explicit principal, the local user name is used; on Windows it is
			// replaced by the domain user name when that lookup succeeds.
			if (null == upn) {
				upn = determineUPN();
			}
			sshParams.setUserPrincipal(upn);
			sshParams.setUseSPNHostResolution(params.getParameterValue("use_spn_host_resolution", "secure.ssh.", "false"));
			sshParams.setServicePrincipal(params.getParameterValue("service_principal", "secure.ssh.", null));
			sshParams.setCredentialDelegation(params.getParameterValue("credential_delegation", "secure.ssh.", null));

			sshParams.setMutualAuth(params.getParameterValue("mutual_authentication", "secure.ssh.", "false"));
			// Read from secure.ssh.domain_realm_mapping0, 1, 2 and so on until the first missing
			// index.
			sshParams.setDomainRealmMappings(domainRealmMappings(params));

			// XRealm options
			sshParams.setXRealmTrustAdminServers(xRealmTrustAdminServer(params));
			// The cross-realm lists are read by the same index scheme, but the admin-server and
			// KDC lists drop values that convert to no entries, so they can be shorter than the
			// realm and default-domain lists.
			sshParams.setXRealmTrustDefaultDomains(xRealmTrustDefaultDomains(params));
			sshParams.setXRealmTrustKdcs(xRealmTrustKdcs(params));
			sshParams.setXRealmTrustRealms(xRealmTrustRealms(params));

			sshParams.setUseTCP(params.getParameterValue("use_tcp_for_kdc_communication", "secure.ssh.", null));
			sshParams.setKrb5EncryptionTypes(Krb5EncryptionType.importEncryptionTypesFromString(
					params.getParameterValue("krb5_encryption_types", "secure.ssh.", null)));

			//keyboard-interactive
			String keyboardInteractiveMethods = params.getParameterValue("keyboard_interactive_submethods", "secure.ssh.", OptionsDefaults.KEYBOARD_INTERACTIVE_SUBMETHODS_DEFAULT);
			// An empty string leaves the submethods unset; otherwise "a|b" becomes ["a","b"]. The
			// pipe is escaped because split takes a regex, and a bare "|" would match the empty
			// string and split between every character.
			if (keyboardInteractiveMethods != null && !keyboardInteractiveMethods.equalsIgnoreCase("")) {
				sshParams.setKeyboardInteractiveSubmethods(keyboardInteractiveMethods.split("\\|"));
			}

			// Demanded authentication mechanisms
			String allowedMechanismsTemp = params.getParameterValue("allowed_auth_mech", "secure.ssh.", null);
			// Same splitting rule as above, but here there is no default, so an absent key also
			// leaves the mechanisms unset.
			if (allowedMechanismsTemp != null && !allowedMechanismsTemp.equals("")) {
				sshParams.setAllowedAuthMechs(allowedMechanismsTemp.split("\\|"));
			}
		}

		return sshParams;
	}

	/**
	 * Creates the parameter bean for the plain socket context.
	 * @param params the IParamGetter
	 * @return a new SSLParamBean
	 */
	public static SSLParamBean createPlainParamBean(IParamGetter params) {
		// Plain contexts receive only the shared settings; a null params yields a bean with
		// nothing set.
		return (SSLParamBean)createSecurityParamBean(params, new SSLParamBean());
	}

	/**
	 * Returns -1 when the key is absent or not an integer, so "65536" gives 65536 while "64k"
	 * gives -1. The catch covers the NumberFormatException from Integer.valueOf.
	 */
	private static int getSocketBufferSize(IParamGetter params) {
		String sockBuffer = params.getParameterValue("socket_buffer_size", "communication.", null);
		
		if (sockBuffer == null)  {
			return -1;
		}	

		try {
			return Integer.valueOf(sockBuffer);
		} catch (Exception e) {
			return -1;
		}	
	}

	private static String getSecurityProtocol(IParamGetter params) {
		String security = null;

		security = params.getParameterValue("security", "secure.", null);
		// Legacy flags are tried in the order ssl2Only, ssl3Only, tls1Only, and only while nothing
		// has been chosen. If both ssl3Only and tls1Only are true, the result is "ssl3Only"; if
		// secure.security is set, the flags are ignored.
		if (security == null && SecurityParamBean.getBooleanFrom(params.getParameterValue("ssl2Only", "secure.ssl.", null), false)) {
			security = "ssl2Only";
		}
		if (security == null && SecurityParamBean.getBooleanFrom(params.getParameterValue("ssl3Only", "secure.ssl.", null), false)) {
			security = "ssl3Only";
		}
		if (security == null && SecurityParamBean.getBooleanFrom(params.getParameterValue("tls1Only", "secure.ssl.", null), false)) {
			security = "tls1Only";
		}

		return security;
	}

	/**
	 * secure.strict_checking wins when present; otherwise the result is the inverse of the legacy
	 * noRootCACheck, so "true" there gives "false" here. If getBooleanFrom throws
	 * InvalidObjectException, the result stays null.
	 */
	private static String getStrictChecking(IParamGetter params) {
		String strictChecking = null;

		strictChecking = params.getParameterValue("strict_checking", "secure.", null);
		if (strictChecking == null) {
			String noRootCACheck = params.getParameterValue("noRootCACheck", "secure.ssl.", null);
			try {
				strictChecking = Boolean.toString(! SecurityParamBean.getBooleanFrom(noRootCACheck));
			} catch (InvalidObjectException e) {
				// unparsable value: strict checking stays unset
			}
		}

		return strictChecking;
	}

	/**
	 * The first non-null of these wins, in this order: the SSH key, the SSL key, the joined
	 * CA_Fingerprint_n chain, then the legacy trustedCA.
	 */
	private static String getFingerprint(IParamGetter params) {
		String fingerprint = null;

		fingerprint = params.getParameterValue("fingerprint", "secure.ssh.", null);
		if (fingerprint == null) {
			fingerprint = params.getParameterValue("fingerprint", "secure.ssl.", null);
		}
		if (fingerprint == null) {
			fingerprint = getTrustedCAChain(params);
		}
		if (fingerprint == null) {
			fingerprint = params.getParameterValue("trustedCA", "secure.ssl.", null);
		}

		return fingerprint;
	}

	/**
	 * Same priority as getFingerprint: SSH key, then SSL key, then the legacy trustedCAFile.
	 */
	private static String getFingerprintStore(IParamGetter params) {
		String fingerprintStore = null;

		fingerprintStore = params.getParameterValue("fingerprint_store", "secure.ssh.", null);
		if (fingerprintStore == null) {
			fingerprintStore = params.getParameterValue("fingerprint_store", "secure.ssl.", null);
		}
		if (fingerprintStore == null) {
			fingerprintStore = params.getParameterValue("trustedCAFile", "secure.ssl.", null);
		}

		return fingerprintStore;
	}

	private static String determineUPN() {
		// Starts from the JVM's user.name system property, which is also the result on non-Windows
		// systems.
		String UPN = System.getProperty("user.name");
		String plainUser = UPN;

		if (OperatingSystem.isWindows()) {
			Context.getLogger().debug("DET_UPN", "Windows detected, trying to apply Windows TGT case-insensitivity workaround");
			try {
				// On IOException the warning is logged and UPN keeps the plain user name.
				UPN = WinDomainUserGetter.getWindowsDomainUser();
				Context.getLogger().debug("DET_UPN", "Windows Domain User for user \"" + plainUser + "\":\"" + UPN + "\".");
			} catch (IOException e) {
				// not fatal, the plain user name is kept
				Context.getLogger().warning("DET_UPN", e.getMessage());
			}
		}
		Context.getLogger().info("DET_UPN", "No User Principal Name given, taking '" + UPN + "'.");

		return UPN;
	}

	/**
	 * KDC entries default to port 88, while admin servers default to 749, the Kerberos admin port.
	 */
	private static List<List<ServerEntry>> xRealmTrustKdcs(IParamGetter params) {
		List<String> kdcs = getSequencedParameterWith(params, "secure.ssh.x_realm_trust.", "kdc");
		return convertStringListToServerEntryLists(kdcs, 88);
	}

	private static List<String> xRealmTrustRealms(IParamGetter params) {
		return getSequencedParameterWith(params, "secure.ssh.x_realm_trust.", "realm");
	}

	private static List<List<ServerEntry>> xRealmTrustAdminServer(IParamGetter params) {
		List<String> adminServer = getSequencedParameterWith(params, "secure.ssh.x_realm_trust.", "admin_server");
		return convertStringListToServerEntryLists(adminServer, 749);
	}

	private static List<String> xRealmTrustDefaultDomains(IParamGetter params) {
		return getSequencedParameterWith(params, "secure.ssh.x_realm_trust.", "default_domain");
	}

	private static List<String> domainRealmMappings(IParamGetter params) {
		return getSequencedParameterWith(params, "secure.ssh.", "domain_realm_mapping");
	}

	/**
	 * Returns a sequenced parameter with some pre- and postfix
	 * @param key the key, like param, where "param0, param1"
	 * @param space the parameter space, like secure.pre.post.
	 * @return a list of sequenced values
	 */
	private static List<String> getSequencedParameterWith(IParamGetter params,
															String space,
															String key) {
		// The two-argument getParameterValue throws NotFoundException for an absent key, and that
		// exception is the only way out of the loop. With kdc0 and kdc1 present and kdc2 absent,
		// the list has two values and n=2 is logged. A gap ends the scan, so kdc0 and kdc2 without
		// kdc1 give one value.
		List<String> paramList = new ArrayList<String>();
		int i = 0;

		try {
			while (true) {
				String param = params.getParameterValue(key + String.valueOf(i), space);
				paramList.add(param);
				i += 1;
			}
	    } catch (NotFoundException e) {
			// At this point i equals the number of values collected, since it is incremented only
			// after a successful add.
			Context.getLogger().info("BeanMapper", "Found n=" + String.valueOf(i) + " values of sequenced parameter " + space + key + "[0-n]");
			return paramList;
	    }
	}

	/**
	 * Converts the String representation into a List of ServerEntry.
	 * @param servers String representation of server entries (as from a config file or GUI
	 * @param defaultPort the port to use if none is specified along with the server name
	 * @return List of ServerEntry as converted from servers. This list in particular can be empty.
	 */
	protected static List<ServerEntry> convertStringToServerEntryList(String servers, int defaultPort) {
		// Splits on "|" and converts each piece with ServerEntry.fromString using defaultPort. A
		// NumberFormatException or InvalidConfigException is logged and skips only that piece, so
		// "a|b:x|c" can still yield entries for a and c. A null input gives an empty list.
		List<ServerEntry> servList = new ArrayList<ServerEntry>();

		if (servers != null) {
			String[] serverStringSplit =  servers.split("\\|");

			for (int i = 0; i  < serverStringSplit.length; i++) {
				try {
					servList.add(ServerEntry.fromString(serverStringSplit[i], defaultPort));
				} catch (NumberFormatException e1) {
					Context.getLogger().error("BeanMapper", "Server entry \"" + serverStringSplit[i] + "\" was given in invalid format (i.e. not hostname[:port]):" + e1.getMessage());
				} catch (InvalidConfigException e2) {
					Context.getLogger().error("BeanMapper", "Server entry \"" + serverStringSplit[i] + "\" could not be converted to ServerEntry: " + e2.getMessage());
				}
			}
		}

		return servList;
	}

	/**
	 * Provides the possibility to convert each of the single Strings into a List of ServerEntry Strings,
	 * like "a:2|b|c:3"
	 *
	 * @param serverListStringList a list of pipe separated ServerEntries
	 * @param defaultPort the port to use if none is specified along with the server name
	 * @return a List of List of ServerEntries
	 */
	protected static List<List<ServerEntry>> convertStringListToServerEntryLists(List<String> serverListStringList, int defaultPort) {
		// Each string is converted on its own, and strings whose pieces all fail to convert are
		// left out. Positions in the result therefore need not match positions in the input. A
		// null list gives an empty outer list.
		List<List<ServerEntry>> servListList = new ArrayList<List<ServerEntry>>();

		if (serverListStringList != null) {
			// convert each entry, keeping only non-empty results
			for (String serverListString : serverListStringList) {
				List<ServerEntry> serverList = SecurityBeanMapper.convertStringToServerEntryList(serverListString, defaultPort);
				if (serverList.size() != 0) {
					servListList.add(serverList);
				}
			}

		}

		return servListList;
	}
}
