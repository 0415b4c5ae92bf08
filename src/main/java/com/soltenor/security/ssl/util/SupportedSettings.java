/*
 * Collects setting names and filters requested names against them without regard to case. Each add
 * method appends to one list in call order and returns this for chaining. isSupported scans the
 * list linearly, and match keeps the supported requested entries in their original order and
 * spelling.
 */
package com.soltenor.security.ssl.util;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class SupportedSettings {

	private List<String> _M_settings;
	
	public SupportedSettings() {
		super();
		this._M_settings = new LinkedList<String>();
	}

	public SupportedSettings add(String e) {
		_M_settings.add(e);
		return this;
	}

	public SupportedSettings add(Collection<String> col) {
		_M_settings.addAll(col);
		return this;
	}

	
	public SupportedSettings add(String[] arr) {
		for (int i = 0; i < arr.length; i++) {
			_M_settings.add(arr[i]);
		}
		return this;
	}

	public boolean isSupported(String e) {
		for (String x: _M_settings) {
			// e must not be null, since equalsIgnoreCase is called on it.
			if (e.equalsIgnoreCase(x)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For example, with settings {TLSv1.2}, the request {tlsv1.2, SSLv3} gives {tlsv1.2}.
	 * Duplicate entries in the request are kept.
	 */
	public String[] match(String[] arr) {
		String sa;
		List<String> acc = new LinkedList<String>();
		for (int i = 0; i < arr.length; i++) {
			sa = arr[i];
			if (isSupported(sa)) {
				acc.add(sa);
			}
		}
		return acc.toArray(new String[acc.size()]);
	}
}
