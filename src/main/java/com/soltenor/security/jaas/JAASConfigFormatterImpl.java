package com.soltenor.security.jaas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Default <code>JAASConfigFormatter</code> which formats JAAS configuration in the JAAS login configuration file format.
 * Refer to <code>{@link JAASConfigFormatter}</code> for more details. 
 * <p> A typical use could be as follows:
 * <pre><code>JAASConfigFormatter formatter = (new  JAASConfigFormatterImpl()).addConfigEntry(entry);
	new JAASConfigFile()
				.setJAASConfigFormatter(formatter)
				.writeToFile("MyLoginModuleConfig.conf");
	</code></pre></p>
 * 
 */
public class JAASConfigFormatterImpl implements JAASConfigFormatter {
	/**
	 * Entries are written in insertion order; with none, only the header comment line is produced.
	 */
	List<JAASConfigEntry> configEntries = new ArrayList<JAASConfigEntry>();

	@Override
	public InputStream formatAndWriteAsInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The platform default charset is used to encode the configuration.
		OutputStreamWriter osw = new OutputStreamWriter(out);
		PrintWriter writer = new PrintWriter(osw);
		Iterator<JAASConfigEntry> iterator = configEntries.iterator();
		writer.println("// Config created " + (new Date()).toString());
		while (iterator.hasNext()) {
			writeJAASConfigEntry(iterator.next(), writer);
		}

		writer.flush();
		out.flush();
		return new ByteArrayInputStream(out.toByteArray());
	}

	private void writeJAASConfigEntry(JAASConfigEntry entry, PrintWriter writer) {

		writer.println(entry.entryName() + " {");
		// Produces a line such as "\tcom.x.MyModule required" with a tab indent and no separator
		// checks; a null name or flag prints "null".
		writer.println("\t" + entry.moduleName() + " " + entry.loginFlag());

		for (String key : entry.moduleProperties().keySet()) {
			// Values are wrapped in double quotes, with backslashes and quotes escaped.
			// HashMap order makes the property order unpredictable.
			writer.println("\t" + key + "=\"" + escapeQuoted(entry.moduleProperties().get(key)) + "\"");
		}

		// The semicolon ends the module entry and "};" ends the login entry block.
		writer.println(";};");
		writer.println("");
		writer.flush();
	}

	private static String escapeQuoted(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public JAASConfigFormatter addConfigEntry(JAASConfigEntry entry) {
		this.configEntries.add(entry);
		return this;
	}

	@Override
	public void setConfigEntries(List<JAASConfigEntry> entries) {
		// A null list is ignored; a non-null list is stored as given, so later changes to it by
		// the caller show up here.
		if (entries != null)
			this.configEntries = entries;
	}
}
