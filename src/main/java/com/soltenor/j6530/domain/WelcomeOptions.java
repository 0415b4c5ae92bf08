/*
 * Adds no fields or behaviour to its Model base class.
 */
package com.soltenor.j6530.domain;

public class WelcomeOptions extends Model {

	private static final long serialVersionUID = 6793288792276064995L;

	public WelcomeOptions() {
	}

}
