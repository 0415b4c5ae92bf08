/*
 * Builds a JAAS configuration of four Kerberos login entries, an initiate entry and a realm entry
 * for each of two login module families, all starting from one shared set of client, ticket-cache,
 * debug and refresh properties with a required login flag. The finished list goes into the
 * inherited entry collection and is handed to the inherited formatter.
 */
package com.soltenor.security.gssapi;

import com.soltenor.security.jaas.JAASConfigEntry;
import com.soltenor.security.jaas.JAASConfigEntryImpl;
import com.soltenor.security.jaas.JAASConfigFile;

public class GSSConfigFileJAAS extends JAASConfigFile {

	public GSSConfigFileJAAS() {
		// sunEntry takes ibmEntry's values while ibmEntry still holds only the common properties,
		// before the IBM name and module are set, so the order of the steps below matters.
		JAASConfigEntry ibmEntry = new JAASConfigEntryImpl();
		JAASConfigEntry sunEntry = new JAASConfigEntryImpl();
		JAASConfigEntry ibmReal = new JAASConfigEntryImpl();
		JAASConfigEntry sunReal = new JAASConfigEntryImpl();

		// Common JAAS configuration
		ibmEntry.
		addModuleProperty("client", "true").
		addModuleProperty("useTicketCache", "true").
		addModuleProperty("debug", "true").
		addModuleProperty("refreshKrb5Config", "true").
		setLoginFlag("required");

		// Common configuration for SUN JAAS
		sunEntry.applyValuesOf(ibmEntry);

		// IBM initiate entry
		ibmEntry.
		setEntryName("com.ibm.security.jgss.initiate").
		setModuleName("com.ibm.security.auth.module.Krb5LoginModule");

		// IBM realm entry
		ibmReal.applyValuesOf(ibmEntry);
		ibmReal.setEntryName("com.soltenor.security.krb5.realmDetermination2");
		ibmReal.addModuleProperty("debug", "false");
		ibmReal.addModuleProperty("doNotPrompt", "true");

		// SUN initiate entry
		sunEntry.
		setEntryName("com.sun.security.jgss.initiate").
		setModuleName("com.sun.security.auth.module.Krb5LoginModule");

		// SUN realm entry
		sunReal.applyValuesOf(sunEntry);
		sunReal.setEntryName("com.soltenor.security.krb5.realmDetermination");
		sunReal.addModuleProperty("debug", "false");
		sunReal.addModuleProperty("doNotPrompt", "true");

		// Generating the configuration file:
		this.configEntries.add(ibmEntry);
		// Entries are added in the order IBM initiate, IBM realm, SUN initiate, SUN realm.
		this.configEntries.add(ibmReal);
		this.configEntries.add(sunEntry);
		this.configEntries.add(sunReal);
		formatter.setConfigEntries(this.configEntries);
	}
}
