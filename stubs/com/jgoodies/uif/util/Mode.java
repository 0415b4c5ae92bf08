/*
 * Stands in for com.jgoodies.uif.util.Mode of JGoodies UIF, which no public registry serves.
 * Only the members the project calls (UIFButton's opaque mode).
 */
package com.jgoodies.uif.util;

/**
 * A setting that is either on or off.
 */
public final class Mode {

	private final boolean enabled;

	public Mode(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean enabled() {
		return enabled;
	}
}
