/*
 * Exception whose message is built from localized label strings, looked up in the application's
 * resource map under the TS group.
 */
package telnet;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;

/**
 *  J6530 license exception; messages come from RESOURCE_MAP.
 */
public class InvalidE extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidE(TnContxt context) {
		super( AbstractUIApplication.RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(
						GroupIDsSet.TS.toInt(),
						ResourceTypeIDsSet.LABEL.toInt(),
						"nolicense" ) ) );
	}

	/**
	 * Wraps tag and value in quotes around the looked-up text; tag X and value Y give "X" followed
	 * by the text and then "Y".
	 */
	public InvalidE( String tag, String val ) {
		super( "\"" + tag + "\" " +
				AbstractUIApplication.RESOURCE_MAP.getString(
						ResourceIDs.getResourceID(
								GroupIDsSet.TS.toInt(),
								ResourceTypeIDsSet.LABEL.toInt(),
								"invalid.license" ) ) +
								" \"" + val + "\"" );
	}

	/**
	 * The feature name is prefixed directly, with no separator added.
	 */
	public InvalidE( String feature ) {
		super( feature + AbstractUIApplication.RESOURCE_MAP.getString(
				ResourceIDs.getResourceID(
						GroupIDsSet.TS.toInt(),
						ResourceTypeIDsSet.LABEL.toInt(),
						"invalid.feature" ) ) );
	}
}
