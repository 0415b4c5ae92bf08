package com.soltenor.security.settings.ssh;

import com.soltenor.security.settings.PropertyBag;
import com.soltenor.security.settings.gssapi.GSSAPI;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Groups the parameter for SSH
 */
public class SSH extends PropertyBag {

	/**
	 * Userid to log on to SSH server
	 */
	private String _M_user_id = null;

	/**
	 * Password to log on to SSH server
	 */
	private String _M_password = null;

	/**
	 * File containing the private key for public key authentication
	 */
	private File _M_private_key = null;

	/**
	 * Password for the private key
	 */
	private String _M_private_key_password = null;

	/**
	 * Settings for GSSAPI
	 */
	private GSSAPI _M_gssapi = new GSSAPI();

	/**
	 * Defines the authentication method and the order of preference
	 */
	private List<AuthenticationMethod> _M_allowed_auth_methods = new LinkedList<AuthenticationMethod>();

	/**
	 * Defines the pseudo terminal to have for logging on to the client
	 */
	private String _M_term_name = null;


	/**
	 * Copies all values of the given instance to this instance
	 */
	public SSH applyValuesOf(SSH settings) {
		// Each setter fires its own change event, so listeners see one event per field rather than
		// one for the whole copy.
		setUserId(settings.userId());
		setPassword(settings.password());
		setPrivateKey(settings.privateKey());
		setPrivateKeyPassword(settings.privateKeyPassword());
		// The GSSAPI object is kept and filled in place, not replaced, so references to gssapi()
		// stay valid.
		gssapi().applyValuesOf(settings.gssapi());
		// Passing this instance to itself would clear the list before copying it, leaving it
		// empty.
		setAllowedAuthMethods(settings.allowedAuthMethods());
		setTermName(settings.termName());
		return this;
	}


	public SSH setUserId(String newUserId) {
		// The old value is read first so the change event can carry both values.
		String oldUserId = userId();
		_M_user_id = newUserId;
		firePropertyChange("userId", oldUserId, userId()); //$NON-NLS-1$
		return this;
	}


	public String userId() {
		return _M_user_id;
	}


	public SSH setPassword(String newPassword) {
		String oldPassword = password();
		_M_password = newPassword;
		firePropertyChange("password", oldPassword, password()); //$NON-NLS-1$
		return this;
	}


	public String password() {
		return _M_password;
	}


	public SSH setPrivateKey(File newPrivateKey) {
		File oldPrivateKey = privateKey();
		_M_private_key = newPrivateKey;
		firePropertyChange("privateKey", oldPrivateKey, privateKey()); //$NON-NLS-1$
		return this;
	}


	public File privateKey() {
		return _M_private_key;
	}


	public SSH setPrivateKeyPassword(String newPrivateKeyPassword) {
		String oldPrivateKeyPassword = privateKeyPassword();
		_M_private_key_password = newPrivateKeyPassword;
		firePropertyChange("privateKeyPassword", oldPrivateKeyPassword, privateKeyPassword()); //$NON-NLS-1$
		return this;
	}


	public String privateKeyPassword() {
		return _M_private_key_password;
	}


	public GSSAPI gssapi() {
		return _M_gssapi;
	}


	/**
	 * Defines the authentication method and the order of preference
	 */
	public SSH setAllowedAuthMethods(Collection<AuthenticationMethod> allowedAuthMechs) {
		// Clears and refills the same list, so order is kept and duplicates are not removed; no
		// change event is fired, unlike the other setters.
		_M_allowed_auth_methods.clear();
		_M_allowed_auth_methods.addAll(allowedAuthMechs);
		return this;
	}


	/**
	 * Returns the authentication method and the order of preference
	 */
	public Collection<AuthenticationMethod> allowedAuthMethods() {
		// Returns the live list, so changes by the caller alter this instance directly.
		return _M_allowed_auth_methods;
	}


	/**
	 * Defines the pseudo terminal to have for logging on to the client
	 */
	public SSH setTermName(String newTermName) {
		// No change event is fired for this property.
		_M_term_name = newTermName;
		return this;
	}


	/**
	 * Returns the pseudo terminal to have for logging on to the client
	 */
	public String termName() {
		return _M_term_name;
	}


	/**
	 * Fills in all given settings into the properties and returns the properties
	 */
	public Properties fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// Null or empty values are left out, so a key already present in props is kept rather than
		// overwritten.
		if (!StringUtil.isEmpty(userId())) {
			props.put("username", userId()); //$NON-NLS-1$
		}

		if (!StringUtil.isEmpty(password())) {
			props.put("password", password()); //$NON-NLS-1$
		}

		// Passes the absolute path; the file is not checked for existence here.
		if (privateKey() != null) {
			props.put("private_key_path", privateKey().getAbsolutePath()); //$NON-NLS-1$
		}

		gssapi().fillInSoltenorSecurityCompatibleSettings(props);

		// Builds a list separated by "|" with a leading separator, e.g. [PUBLICKEY, PASSWORD]
		// gives "|publickey|password", and substring(1) removes the first "|".
		String allowedAuthMechanisms = ""; //$NON-NLS-1$
		for (AuthenticationMethod am : _M_allowed_auth_methods) {
			allowedAuthMechanisms += "|" + am.soltenorSecurityLibCompatibleName().toLowerCase(); //$NON-NLS-1$
		}
		// With no methods the key is left unset rather than set to an empty string.
		if (!allowedAuthMechanisms.isEmpty()) {
			props.put("allowed_auth_mech", allowedAuthMechanisms.substring(1)); //$NON-NLS-1$
		}

		// Unlike user and password, an empty term name is still written, since only null is
		// skipped.
		if (termName() != null) {
			props.put("pty_type", termName()); //$NON-NLS-1$
		}

		return props;
	}


}
