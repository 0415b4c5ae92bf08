/*
 * Stands in for the interface ch.ethz.ssh2.auth.IAuthenticationData of the modified ganymed-ssh2
 * the project was built against; ganymed-ssh2 262 has no such type. It holds what
 * Connection.authenticate(IAuthenticationData) reads (implemented by SSHParamBean).
 */
package ch.ethz.ssh2.auth;

import ch.ethz.ssh2.InteractiveCallback;

/**
 * The login data for Connection.authenticate. Each getter returns its argument when the value
 * is not set.
 */
public interface IAuthenticationData
{
	public String getUsername(String defaultValue);

	public String getPassword(String defaultValue);

	/** a PEM private key file (RSA or DSA) for publickey */
	public String getPrivateKeyFile(String defaultValue);

	public String getPrivateKeyPassword(String defaultValue);

	/** answers the prompts of keyboard-interactive */
	public InteractiveCallback getInteractiveCallback(InteractiveCallback defaultValue);

	public String[] getKbdInteractiveSubmethods(String[] defaultValue);

	/** the methods to try, in this order, e.g. "gssapi-with-mic", "publickey", "password" */
	public String[] getAllowedAuthMechs(String[] defaultValue);

	/** service principal for gssapi-with-mic: "service" or "service@host" */
	public String getServicePrincipal(String defaultValue);

	/** Kerberos user principal for gssapi-with-mic */
	public String getUserPrincipal(String defaultValue);

	/** "true" to delegate the Kerberos credentials to the server */
	public String getCredentialDelegation(String defaultValue);

	/** "true" to request mutual authentication */
	public String getMutualAuth(String defaultValue);
}
