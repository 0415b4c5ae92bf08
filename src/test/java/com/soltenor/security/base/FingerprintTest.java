/*
 * Builds two self-signed RSA certificates with keytool in a temporary PKCS12 store, once per
 * class, and checks that a fingerprint parsed from text or computed from a certificate matches its
 * own certificate and not the other. Reference digests are computed separately with MessageDigest
 * over each certificate's DER encoding and printed by hex, so Fingerprint is compared against an
 * outside value.
 */
package com.soltenor.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fingerprints decide whether a server certificate is trusted; the default algorithm is
 * Whirlpool.
 */
public class FingerprintTest {

  private static File store;
  private static X509Certificate certA;
  private static X509Certificate certB;

  /** two self-signed certificates, made by the JDK's keytool */
  @BeforeClass
  public static void makeCertificates() throws Exception {
    store = File.createTempFile("fingerprint", ".p12");
    // Only the unique name is kept: the empty file is removed, so the first keytool run creates
    // the store and the second adds alias b to it.
    store.delete();
    String[] aliases = { "a", "b" };
    for (int i = 0; i < aliases.length; i++) {
      Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
          "-genkeypair", "-alias", aliases[i], "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + aliases[i] + ".test",
          "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
          .redirectErrorStream(true).start();
      // keytool's merged output is never read; the stream is closed and only the exit code
      // decides.
      keytool.getInputStream().close();
      assertEquals("keytool exit code", 0, keytool.waitFor());
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
    InputStream in = new FileInputStream(store);
    ks.load(in, "changeit".toCharArray());
    in.close();
    certA = (X509Certificate) ks.getCertificate("a");
    certB = (X509Certificate) ks.getCertificate("b");
  }

  @AfterClass
  public static void removeStore() {
    store.delete();
  }

  /**
   * Renders each byte as two uppercase hex digits. The mask keeps a byte such as -1 from
   * sign-extending, so it prints as FF. A 20-byte SHA-1 digest gives the 40 digits that the bare
   * form expects.
   */
  private static String hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      sb.append(String.format("%02X", bytes[i] & 0xff));
    }
    return sb.toString();
  }

  @Test
  public void sha1FingerprintMatchesOnlyItsCertificate() throws Exception {
    String sha1 = hex(MessageDigest.getInstance("SHA-1").digest(certA.getEncoded()));
    // a bare 40-digit value is taken as SHA1
    Fingerprint bare = Fingerprint.from(sha1);
    assertEquals("SHA1", bare.algorithm());
    assertTrue(bare.matches(certA));
    // The same digest with an algorithm prefix and lowercase digits must match too.
    assertTrue(Fingerprint.from("sha1:" + sha1.toLowerCase()).matches(certA));
    assertFalse(bare.matches(certB));
  }

  @Test
  public void defaultWhirlpoolFingerprintMatchesOnlyItsCertificate() throws Exception {
    Fingerprint fingerprint = Fingerprint.from(certA);
    assertEquals("whirlpool", fingerprint.algorithm());
    // the reference value comes from Bouncy Castle's JCA provider
    String expected = hex(MessageDigest.getInstance("WHIRLPOOL", new BouncyCastleProvider()).digest(certA.getEncoded()));
    // Both sides are compared in uppercase, so the case of the digits value() prints does not
    // matter.
    assertEquals(expected, fingerprint.value().toUpperCase());

    // The text form from toString must parse back into a fingerprint that matches again.
    Fingerprint stored = Fingerprint.from(fingerprint.toString());
    assertTrue(stored.matches(certA));
    assertFalse(stored.matches(certB));
  }

}
