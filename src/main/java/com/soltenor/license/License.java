/*
 * Loads license properties whose keys are prefixed by the product name, checks the stored key
 * against one computed from the other fields, and sets the status to valid, will-expire or demo.
 * Any failure, or an expiry date already passed, switches to demo mode. Demo mode sets the expiry
 * to 30 minutes from now and starts a self-rescheduling timer that shows a dialog once that time
 * has passed. Errors and warnings appear as Swing dialogs unless `silent` is set.
 */
package com.soltenor.license;

import com.soltenor.j6530.application.ApplicationContext;
import com.soltenor.j6530.config.ConfigFileFactory;
import com.soltenor.util.ParamParser;

import java.awt.Container;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

public class License {

	// license property keys
	private static final String CUSTOMER = "customer";
	private static final String LICENSES = "licenses";
	private static final String EXPIRY = "expiry";
	private static final String VERSION = "version";
	private static final String SERIALNO = "serialno";
	private static final String KEY = "key";
	private static final String UNLIMITED = "unlimited";

	private static final String ERROR_MESSAGE_LICENSE_CORRUPT = "License data not found or corrupt. Running in Demo mode.";
	private static final String WARNING_MESSAGE_LICENSE_WILL_EXPIRE = "Your license will expire on ";
	private static final String WARNING_MESSAGE_LICENSE_IS_EXPIRED = "Your license is expired on ";
	
	private static final String WARNING_TITLE = "Warning: License";
	private static final String ERROR_TITLE = " - Demo Mode";

	private static final String PRIVATEKEY = "VF5OAZ0HK1RB9DQJ38MGTW7YIP2CX4LNE6US";
	private static final long DEMOTIME = 1000 * 60 * 30; // 30min demo time

	/**
	 * Stays DEMO unless the constructor finds a good, unexpired license.
	 */
	private int status = LicenseStatus.DEMO.toInt();
	private boolean valid;
	private boolean notFound;
	private String product;
	private String customer;
	private int licenses;
	private Date expiry;
	private String version;
	private String serialno;
	
	private boolean silent;
	private Container container;
	private Timer demoMessageBoxTimer = null;
	/**
	 * Ten minutes in milliseconds, the gap between demo checks.
	 */
	private final long showDemoMessageBoxIntervall = 1000*60*10;
	
	public License(String product, ParamParser config, long demotime, boolean silent, Container cont) {
		this.silent = silent;
		this.product = product;
		this.container = cont;
		
		// `init` throws on a missing field, a bad number or date, a key mismatch, or a null
		// config, and every such case ends in demo mode.
		try {
			init(config);
			valid = true;			
			if(this.isExpired()){
				error(WARNING_MESSAGE_LICENSE_IS_EXPIRED + this.getExpiryDate().toString(), WARNING_TITLE);
				setDemoMode();
			}
			else if(isLessThan10DaysValid()){
				this.status =LicenseStatus.WILL_EXPIRE.toInt();
				error(WARNING_MESSAGE_LICENSE_WILL_EXPIRE + this.getExpiryDate().toString(), WARNING_TITLE);
			}
			else
				this.status = LicenseStatus.VALID.toInt();
		} catch (Exception e) {			
			error(ERROR_MESSAGE_LICENSE_CORRUPT, e);
			setDemoMode();
		}
		ApplicationContext.getLogger().info("[LICENSE] - " + toString());
	}
	
	public License(String product, ParamParser config) {
		this(product, config, DEMOTIME, false, null);
	}
	
	public License(String product, ParamParser config, boolean silent) {
		this(product, config, DEMOTIME, silent, null);
	}
	
	public License(String product, ParamParser config, boolean silent, Container cont) {
		this(product, config, DEMOTIME, silent, cont);
	}
	
	public License(String product, URL licenseURL, long demotime){
		this(product, getLicenseConfig(licenseURL), demotime, false, null);
	}
	
	public License(String product, URL licenseURL, long demotime, boolean silent){
		this(product, getLicenseConfig(licenseURL), demotime, silent, null);
	}
	
	public License(String product, URL licenseURL){
		this(product, getLicenseConfig(licenseURL));
	}
	
	public License(String product, URL licenseURL, boolean silent){
		this(product, getLicenseConfig(licenseURL), silent);
	}
	
	public License(String product, URL licenseURL, boolean silent, Container cont){
		this(product, getLicenseConfig(licenseURL), silent, cont);
	}
	
