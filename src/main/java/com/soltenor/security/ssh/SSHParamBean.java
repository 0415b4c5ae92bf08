package com.soltenor.security.ssh;

import ch.ethz.ssh2.InteractiveCallback;
import ch.ethz.ssh2.ServerHostKeyVerifier;
import ch.ethz.ssh2.auth.IAuthenticationData;

import com.soltenor.security.base.SecurityParamBean;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.soltenor.util.NotFoundException;

import java.util.List;

/**
 * This class contains all implemented SSH2 parameters for usage in soltenor
 * packages
 * 
 */
public class SSHParamBean extends SecurityParamBean 
implements IAuthenticationData {
	/** Whether the workaround for acquiring the TGT is enabled */
	private boolean useAcquireTGTBugWorkaround = false;
	/** Username for password or public key Authentication */
	private String username = null;

	/**
	 * Password for login, if one-time password Only set its value at runtime
	 */
	private String password = null;

	/**
	 * Private key for pki authentication. Only set its value at runtime
	 */
	private String privateKeyFile = null;

	/**
	 * The optional privateKey password. Only set its value at runtime
	 */
	private String privateKeyPassword = null;

	/**
	 * pty type to request
	 */
	private String ptyType = null;

	/**
	 * add subsystem when desired
	 */
	private String subsystemRequest = null;

	/** KRB5 params */
	private String realm = null;

	/**
	 * List of KDCs
	 */
	private List<ServerEntry> kdcs = null;

	/**
	 * Simple service principal name, e.g. host for Windows machines, nfs for
	 * NFS.
	 */
	private String servicePrincipal = null;

	/** Simple user principal name (eventually) added by realmname */
	private String userPrincipal = null;
	/** To overwrite the local file */
	private String krb5conf = null;
	/** To overwrite the local jaas.conf */
	private String jaasConf = null;
	/** To resolve server principal with dns */
	private String useSPNHostResolution = null;

	/** Parameter needed for host key verifier */
	private ServerHostKeyVerifier hostKeyVerifier = null;
	/**
	 * Parameter needed for interactive callback
	 */
	private InteractiveCallback interactiveCallback = null;

	/** Needed for keyboard-interactive submethods, e.g. RSecurIDs, PAMs */
	private String[] kbdInteractiveSubmethods = null;

	/**
	 * Request shell
	 */
	private String requestShell = null;

	/**
	 * Request credential Delegation
	 */
	private String credentialDelegation = null;

	/**
	 * Request mutual authentication
	 */
	private String mutualAuth = null;

	/**
	 * All parameters follow one pattern: null means not set, the one-argument getter throws
	 * NotFoundException, and the defaulting getter returns its argument instead.
	 */
	private String[] allowedAuthMechs = null;

	/**
	 * Kept as a string; parsing and units are left to the caller.
	 */
	private String kexTimeout = null;

	/** krb5.conf mappings between domain -> REALM */
	private List<String> domainRealmMappings = null;

	/** List of configuration entries of kdcs for x realm trust */
	private List<List<ServerEntry>> xRealmTrustKdcs = null;
	/** List of configuration entries of realms for x realm trust */
	private List<String> xRealmTrustRealms = null;
	/** List of configuration entries of default domains for x realm trust */
	private List<String> xRealmTrustDefaultDomains = null;
	/** List of configuration entries of admin servers for x realm trust */
	private List<List<ServerEntry>> xRealmTrustAdminServers = null;

	private List<Krb5EncryptionType> krb5EncryptionTypes = null;

	/**
	 * Stored as text, like the other switch parameters, and not checked here.
	 */
	private String useTCP = null;

	/**
	 * Returns the useTCP parameter.
	 */
	public String getUseTCP() throws NotFoundException {
		// Only null counts as unset; an empty string is returned as a value.
		if (null == this.useTCP)
			throw new NotFoundException("Parameter not set(useTCP)");
		return useTCP;
	}

	/**
	 * Falls back to defaultValue only when the parameter is null; the default may itself be null.
	 */
	public String getUseTCP(String defaultValue) {
		try {
			return this.getUseTCP();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the useTCP parameter.
	 * 
	 * @param useTCPParam
	 *            param
	 */
	public void setUseTCP(String useTCPParam) {
		useTCP = useTCPParam;
	}

	public String getRequestShell() throws NotFoundException {
		if (null == this.requestShell)
			throw new NotFoundException("Parameter not set(requestShell)");
		return requestShell;
	}

	public String getRequestShell(String defaultValue) {
		try {
			return this.getRequestShell();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setRequestShell(String myRequestShell) {
		requestShell = myRequestShell;
	}

	public List<List<ServerEntry>> getXRealmTrustKdcs() throws NotFoundException {
		if (xRealmTrustKdcs == null)
			throw new NotFoundException("Parameter not set(xRealmTrustKdcs)");
		return xRealmTrustKdcs;
	}

	public List<List<ServerEntry>> getXRealmTrustKdcs(
			List<List<ServerEntry>> defaultValue) {
		try {
			return getXRealmTrustKdcs();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setXRealmTrustKdcs(List<List<ServerEntry>> myxRealmTrustKdc) {
		xRealmTrustKdcs = myxRealmTrustKdc;
	}

	public List<String> getXRealmTrustRealms() throws NotFoundException {
		if (xRealmTrustRealms == null)
			throw new NotFoundException("Parameter not set(xRealmTrustRealms)");
		return xRealmTrustRealms;
	}

	public List<String> getXRealmTrustRealms(List<String> defaultValue) {
		try {
			return getXRealmTrustRealms();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setXRealmTrustRealms(List<String> myxRealmTrustRealm) {
		xRealmTrustRealms = myxRealmTrustRealm;
	}

	public List<String> getXRealmTrustDefaultDomains() throws NotFoundException {
		if (xRealmTrustDefaultDomains == null)
			throw new NotFoundException(
					"Parameter not set(xRealmTrustDefaultDomains)");

		return xRealmTrustDefaultDomains;
	}

	public List<String> getXRealmTrustDefaultDomains(List<String> defaultValue) {
		try {
			return getXRealmTrustDefaultDomains();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setXRealmTrustDefaultDomains(
			List<String> myxRealmTrustDefaultDomains) {
		xRealmTrustDefaultDomains = myxRealmTrustDefaultDomains;
	}

	public List<List<ServerEntry>> getXRealmTrustAdminServers()
			throws NotFoundException {
		if (xRealmTrustAdminServers == null)
			throw new NotFoundException("Parameter not set(xrealmtrust admin servers)");

		return xRealmTrustAdminServers;
	}

	public List<List<ServerEntry>> getXRealmTrustAdminServers(
			List<List<ServerEntry>> defaultValue) {
		try {
			return getXRealmTrustAdminServers();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the admin servers for xrealm trusts.
	 */
	public void setXRealmTrustAdminServers(
			List<List<ServerEntry>> myxRealmTrustAdminServers) {
		xRealmTrustAdminServers = myxRealmTrustAdminServers;
	}

	/**
	 * Set the domain realm mappings.
	 * @param domainRealmMapping
	 *            mappings between FQDN -> REALM
	 */
	public void setDomainRealmMappings(List<String> domainRealmMapping) {
		domainRealmMappings = domainRealmMapping;
	}

	/**
	 * Each entry is one domain-to-realm mapping; the list is returned as stored, without a copy.
	 */
	public List<String> getDomainRealmMappings() throws NotFoundException {
		if (domainRealmMappings == null)
			throw new NotFoundException("Parameter not set(domain realm mappings)");
		
		return domainRealmMappings;
	}

	public List<String> getDomainRealmMappings(List<String> defaultValue) {
		try {
			return getDomainRealmMappings();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Same field as getKeyboardInteractiveSubmethods; both setters write it, so the last one
	 * called wins.
	 */
	public String[] getKbdInteractiveSubmethods() throws NotFoundException {
		if (null == this.kbdInteractiveSubmethods)
			throw new NotFoundException("Parameter not set(keyboard-interactive submethods)");
		return this.kbdInteractiveSubmethods;
	}

	/**
	 * Sets the keyboard interactive submethods.
	 * @param kbdInteractiveSubmethodsParam
	 *            kbdInteractiveSubmethods
	 */
	public void setKbdInteractiveSubmethods(
			String[] kbdInteractiveSubmethodsParam) {
		this.kbdInteractiveSubmethods = kbdInteractiveSubmethodsParam;
	}

	public String[] getKbdInteractiveSubmethods(String[] defaultValue) {
		try {
			return getKbdInteractiveSubmethods();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/** Timeout for keyexchange */
	public String getKexTimeout() throws NotFoundException {
		if (null == kexTimeout)
			throw new NotFoundException("Parameter not set(kexTimeout)");
		return kexTimeout;
	}

	public String getKexTimeout(String defaultValue) {
		try {
			return getKexTimeout();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setKexTimeout(String myKexTimeout) {
		this.kexTimeout = myKexTimeout;
	}

	public String getJaasConf() throws NotFoundException {
		if (null == jaasConf) {
			throw new NotFoundException("Parameter not set(jaas.conf)");
		}
		return jaasConf;
	}

	public String getJaasConf(String defaultValue) {
		try {
			return getJaasConf();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setJaasConf(String myJaasConf) {
		this.jaasConf = myJaasConf;
	}

	public String getKrb5conf() throws NotFoundException {
		if (null == krb5conf) {
			throw new NotFoundException("Parameter not set(KDC krb5.conf)");
		}
		return krb5conf;
	}

	public String getKrb5conf(String defaultValue) {
		try {
			return getKrb5conf();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setKrb5conf(String myKrb5conf) {
		this.krb5conf = myKrb5conf;
	}

	/**
	 * Returns the user name
	 * @return String
	 * @throws NotFoundException
	 */
	public String getUsername() throws NotFoundException {
		// Context may replace this value with its decrypted form during construction.
		if (null == username)
			throw new NotFoundException("Parameter not set(Username)");
		return username;
	}

	/**
	 * Context calls this with null, so an unset username yields null there.
	 */
	public String getUsername(String defaultValue) {
		try {
			return getUsername();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setUsername(String myusername) {
		this.username = myusername;
	}

	public String getPtyType() throws NotFoundException {
		if (null == ptyType)
			throw new NotFoundException("Parameter not set(pty type)");
		return ptyType;
	}

	public String getPtyType(String defaultValue) {
		try {
			return getPtyType();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setPtyType(String myPtyType) {
		this.ptyType = myPtyType;
	}

	public String getSubsystemRequest() throws NotFoundException {
		if (subsystemRequest == null) {
			throw new NotFoundException("Parameter not set(ssh subsystem request)");
		}
		return subsystemRequest;
	}

	public String getSubsystemRequest(String defaultValue) {
		try {
			return getSubsystemRequest();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setSubsystemRequest(String mySubsystemRequest) {
		subsystemRequest = mySubsystemRequest;
	}

	/**
	 * Returns the password.
	 * @return String
	 * @throws NotFoundException
	 */
	public String getPassword() throws NotFoundException {
		// After Context construction this may hold the decrypted password rather than the
		// configured text.
		if (password == null)
			throw new NotFoundException("Parameter not set(Password)");
		return password;
	}

	public String getPassword(String defaultValue) {
		try {
			return getPassword();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the password.
	 * @param myPassword
	 */
	public void setPassword(String myPassword) {
		password = myPassword;
	}

	/**
	 * Returns the private key password.
	 * @return String
	 * @throws NotFoundException
	 */
	public String getPrivateKeyPassword() throws NotFoundException {
		if (null == privateKeyPassword)
			throw new NotFoundException(
					"Parameter not set(private key password)");
		return privateKeyPassword;
	}

	public String getPrivateKeyPassword(String defaultValue) {
		try {
			return getPrivateKeyPassword();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the private key's password.
	 * @param myPrivateKeyPassword
	 */
	public void setPrivateKeyPassword(String myPrivateKeyPassword) {
		privateKeyPassword = myPrivateKeyPassword;
	}

	/**
	 * Returns the realm name.
	 * @return String
	 * @throws NotFoundException
	 */
	public String getRealm() throws NotFoundException {
		if (null == realm)
			throw new NotFoundException("Parameter not set(REALM name)");
		return realm;
	}

	public String getRealm(String defaultValue) {
		try {
			return getRealm();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the realm name.
	 * @param myrealm
	 */
	public void setRealm(String myrealm) {
		this.realm = myrealm;
	}

	/** Returns the kdc server list. */
	public List<ServerEntry> getKdcs() throws NotFoundException {
		if (null == kdcs) {

			throw new NotFoundException( "Parameter not set(KDCs)");
		}
		return kdcs;
	}

	public List<ServerEntry> getKdcs(List<ServerEntry> defaultValue) {
		try {
			return getKdcs();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/** Sets the kdc server list. */
	public void setKdcs(List<ServerEntry> mykdcList) {
		this.kdcs = mykdcList;
	}

	/**
	 * Returns the service principal name on the remote site.
	 * @return
	 * @throws NotFoundException
	 */
	public String getServicePrincipal() throws NotFoundException {
		if (null == this.servicePrincipal) {
			throw new NotFoundException("Parameter not set(service principal)");
		}
		return this.servicePrincipal;
	}

	public String getServicePrincipal(String defaultValue) {
		try {
			return getServicePrincipal();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the remote service principal name.
	 @param servicePrincipal This should be simple, hostbased principal names of servers, without realmname, e.g. host for Windows machines
	 */
	public void setServicePrincipal(String servicePrincipal) {
		this.servicePrincipal = servicePrincipal;
	}

	public String getUserPrincipal() throws NotFoundException {
		if (null == this.userPrincipal) {
			throw new NotFoundException("Parameter not set(user principal name)");
		}

		return this.userPrincipal;
	}

	public String getUserPrincipal(String defaultValue) {
		try {
			return getUserPrincipal();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setUserPrincipal(String userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	/**
	 * Returns an instance to a ServerHostKeyVerifier which will verify the
	 * server's public host key
	 * @return the ServerHostKeyVerifier
	 */
	public ServerHostKeyVerifier getHostKeyVerifier() throws NotFoundException {
		// The message does not name the parameter, unlike the other getters.
		if (null == hostKeyVerifier)
			throw new NotFoundException("Parameter not set");
		return hostKeyVerifier;
	}

	public ServerHostKeyVerifier getHostKeyVerifier(
			ServerHostKeyVerifier defaultValue) {
		try {
			return getHostKeyVerifier();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns an instance to a InteractiveCallback which is responsible to
	 * gather user info during interactive authentication
	 * @return the InteractiveCallback
	 */
	public InteractiveCallback getInteractiveCallback()
			throws NotFoundException {
		if (null == interactiveCallback)
			throw new NotFoundException("Parameter not set(interactive callback)");
		return interactiveCallback;
	}

	public InteractiveCallback getInteractiveCallback(
			InteractiveCallback defaultValue) {
		try {
			return getInteractiveCallback();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns the methods to be used for keyboard-interactive authentication.
	 * @return method list
	 * @throws NotFoundException
	 */
	public String[] getKeyboardInteractiveSubmethods() throws NotFoundException {
		if (null == this.kbdInteractiveSubmethods)
			throw new NotFoundException("Parameter not set(keyboard interactive submethods)");
		return kbdInteractiveSubmethods;
	}

	/**
	 * Declares NotFoundException although the exception is always caught inside, so callers must
	 * handle one that never escapes.
	 */
	public String[] getKeyboardInteractiveSubmethods(String[] defaultValue)
			throws NotFoundException {
		try {
			return getKeyboardInteractiveSubmethods();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets an instance to a ServerHostKeyVerifier which will verify the server's public host key
	 * @param param HostKeyVerifier implementation
	 */
	public void setHostKeyVerifier(ServerHostKeyVerifier param) {
		hostKeyVerifier = param;
	}

	/**
	 * Sets an instance to a InteractiveCallback which is responsible to gather user info during interactive authentication
	 * @param param callback implementation
	 */
	public void setInteractiveCallback(InteractiveCallback param) {
		interactiveCallback = param;
	}

	/**
	 * Sets the methods to be used for keyboard-interactive authentication.
	 */
	public void setKeyboardInteractiveSubmethods(String[] subMethodes) {
		// Writes the same field as setKbdInteractiveSubmethods.
		this.kbdInteractiveSubmethods = subMethodes;
	}

	/**
	 * Null means public key authentication is not used.
	 */
	public String getPrivateKeyFile() throws NotFoundException {
		if (null == privateKeyFile)
			throw new NotFoundException("Parameter not set (private key file name)");
		return privateKeyFile;
	}

	/**
	 * Returns the name of the private key file. Can be null to disable this authentication modus.
	 */
	public String getPrivateKeyFile(String defaultValue) {
		try {
			return getPrivateKeyFile();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the name of the private key file.
	 * @param myPrivateKeyFile the filename of the private key file. Place a null value here if you want to disable this authentication modus.
	 */
	public void setPrivateKeyFile(String myPrivateKeyFile) {
		privateKeyFile = myPrivateKeyFile;
	}

	// Kerberos

	public void setCredentialDelegation(String myCredentialDelegation) {
		this.credentialDelegation = myCredentialDelegation;
	}

	public String getCredentialDelegation() throws NotFoundException {
		if (null == this.credentialDelegation)
			throw new NotFoundException("Parameter not set(credential Delegation)");
		
		return this.credentialDelegation;
	}

	public String getCredentialDelegation(String defaultValue) {
		try {
			return getCredentialDelegation();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Kept as text; how the value is read is left to the Kerberos code.
	 */
	public void setMutualAuth(String mutualAuth) {
		this.mutualAuth = mutualAuth;
	}

	public String getMutualAuth() throws NotFoundException {
		if (null == this.mutualAuth)
			throw new NotFoundException("Parameter not set(mutual authentication)");
		return this.mutualAuth;
	}

	public String getMutualAuth(String defaultValue) {
		try {
			return getMutualAuth();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	public void setAllowedAuthMechs(String[] allowedAuth) {
		this.allowedAuthMechs = allowedAuth;
	}

	/**
	 * The array is returned as stored, so changes by a caller affect this bean.
	 */
	public String[] getAllowedAuthMechs() throws NotFoundException {
		if (null == this.allowedAuthMechs)
			throw new NotFoundException("Parameter not set(allowed authentication methods)");
		
		return this.allowedAuthMechs;
	}

	public String[] getAllowedAuthMechs(String[] defaultValue) {
		try {
			return getAllowedAuthMechs();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns whether the server principal's host name is to be resolved
	 * with DNS.
	 * @throws NotFoundException
	 * @return
	 */
	public String getUseSPNHostResolution() throws NotFoundException {
		if (null == useSPNHostResolution)
			throw new NotFoundException("Parameter not set(ResolveSPNHost)");
		return useSPNHostResolution;
	}

	public String getUseSPNHostResolution(String defaultValue) {
		try {
			return getUseSPNHostResolution();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Sets the useSPNHostResolution parameter.
	 * @param myUseSPNHostResolution the value
	 */
	public void setUseSPNHostResolution(String myUseSPNHostResolution) {
		this.useSPNHostResolution = myUseSPNHostResolution;
	}

	/**
	 * Returns whether the workaround for acquiring the TGT is enabled.
	 */
	public boolean useAcquireTGTBugWorkaround() {
		// Unlike the other parameters this is a plain boolean that defaults to false and never
		// throws.
		return useAcquireTGTBugWorkaround;
	}

	public void setUseAcquireTGTBugWorkaround(boolean useAcquireTGTBugWorkaround) {
		this.useAcquireTGTBugWorkaround = useAcquireTGTBugWorkaround;
	}

	/**
	 * Sets the krb5EncryptionTypes param.
	 * @param krb5encryptiontypeList
	 *            list of encryption types to restrict
	 */
	public void setKrb5EncryptionTypes(List<Krb5EncryptionType> krb5encryptiontypeList) {
		krb5EncryptionTypes = krb5encryptiontypeList;
	}

	/**
	 * Null means no restriction is configured; the list is returned without a copy.
	 */
	public List<Krb5EncryptionType> getKrb5EncryptionTypes() throws NotFoundException {
		if (krb5EncryptionTypes == null)
			throw new NotFoundException("Parameter not set(Krb5EncryptionTypes)");
		return krb5EncryptionTypes;
	}

	public List<Krb5EncryptionType> getKrb5EncryptionTypes(List<Krb5EncryptionType> defaultValue) {
		try {
			return getKrb5EncryptionTypes();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}
}
