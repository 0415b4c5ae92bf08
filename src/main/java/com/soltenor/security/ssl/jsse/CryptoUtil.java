package com.soltenor.security.ssl.jsse;

import com.soltenor.ssl.util.Converter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

public class CryptoUtil {

    public CryptoUtil() {
        super();
    }

    /**
     * Conversion of a file to an InputStream holding its whole content
     * 
     * @param fname
     * @return InputStream
     */
    public static InputStream fullStream(String fname) throws IOException {
        // The whole file is read into memory, relying on available() returning the remaining
        // length of a FileInputStream.
        FileInputStream fis = new FileInputStream(fname);
        DataInputStream dis = new DataInputStream(fis);
        byte[] bytes = new byte[dis.available()];
        dis.readFully(bytes);
        return new ByteArrayInputStream(bytes);
    }

    public static String getFingerprint(byte[] input, String alg) throws Exception {
        MessageDigest md = MessageDigest.getInstance(alg);
        md.update(input);
        // The digest length depends on the algorithm; for example, SHA-256 gives 32 bytes before
        // hex conversion.
        return Converter.toHexString(md.digest());
    }

    /**
     * Test, if a certificate is self signed. It abstains from checking its DN because
     * some issuers certificate DN is different from the subjects certificate DN.
     */
    public static boolean isSelfSigned(X509Certificate cert) {
        // Checks the signature with the certificate's own key. Any failure, including an
        // unsupported algorithm, yields false.
        try {
            cert.verify(cert.getPublicKey());
            return true;
        } catch (Exception e) {}
        return false;
    }
}