	/**
	 * Returns null when loading fails, so the constructor's `init` then fails and the license
	 * falls into demo mode.
	 */
	static ParamParser getLicenseConfig(URL licenseURL){
		ParamParser config = null;
		
		try{
			config = new ParamParser(ConfigFileFactory.getConfigFile(licenseURL.toExternalForm(), 2).getProperties());
		}
		catch(Exception e){
			ApplicationContext.getLogger().severe("Cannot load license: "+e.getLocalizedMessage());
		}
		
		return config;
	}
	
	/**
	 * Clears `silent` so that later calls to `error` always show dialogs.
	 */
	private void setDemoMode(){		
		invalidate();
		this.silent = false;
		this.status = LicenseStatus.DEMO.toInt();
		demoMessageBoxTimer = new Timer();
		// A one-shot schedule; each task run schedules the next one itself.
		demoMessageBoxTimer.schedule(new CheckDemoTimeoutTask(), this.showDemoMessageBoxIntervall);
	}
	
	/**
	 * With the 30-minute demo expiry and 10-minute runs, the first two runs find it not yet
	 * expired, and the dialog appears from roughly the third run on, repeating every ten minutes.
	 */
	class CheckDemoTimeoutTask extends TimerTask {		
		public void run() {			
			if(isExpired()){				
				JOptionPane.showMessageDialog(container, "The license to use this product has timed out or is not valid.", "Information", JOptionPane.INFORMATION_MESSAGE);
			}
			// The timer running this task is cancelled and replaced, so only one pending check
			// exists at a time.
			demoMessageBoxTimer.cancel();
			demoMessageBoxTimer = new Timer();
			demoMessageBoxTimer.schedule(new CheckDemoTimeoutTask(),showDemoMessageBoxIntervall);
		}
	}
	
	/**
	 * Stops the demo check cycle; it does nothing for a license that never entered demo mode.
	 */
	public synchronized void endCheck(){
		if(demoMessageBoxTimer != null)
			demoMessageBoxTimer.cancel();
	}
	
	private void error(String error, String title) {
		error(error, title, null);
	}

	private void error(String error, Throwable e) {
		error(error, null, e);
	}
	
	private void error(String error, String title, Throwable e) {		
		if (silent) {
			return;
		}
		// A null cause with a non-null message still shows the message.
		if (error == null && e == null) {
			return;
		}
		StringBuffer msg = new StringBuffer();
		msg.append("<html>");
		msg.append(error);
		// A `NullPointerException`'s text is left out, so a missing license or field shows only
		// the base message.
		if (e != null && !(e instanceof NullPointerException)) {
			msg.append("<BR>");
			msg.append(e.getLocalizedMessage());
		}
		if (title ==null){
			// For example, product `P` gives the title `P - Demo Mode`.
			title = product + ERROR_TITLE;
		}
		msg.append("</html>");
		JOptionPane.showMessageDialog(container, msg.toString(), title,
				JOptionPane.ERROR_MESSAGE);
	}

	private void invalidate() {
		valid = false;
		// The demo period starts at this call and lasts `DEMOTIME`.
		expiry = new Date();
		expiry.setTime(System.currentTimeMillis() + DEMOTIME);
	}

	void init(ParamParser config) throws Exception {
		// `notFound` stays true if reading any field throws, and becomes false only once all
		// fields could be read, so a key mismatch alone leaves it false.
		notFound = true;
		customer = config.getString(getKey(CUSTOMER));
		
		// The literal `unlimited` maps to `Integer.MAX_VALUE`, which `getLicenses` and `toString`
		// turn back into words.
		if(config.getString(getKey(LICENSES),"").equals(UNLIMITED)){
			licenses = Integer.MAX_VALUE;
		}
		else{
			licenses = config.getInt(getKey(LICENSES));
		}
		version = config.getString(getKey(VERSION));
		serialno = config.getString(getKey(SERIALNO));
		
		if (!config.getString(getKey(EXPIRY),"").equals(UNLIMITED)) {
			// The expiry must have the form day.month.year, for example `31.12.2030`; `unlimited`
			// gives a null expiry, which never expires.
			expiry = config.getLocaleDate(getKey(EXPIRY), "dd.MM.yyyy", Locale.GERMAN);
		}
		else {
			expiry = null;
		}

		// The raw trimmed strings are hashed, so `unlimited` enters the hash as text, not as a
		// number or null.
		String toBeHashed = product.trim() + config.getString(getKey(CUSTOMER)).trim()
				+ config.getString(getKey(LICENSES)).trim()
				+ config.getString(getKey(EXPIRY)).trim()
				+ config.getString(getKey(VERSION)).trim()
				+ config.getString(getKey(SERIALNO)).trim();

		notFound = false;
		String hashed = generateKey(toBeHashed);
		if (!config.getString(getKey(KEY)).equals(hashed)) {
			throw new Exception("invalid license key");
		}
	}

