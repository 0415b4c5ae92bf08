/*
 * Callback through which a dialog reports OK or cancel with its parameter.
 */
package dialogs;

public interface JDClient {
	void dialogDismissed(boolean ok, String param);
}
