package com.telnono.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Stored profile passwords are encrypted; callers decrypt and fall back to the text as it is
 * when decryption throws.
 */
public class WVPSecureTest {

  @Test
  public void encryptsAndDecryptsAPassword() {
    Securer securer = new WVPSecure(new KeyHolder());
    String encrypted = securer.encrypt("s3cret Pässwort");
    assertFalse(encrypted.contains("s3cret"));
    // A new WVPSecure and KeyHolder must decrypt it, so the text cannot depend on the instance
    // that encrypted it.
    assertEquals("s3cret Pässwort", new WVPSecure(new KeyHolder()).decrypt(encrypted));
  }

  @Test
  public void decryptingPlainTextThrows() {
    Securer securer = new WVPSecure(new KeyHolder());
    // Short text, long text and the empty string must all be rejected, not decrypted to something.
    String[] plain = { "secret", "passwordpasswordpasswordpasswordpassword", "" };
    for (int i = 0; i < plain.length; i++) {
      try {
        securer.decrypt(plain[i]);
        fail("decrypted the plain text \"" + plain[i] + "\"");
      } catch (RuntimeException expected) {
        // the callers catch Exception and keep the text
      }
    }
  }

}