	/**
	 * Builds `<product>.<baseKey>`; for example, product `P` and `customer` give `P.customer`.
	 */
	private String getKey(String baseKey) {
		StringBuffer sb = new StringBuffer();
		sb.append(getProduct());
		sb.append('.');
		sb.append(baseKey);
		return sb.toString();
	}

	/**
	 * Sums the squares of each character's low byte, then pairs each character in the first half
	 * with the one at the same offset in the second half to pick one character of `PRIVATEKEY`.
	 * The result has half the input's length, rounded down; a 21-character input gives 10
	 * characters.
	 */
	private String generateKey(String toBeHashed) {
		long hash = 0;
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < toBeHashed.length(); i++) {
			byte c = (byte) toBeHashed.charAt(i);
			hash += c * c;
		}
		for (int i = 0; i < toBeHashed.length() / 2; i++) {
			int c1 = (i % 2) == 1 ? i : -i;
			byte c2 = (byte) toBeHashed.charAt(i);
			byte c3 = (byte) toBeHashed.charAt((toBeHashed.length() / 2) + i);
			str.append(PRIVATEKEY.charAt((int) ((hash + c1 + c2 * c3) % (long) PRIVATEKEY.length())));
		}
		return str.toString();
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isNotFound() {
		return notFound;
	}

	public String getProduct() {
		return product;
	}

	public boolean isExpired() {
		if (expiry != null) {
			Calendar valid = Calendar.getInstance();
			valid.setTime(expiry);
			// True only once the current time is strictly after the expiry; a null expiry never
			// expires.
			return Calendar.getInstance().after(valid);
		} else {
			return false;
		}
	}

	public Date getExpiryDate() {
		return expiry;
	}

	public String getCustomer() {
		return customer;
	}

	public String getLicenses() {
		if(licenses == Integer.MAX_VALUE){
			return UNLIMITED;
		}
		return String.valueOf(licenses);
	}

	public String getSerialNo() {
		return serialno;
	}

	public String getVersion() {
		return version;
	}
	
	/**
	 * A valid license gives an empty string; demo mode falls through to the `LicenseStatus` text.
	 */
	public String getStatus() {
		if (this.status == LicenseStatus.VALID.toInt()) {
			return "";
		} else if(this.status == LicenseStatus.WILL_EXPIRE.toInt()){
			return "Will Expire on " + this.getExpiryDate().toString();
		} else {
			return LicenseStatus.toLicenseStatus(status).toString();
		}
	}
	
	/**
	 * 
	 * @return true if license will expire within the next 10 days otherwise return false
	 */
	public boolean isLessThan10DaysValid() {
		// Adds 11 days to now, so an expiry 10 days and 23 hours away gives true, while one 12
		// days away gives false.
		Date expirationDate = getExpiryDate();
		if (null == expirationDate)
			return false;
		Calendar expirationCal = Calendar.getInstance();
		expirationCal.setTime(expirationDate);
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DAY_OF_MONTH, 10+1);
		return today.after(expirationCal);
	}

	public String toString() {
		// Demo mode also reports `not found`, because `invalidate` clears `valid` after any
		// failure.
		if (!isValid()) {
			return "License data for " + product + " not found or corrupt";
		}
		String str = product + " version " + version + " licensed by "
				+ customer;
		if(licenses == Integer.MAX_VALUE){
			str += " for unlimited users/clients";
		}
		else{
			str += " for " + Integer.toString(licenses) + " users/clients";
		}
		if (expiry != null) {
			str += " until " + expiry.toString();
		}
		return str;
	}	

	/*
	 * Test program which loads a license and prints it.
	 */
	public static void main(String[] args) {
		License license;
		try {
			// With no arguments a fixed product and directory URL are used; otherwise `args[0]` is
			// the product and `args[1]` the license URL.
			if (args.length == 0)
				license = new License("WEB6530",
						new URL("file:///d/java/classes/"));
			else
				license = new License(args[0], new URL(args[1]));
		} catch (Exception ex) {
			System.out.println("malformed license URL");
			return;
		}
		System.out.println(license);
		try {
			Thread.sleep(60000);
		} catch (Exception e) {
		}
	}
}
