/*
 * Routes category-filtered diagnostic messages to a print stream, a print writer, or both. Each
 * category carries a numeric level, and a message prints only when its level is at most the
 * category's level, so lower numbers mark more important messages. The static methods act on one
 * shared default instance set by init or setDefault; before that they quietly do nothing, because
 * the resulting NullPointerException is swallowed. Output goes through trace, which adds an
 * optional date, time, thread and category header, or through dumpBytes, which prints a
 * hex-and-text listing.
 */
package com.soltenor.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class Trace {
	/**
	 * Shared instance behind every static method; stays null until init or setDefault supplies
	 * one.
	 */
	static Trace outTrace = null;
	/**
	 * Holds Category objects in insertion order; lookups scan it linearly by name.
	 */
	private Vector categories;
	/**
	 * Either or both outputs may be null; each write is wrapped in its own try so a null target is
	 * simply skipped.
	 */
	private PrintStream outStream = null;
	private PrintWriter outWriter = null;

	Format format;

	/**
	 * Scratch buffer reused and cleared by every dump call.
	 */
	private static final StringBuffer _cbuffer = new StringBuffer(2);
	private static final char[] _hexcodes = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Only the last two shifts are read by dump: 4 for the high nibble, then 0 for the low nibble.
	 */
	private static final int[] _shifts = { 0x1c, 0x18, 0x14, 0x10, 0xc, 8, 4, 0 };

	public static Trace getDefault() {
		return Trace.outTrace;
	}

	public static void setDefault(final Trace defaultTrace) {
		Trace.outTrace = defaultTrace;
	}

	/**
	 * Throws if a default already exists, so it can be installed only once unless setDefault is
	 * called directly.
	 */
	public static void init(final PrintWriter pw) throws Exception {
		if (getDefault() == null) {
			setDefault(new Trace(pw));
		} else {
			throw new Exception("already initialized");
		}
	}

	/**
	 * Initialize the Trace driver to allow output to a specified Stream
	 *
	 * @param stream the specified Stream
	 */
	public static void init(final PrintStream stream) throws Exception {
		if (getDefault() == null) {
			setDefault(new Trace(stream));
		} else {
			throw new Exception("already initialized");
		}
	}

	/**
	 * Switching to a stream clears the writer, so only one output stays active afterwards.
	 */
	public static void set(final PrintStream stream) {
		try {
			getDefault().setOut(stream);
			getDefault().setOut((PrintWriter) null);
		} catch (NullPointerException ignore) {
		}
	}

	public static void set(final PrintWriter pw) {
		try {
			getDefault().setOut(pw);
			getDefault().setOut((PrintStream) null);
		} catch (NullPointerException ignore) {
		}
	}

	/**
	 * Duplicate names and a missing default are both ignored silently.
	 */
	public static void add(final String category, final int level) {
		try {
			getDefault().addCategory(category, level);
		} catch (NullPointerException ignore) {
		} // "Trace not initialized"
		catch (Exception ignore) {
		}
	}

	public static void set(final String category, final int level) {
		try {
			getDefault().setLevel(category, level);
		} catch (NullPointerException ignore) {
		} // "Trace not initialized"
		catch (Exception ignore) {
		}
	}

	public static void log(final String category, final int level, final String msg) {
		try {
			getDefault().trace(category, level, msg);
		} catch (Exception e) {
		}
	}

	public static void log(final String category, final int level, final String msg, final Exception e) {
		try {
			getDefault().trace(category, level, msg, e);
		} catch (Exception e2) {
		}
	}

	/**
	 * Any failure, including a null array, is swallowed along with an unknown category.
	 */
	public static void log(final String category, final int level, final String msg, final byte[] ba) {
		try {
			getDefault().dumpBytes(category, level, msg, ba, ba.length);
		} catch (Exception e) {
		}
	}

	/**
	 * a wrapper for log() with the message before the level
	 */
	public static void log(final String who, final String what, final int level) {
		log(who, level, what);
	}

	/**
	 * Returns the current time so calls can be chained. Passing 0 logs the bare message; passing
	 * 1000 when now is 1250 appends " time = 250".
	 */
	public static long logTime(final String what, final int level, final String msg, final long at) {
		final long now = System.currentTimeMillis();
		if (at == 0L) {
			log(what, level, msg);
		} else {
			log(what, level, msg + " time = " + (now - at));
		}
		return now;
	}

	/**
	 * Defaults output to System.out.
	 */
	public Trace() {
		this(System.out);
	}

	public Trace(final PrintStream stream) {
		categories = new Vector();

		format = new Format();
		format.useCategoryHeader = true;
		format.useTimeStamp = true;
		format.useMilliSeconds = true;
		format.useDateStamp = false;
		format.useThreadID = true;

		outStream = stream;
	}

	public Trace(final PrintWriter pw) {
		categories = new Vector();

		format = new Format();
		format.useCategoryHeader = true;
		format.useTimeStamp = true;
		format.useMilliSeconds = true;
		format.useDateStamp = false;
		format.useThreadID = true;

		outWriter = pw;
	}

	public void showSysInfo() {
		trace("gen", 30, "Java version    " + System.getProperty("java.version"));
		trace("gen", 30, "Java VM version " + System.getProperty("java.vm.version"));
	}

	/**
	 * Names must be unique; a second add of the same name throws rather than changing its level.
	 */
	public void addCategory(final String name, final int level) throws Trace.TraceException {
		if (hasCategory(name)) {
			throw new TraceException("category '" + name + "' already exists");
		}
		final Category cat = new Category(name, level);
		categories.addElement(cat);
	}

	/**
	 * Updates only the first match and throws if the name is absent.
	 */
	public void setLevel(final String name, final int level) throws Trace.TraceException {
		for (int i = 0; i < categories.size(); i++) {
			final Category cat = (Category) categories.elementAt(i);
			if (cat.name.equals(name)) {
				cat.level = level;
				return;
			}
		}
		throw new TraceException("category '" + name + "' does not exist");
	}

	/**
	 * Masking with 0xF makes sign extension harmless: byte 0x3A yields "3A", and byte -1 yields
	 * "FF".
	 */
	private static String dump(final byte b) {
		Trace._cbuffer.setLength(0);
		for (int i = 0; i < 2; ++i) {
			final int bi = b >> Trace._shifts[i + 6] & 0xF;
			Trace._cbuffer.append(Trace._hexcodes[bi]);
		}
		return Trace._cbuffer.toString();
	}

	/**
	 * Produces entries like "gen/30|net/10|", each ending with a bar.
	 */
	public String getInfo() {
		String sRet = "";
		for (int i = 0; i < categories.size(); i++) {
			final Category cat = (Category) categories.elementAt(i);
			sRet = sRet + cat.name + "/" + cat.level + "|";
		}
		return sRet;
	}

	public boolean hasCategory(final String name) {
		for (int i = 0; i < categories.size(); i++) {
			final Category cat = (Category) categories.elementAt(i);
			if (cat.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public int getLevel(final String name) throws Trace.TraceException {
		for (int i = 0; i < categories.size(); i++) {
			final Category cat = (Category) categories.elementAt(i);
			if (cat.name.equals(name)) {
				return cat.level;
			}
		}
		throw new TraceException("category '" + name + "' does not exist");
	}

	public static String getTimeString() {
		final Date today = new Date();
		// Uses a 12-hour clock with an AM/PM marker.
		final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
		return formatter.format(today);
	}

	public void trace(final String category, final int level, final String msg) {
		trace(category, level, msg, null);
	}

	public void trace(final String category, final int level, final String msg, final Exception mse) {
		// An unknown category prints a notice to both outputs instead of the message.
		if (!hasCategory(category)) {
			try {
				outStream.println("trace: category '" + category + "' does not exist");
			} catch (Exception mse1) {
			}
			try {
				outWriter.println("trace: category '" + category + "' does not exist");
			} catch (Exception mse1) {
			}
			return;
		}
		try {
			// With category level 30, a level-20 message prints and a level-40 message is dropped.
			if (getLevel(category) < level) {
				return;
			}
		} catch (TraceException e) {
			try {
				outStream.println("unexpected exception " + e + "in trace");
			} catch (Exception mse1) {
			}
			try {
				outWriter.println("unexpected exception " + e + "in trace");
			} catch (Exception mse1) {
			}
			return;
		}
		String where = "";
		if (format.useTimeStamp || format.useDateStamp) {
			final Date today = new Date();
			if (format.useDateStamp) {
				final SimpleDateFormat dFormatter = new SimpleDateFormat("ddMMMyy");
				where = where + dFormatter.format(today) + "|";
			}
			if (format.useTimeStamp) {
				SimpleDateFormat tFormatter;
				if (format.useMilliSeconds) {
					tFormatter = new SimpleDateFormat("hh:mm:ss.SSS a");
				} else {
					tFormatter = new SimpleDateFormat("hh:mm:ss a");
				}
				where = where + tFormatter.format(today) + "|";
			}
			// The thread name sits inside the stamp block, so it appears only when a time or date
			// stamp is enabled.
			if (format.useThreadID) {
				where = where + Thread.currentThread().getName() + "|";
			}
		}
		if (format.useCategoryHeader) {
			// Pads or cuts the category name to 4 characters, then the combined field to 9. For
			// "gen" at level 30 this gives "gen 30   ".
			String cat = category + "    ";
			cat = cat.substring(0, 4);
			cat += level + "      ";
			cat = cat.substring(0, 9);
			where += cat;
		}

		// With an exception, the message is followed on new lines by its stack trace.
		final String message = buildMessage(msg, mse);

		try {
			outStream.println(where + "|" + message);
		} catch (Exception mse1) {
		}
		try {
			outWriter.println(where + "|" + message);
		} catch (Exception mse1) {
		}
	}

	private String buildMessage(final String msg, final Exception mse) {
		if (mse == null) {
			return msg;
		}
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		sw.append(msg).append('\n');

		mse.printStackTrace(pw);
		return sw.toString();
	}

	public void writeString(final String category, final int level, final String label, final String value)
			throws Trace.TraceException {
		if (value == null) {
			trace(category, level, "--- " + label + ": string in NULL");
		} else {
			trace(category, level, "--- " + label + ": start of write of " + value.length() + " bytes");
			// The body is logged 10 levels deeper, so it shows only when the category level is at
			// least level plus 10; the surrounding markers need only level.
			trace(category, level + 10, value);
			trace(category, level, "--- end of dump");
		}
	}

	/**
	 * write a buffer to the trace stream as SINGLE byte characters.
	 *
	 * @param category
	 * @param level
	 * @param label used to label the output
	 * @param buff
	 * @param len
	 * @return the contents of the buffer, as a string
	 * @throws Trace.TraceException
	 */
	public String writeBytes(final String category, final int level, final String label, final byte[] buff, final int len)
			throws Trace.TraceException {
		trace(category, level, "--- " + label + ": start of write of " + len + " bytes");
		String out = "";
		// Casts each byte straight to a char with no charset decoding; len must not exceed the
		// buffer length.
		for (int i = 0; i < len; ++i) {
			out = out + (char) buff[i];
		}
		trace(category, level + 10, out);
		trace(category, level, "--- end of dump");
		return out;
	}

	public void dumpBytes(final String category, final int level, final String msg, final byte[] buff, final int len)
			throws Trace.TraceException {
		// This header goes through trace, so an unknown category already prints a notice before
		// the exception below.
		trace(category, level, "--- " + msg + ": start of dump of " + len + " bytes");
		if (!hasCategory(category)) {
			throw new TraceException("category '" + category + "' does not exist");
		}
		if (getLevel(category) < level) {
			return;
		}
		final int blen = len;
		// Each pass emits one row of 16 bytes, headed by its decimal offset.
		for (int i = 0; i < blen; i += 0x10) {
			String Sline = "" + i;
			// Right-pads the offset to at least four characters, so 16 becomes "16  " before ": ".
			if (i < 1000) {
				Sline += " ";
			}
			if (i < 100) {
				Sline += " ";
			}
			if (i < 10) {
				Sline += " ";
			}
			Sline += ": ";
			for (int offset = 0; offset < 0x10; ++offset) {
				if (offset + i < blen) {
					final String ts = dump(buff[i + offset]) + " ";
					Sline += ts;
				} else {
					// Blank cells keep the text column aligned on a short last row.
					Sline += "   ";
				}
			}
			Sline += "|";
			for (int offset = 0; offset < 0x10; ++offset) {
				if (offset + i < blen) {
					final byte b = buff[i + offset];
					// Bytes 0x80 and above are negative as Java bytes, so the b < 32 test turns
					// them into dots too.
					if (b < 32 || b > 127) {
						Sline += ".";
					} else {
						Sline += (char) b;
					}
				}
			}
			// Rows are written raw, without the stamp and category header that trace adds.
			try {
				outStream.println(Sline);
			} catch (Exception mse1) {
			}
			try {
				outWriter.println(Sline);
			} catch (Exception mse1) {
			}
		}
		trace(category, level, "--- end of dump");
	}

	public void dumpString(final String category, final int level, final String label, final String str, final int maxlen)
			throws Trace.TraceException {
		trace(category, level, "dumping up to " + maxlen + " bytes of string with " + str.length() + " bytes");
		// Encodes with the platform default charset, so the dumped byte count can differ from
		// str.length().
		final byte[] buff = str.getBytes();
		dumpBytes(category, level, label, buff, Math.min(maxlen, buff.length));
	}

	public void setOut(final PrintStream stream) {
		outStream = stream;
	}

	public void setOut(final PrintWriter pw) {
		outWriter = pw;
	}

	private class Category {
		String name;
		int level;

		private Category(final String name, final int level) {
			this.name = name;
			this.level = level;
		}
	}

	private class Format {
		boolean useCategoryHeader;
		boolean useTimeStamp;
		boolean useDateStamp;
		boolean useMilliSeconds;
		boolean useThreadID;
	}

	/**
	 * An inner non-static class, so instances need an enclosing Trace; the message gets a fixed
	 * prefix.
	 */
	public class TraceException extends Exception {
		private static final long serialVersionUID = 5930493520841787517L;

		public TraceException(final String msg) {
			super("*** Trace Exception:" + msg);
		}
	}
}
