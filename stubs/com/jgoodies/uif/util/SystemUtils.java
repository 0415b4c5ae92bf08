/*
 * Stands in for com.jgoodies.uif.util.SystemUtils of JGoodies UIF, which no public registry
 * serves. Only the members the project calls.
 */
package com.jgoodies.uif.util;

import java.util.Properties;

/**
 * Facts about the running Java and operating system, read from the system properties.
 */
public final class SystemUtils {

	public static final String JAVA_VERSION = System.getProperty("java.version");

	public static final String JAVA_VENDOR = System.getProperty("java.vendor");

	public static final String OS_NAME = System.getProperty("os.name");

	public static final String OS_VERSION = System.getProperty("os.version");

	/** The major version, e.g. 17 for "17.0.9" or "17-ea". */
	private static final int JAVA_MAJOR = Integer.parseInt(JAVA_VERSION.split("[^0-9]")[0]);

	public static final boolean IS_JAVA_5 = JAVA_MAJOR == 5;

	public static final boolean IS_JAVA_6_OR_LATER = JAVA_MAJOR >= 6;

	private SystemUtils() {
	}

	/**
	 * @return a copy of the system properties, with the processor count and the heap sizes of
	 *         the running VM added
	 */
	public static Properties getExtendedSystemProperties() {
		Properties props = new Properties();
		props.putAll(System.getProperties());
		Runtime rt = Runtime.getRuntime();
		props.setProperty("runtime.availableProcessors", String.valueOf(rt.availableProcessors()));
		props.setProperty("runtime.maxMemory", String.valueOf(rt.maxMemory()));
		props.setProperty("runtime.totalMemory", String.valueOf(rt.totalMemory()));
		props.setProperty("runtime.freeMemory", String.valueOf(rt.freeMemory()));
		return props;
	}
}
