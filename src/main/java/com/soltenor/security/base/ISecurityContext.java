package com.soltenor.security.base;

import com.soltenor.security.ssl.net.URCKeyEventListener;

import java.lang.reflect.Field;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Map;

/**
 * abstract class from which the security context implementations must be able
 * to inherit from.
 *
 */
public abstract class ISecurityContext
{
	/**
	 * No-op by default; subclasses that emit key events override these.
	 */
	public void addURCKeyEventListener(URCKeyEventListener listener)
	{
	}
	
	public void removeURCKeyEventListener(URCKeyEventListener listener)
	{
	}
	///---------------------------------------------------------------------------------------
	/// Re-calibrate java for use of unlimited strength cryptographic methods
	///---------------------------------------------------------------------------------------
	public static void removeCryptographyRestrictions()
	{
		if (!isRestrictedCryptography())
			return;
		
		try
		{
			/*
			 * Do the following, but with reflection to bypass access checks:
			 * 
			 * JceSecurity.isRestricted = false;
			 * JceSecurity.defaultPolicy.perms.clear();
			 * JceSecurity.defaultPolicy.add(CryptoAllPermission.INSTANCE);
			 */
			final Class<?> jceSecurity = Class.forName("javax.crypto.JceSecurity");
			// The classes are loaded by name because they are internal to javax.crypto.
			final Class<?> cryptoPermissions = Class.forName("javax.crypto.CryptoPermissions");
			final Class<?> cryptoAllPermission = Class.forName("javax.crypto.CryptoAllPermission");
			// true if we really have crypto restrictions 
			final Field isRestrictedField = jceSecurity.getDeclaredField("isRestricted");
			isRestrictedField.setAccessible(true);
			// Static field, so the instance argument is null.
			isRestrictedField.set(null, false);
			// Permissions
			final Field defaultPolicyField = jceSecurity.getDeclaredField("defaultPolicy");
			defaultPolicyField.setAccessible(true);
			final PermissionCollection defaultPolicy = (PermissionCollection) defaultPolicyField.get(null);
			// Permission objects
			final Field permsField = cryptoPermissions.getDeclaredField("perms");
			permsField.setAccessible(true);
			((Map<?, ?>) permsField.get(defaultPolicy)).clear();
			// to access "static public final" through reflection
			final Field instanceField = cryptoAllPermission.getDeclaredField("INSTANCE");
			instanceField.setAccessible(true);
			defaultPolicy.add((Permission) instanceField.get(null));
		}
		catch (final Exception e)
		{
			// do nothing
		}
	}

	/**
	 * @return true, if the current cryptography is restricted
	 */
	private static boolean isRestrictedCryptography()
	{
		// Only the runtime name is checked, so runtimes with another name are treated as
		// unrestricted.
		return "Java(TM) SE Runtime Environment".equals(System.getProperty("java.runtime.name"));
	}
}
