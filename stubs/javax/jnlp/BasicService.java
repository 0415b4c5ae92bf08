/*
 * Stands in for javax.jnlp.BasicService of Java Web Start, which no longer ships with the JDK.
 * Only the members the project calls.
 */
package javax.jnlp;

import java.net.URL;

public interface BasicService {

	/** @return the code base of the application as Web Start launched it */
	URL getCodeBase();

	/** @return whether the document could be shown */
	boolean showDocument(URL url);
}
