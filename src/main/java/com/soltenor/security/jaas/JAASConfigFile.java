package com.soltenor.security.jaas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides file writing functionality for JAAS configuration file, given a a 
 * <code>JAASConfigFormatter</code> object and its configuration entries. 
 * Refer to <code>{@link JAASConfigFormatter}</code> for more details. 
 * 
 */
public class JAASConfigFile {
	/**
	 * This list is never read here; the output comes only from the entries held by the formatter.
	 */
	protected List<JAASConfigEntry> configEntries = new ArrayList<JAASConfigEntry>();
	protected JAASConfigFormatter formatter = new  JAASConfigFormatterImpl();
	/**
	 * Creates a temporary JAAS configuration file based on current JAAS configuration object.
	 * @return <code>String</code> the full (absolute) path of the newly created file.
	 */
	public String writeToFile() throws Exception {
		// The temporary file is deleted when the JVM exits, so it lasts only as long as this
		// process.
		return writeToTemporaryFile("jaas", ".conf");
	}
	/**
	 * Writes JAAS configuration file based on current JAAS configuration object, into a file based on the given <code>File</code> object. 
	 * @return <code>String</code> the full (absolute) path of the newly created file.
	 */
	public String writeToFile(File configFile) throws Exception {		
		// The stream is read back with the platform default charset, the same one the default
		// formatter encodes with, so text passes through unchanged.
		InputStream configStream = formatter.formatAndWriteAsInputStream(); 
		BufferedReader reader = new BufferedReader(new InputStreamReader(configStream));
		// FileWriter truncates an existing file; an exception while copying leaves the writer
		// unclosed and the file partly written.
		PrintWriter pwriter = new PrintWriter(new FileWriter(configFile));

		String line = reader.readLine();
		while (line != null) {
			pwriter.println(line);
			line = reader.readLine();
		}

		pwriter.close();
		// The canonical path is returned, so symbolic links and relative segments are resolved.
		return configFile.getCanonicalPath();
	}
	/**
	 * Writes JAAS configuration file based on current JAAS configuration object, into the file pointed at <tt>fileName</tt>. If the file pointed does not exists, a new file will be created. 
	 * @param fileName <code>String</code> name of the file to be written. 
	 * @return <code>String</code> the full (absolute) path of the newly created file.
	 */
	public String writeToFile(String fileName) throws Exception {
		return writeToFile(new File(fileName));
	}
	/**
	 * Creates a temporary JAAS configuration file based on current JAAS configuration object.
	 * @param prefix <code>String</code> see {@link java.io.File#createTempFile(String, String)} 
	 * @param suffix <code>String</code> see {@link java.io.File#createTempFile(String, String)}
	 * @return <code>String</code> the full (absolute) path of the newly created file.
	 */
	public String writeToTemporaryFile(String prefix, String suffix) throws Exception {
		File temp = File.createTempFile(prefix, suffix);
		temp.deleteOnExit();	
		return writeToFile(temp);
	}
	/**
	 * Sets the <code>{@link JAASConfigFormatter}</code> for this object. This formatter will allow the current
	 * JAAS configuration file to be written in other formats that any could be appropriate. 
	 * For example a possible implement may create an XML version of this configuration.
	 * @param formatter formatter to use; <code>null</code> keeps the current one.
	 * @return JAASConfigFile this object.
	 */
	public JAASConfigFile setJAASConfigFormatter(JAASConfigFormatter formatter) {
		// A null formatter is ignored rather than set, so the field is never null.
		if (formatter != null)
			this.formatter = formatter;
		return this;
	}
}
