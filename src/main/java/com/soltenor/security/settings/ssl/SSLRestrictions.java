/*
 * Lists four plain constants, NONE and three protocol names, carrying no data.
 */
package com.soltenor.security.settings.ssl;

public enum SSLRestrictions {


	NONE,
	SSL2,
	SSL3,
	TLS1;


}
