/*
 * Stands in for javax.jnlp.ServiceManager of Java Web Start, which no longer ships with the JDK.
 * Only the members the project calls.
 */
package javax.jnlp;

/**
 * Outside Java Web Start no JNLP service exists, so every lookup fails.
 */
public final class ServiceManager {

	private ServiceManager() {
	}

	public static Object lookup(String name) throws UnavailableServiceException {
		throw new UnavailableServiceException("Java Web Start service not available: " + name);
	}
}
