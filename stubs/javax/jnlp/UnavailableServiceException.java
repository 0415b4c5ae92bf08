/*
 * Stands in for javax.jnlp.UnavailableServiceException of Java Web Start, which no longer ships
 * with the JDK. Only the members the project calls.
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnavailableServiceException(String message) {
		super(message);
	}
}
