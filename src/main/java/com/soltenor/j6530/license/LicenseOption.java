/*
 * Maps the single letters in a license string to licensed features, ignoring case; isLicensed
 * counts a feature when its letter appears anywhere, so "hs" licenses SSH and SSL.
 */
package com.soltenor.j6530.license;

public enum LicenseOption {

	ARABIC('A'),
	IME('I'),
	SSH('H'),
	KERBEROS('K'),
	SSL('S');

	private final char option;

	private LicenseOption(char option) {
		this.option = option;
	}

	public char toChar() {

		return Character.toUpperCase(option);
	}

	public static LicenseOption toLicenseOption(char c) {

		switch (Character.toUpperCase(c)) {
			case 'A':
				return LicenseOption.ARABIC;
			case 'H':
				return LicenseOption.SSH;
			case 'I':
				return LicenseOption.IME;
			case 'K':
				return LicenseOption.KERBEROS;
			case 'S':
				return LicenseOption.SSL;
		}
		// Unknown letters yield null.
		return null;
	}

	public static boolean isLicensed(String licenseString, LicenseOption option) {
		return licenseString.toUpperCase().indexOf(option.toChar()) != -1;
	}
}
