package com.soltenor.security.jaas;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Interface of a class for writing (rendering) of JAAS configuration objects into other formats. 
 * This will allow the current JAAS configuration file to be written in other formats that any could be appropriate. 
 * For example a possible implement may create an XML version of this configuration.
 * <p> A typical use could be as follows:
 * <pre><code>JAASConfigFormatter formatter = (new  JAASConfigFormatterImpl()).addConfigEntry(entry);
new JAASConfigFile()
				.setJAASConfigFormatter(formatter)
				.writeToFile("MyLoginModuleConfig.conf");
	</code></pre></p>
 * 
 */
public interface JAASConfigFormatter {
	 /**
	  * Adds an entity of type <code>JAASConfigEntry</code> to the current JAAS configuration. 
	  * @param entry <code>JAASConfigEntry</code> to be added to the current configuration.
	  * @return <code>JAASConfigFormatter</code> modified object.
	  * */
	JAASConfigFormatter addConfigEntry(JAASConfigEntry entry);
	/**
	 * Formats the current configuration(s) and writes it into an <code>InputStream</code>.
	 * @return <code>InputStream</code> containing JAAS configuration objects in a format appropriate to this <code>JAASConfigFormatter</code> object. 
	 */
	InputStream formatAndWriteAsInputStream() throws IOException;
	/**
	 * Sets the configuration entries for the current object.
	 * @param entries <code>List&lt;JAASConfigEntry&gt;</code> entries to be set as current.
	 */
	void setConfigEntries(List<JAASConfigEntry> entries);
}
