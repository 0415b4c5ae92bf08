/*
 * Stands in for javax.jnlp.ServiceManager of Java Web Start, which no longer ships with the JDK.
 * Only the members the project calls.
 */
package javax.jnlp;

import java.net.URL;

/**
 * Outside Java Web Start only a BasicService is handed out: there is no JNLP file, so its code
 * base is null, and no browser, so showDocument reports the request and returns true.
 */
public final class ServiceManager {

	private ServiceManager() {
	}

	/**
	 * Outside a Web Start launch the real lookup throws; this one still returns a BasicService.
	 */
	public static Object lookup(String name) throws UnavailableServiceException {
		if (!"javax.jnlp.BasicService".equals(name))
			throw new UnavailableServiceException("Java Web Start service not available: " + name);
		return new BasicService() {
			public URL getCodeBase() {
				return null;
			}

			public boolean showDocument(URL url) {
				System.out.println("showDocument: " + url);
				return true;
			}
		};
	}
}
