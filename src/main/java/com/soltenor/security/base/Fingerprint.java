/*
 * Parses, computes and compares certificate fingerprints written as algorithm:value. A string is
 * split on colons. A missing algorithm is guessed from the value length or taken from a default. A
 * certificate's encoded bytes are hashed through getFingerprint and converted to hex.
 * matches(X509Certificate) hashes the peer with this object's own algorithm, so both compared
 * fingerprints use the same algorithm.
 */
package com.soltenor.security.base;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.ssl.util.Converter;

import contrib.Whirlpool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * This class collects all operations needed to work with fingerprints.
 * A fingerprint is of the form:
 * 
 *    algorithm:value
 * 
 * where algorithm is something like MD5, SHA1, Whirlpool and value is the
 * hex value of a fingerprint.
 */
public class Fingerprint
{
	private static final String UNKNOWN = "unknown";
	private String _algorithm;
	private String _value;
	
	/**
	 * Only an empty or "unknown" parsed algorithm is replaced; ":ab12", for example, splits into
	 * an empty algorithm and "ab12", so default "SHA1" yields SHA1:ab12.
	 */
	public static Fingerprint from(String ourFingerprint, String defaultAlgorithm)
	{
		Fingerprint fpt = from(ourFingerprint);
		if ((defaultAlgorithm == null) || (defaultAlgorithm.length() < 1))
			return fpt;
		if ((fpt._algorithm == null) || (fpt._algorithm.length() < 1) || (fpt._algorithm.equals(UNKNOWN)))
			fpt._algorithm = defaultAlgorithm;
		
		return fpt;
	}
	
	public static Fingerprint from(String ourFingerprint)
	{
		// String.split drops trailing empty parts, so "MD5:" yields the single entry "MD5", and
		// input made only of colons yields no entries, which makes findValueIn throw
		// ArrayIndexOutOfBoundsException.
		String[] entries = ourFingerprint.split(":");
		String alg = findAlgorithmIn(entries);
		String value = findValueIn(entries);
		return new Fingerprint(alg, value);
	}
	
	public static Fingerprint from(X509Certificate cert)
	throws CertificateException
	{
		return Fingerprint.from(cert, "whirlpool");
	}
	
	public static Fingerprint from(X509Certificate cert, String algorithm)
	throws CertificateException
	{
		try
		{
			byte[] fpt = Fingerprint.getFingerprint(cert.getEncoded(), algorithm);
			String val = Converter.toHexString(fpt);
			return new Fingerprint(algorithm, val);
		}
		catch (NoSuchAlgorithmException ex)
		{
			// Both handlers rethrow a fresh CertificateException without the caught exception as
			// cause; failures other than an unsupported algorithm, such as encoding errors, reach
			// the second handler.
			Context.getLogger().error("Fingerprint", "algorithm >" + algorithm + "< not supported");
			throw new CertificateException("algorithm >" + algorithm + "< not supported");
		}
		catch(Exception ex)
		{
			Context.getLogger().error("Fingerprint", "certificates fingerprint not readable.");
			throw new CertificateException("Certificates fingerprint not readable");
		}
	}
	
	private static String findAlgorithmIn(String[] entries)
	{
		// Three or more parts, as in "ab:cd:ef", give "unknown", and only the last part "ef" is
		// kept as value.
		if (entries.length == 2)
			return entries[0];
		if (entries.length == 1)
		{
			// 32 hex characters encode 16 bytes, the MD5 digest size; 40 encode 20 bytes, the SHA1
			// size.
			String entry = entries[0];
			// there is no algorithm part: try to derive it from the value length
			if (entry.length() == 32)
				return "MD5";
			else if (entry.length() == 40)
				return "SHA1";
		}
		return UNKNOWN;
	}
	
	private static String findValueIn(String[] entries)
	{
		return entries[entries.length - 1];
	}
	
	public Fingerprint(String algorithm, String fingerprint)
	{
		_algorithm = algorithm;
		_value = fingerprint;
	}
	
	public String algorithm() { return _algorithm; }

	public String value() { return _value; }
	
	public boolean matches(X509Certificate cert)
	throws CertificateException
	{
		// An "unknown" algorithm has no MessageDigest, so this throws CertificateException instead
		// of returning false.
		Fingerprint peersFingerprint = Fingerprint.from(cert, this.algorithm());
		return this.matches(peersFingerprint);
	}
	
	public boolean matches(Fingerprint peersFingerprint)
	{
		Context.getLogger().debug("fingerprint", 
				"To be tested fingerprint: >" + this.algorithm() + ":" + this.value() + "<.");
		Context.getLogger().debug("fingerprint", 
				"Peer's fingerprint:       >" + peersFingerprint.algorithm() 
					+ ":" + peersFingerprint.value() + "<.");
		// Both parts compare case-insensitively, so "SHA1:AB12" matches "sha1:ab12".
		return this.value().equalsIgnoreCase(peersFingerprint.value()) 
			&&
			this.algorithm().equalsIgnoreCase(peersFingerprint.algorithm());
	}

	//------------------------------------------------------------------------

	public static byte[] getFingerprint(byte[] tbhDigest,
    	                                 String  alg )
    throws NoSuchAlgorithmException
	{
		if ("whirlpool".equalsIgnoreCase(alg))
		{
			final Whirlpool whirlpool = new Whirlpool();
			whirlpool.NESSIEinit();
			
			// The length is passed in bits, hence the factor eight; the 64-byte buffer receives
			// the 512-bit result.
			whirlpool.NESSIEadd(tbhDigest, tbhDigest.length * 8);
			
			final byte[] digest = new byte[64];
			whirlpool.NESSIEfinalize(digest);
			
			return digest;
		}

		MessageDigest digest = MessageDigest.getInstance(alg);

		digest.update(tbhDigest);

		return digest.digest();
	}

	public String toString()
	{
		return _algorithm + ":" + _value;
	}
}
