package com.soltenor.security.ssl.jsse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A private key read from a DER encoded PKCS#8 file. With a password the file must hold a
 * password-encrypted key (EncryptedPrivateKeyInfo), without one a plain PrivateKeyInfo.
 */
public class PKCS8PrivateKey {

    /** key algorithms tried in this order, since PKCS#8 DER does not name them for the JCA */
    private static final String[] KEY_ALGORITHMS = { "RSA", "DSA", "EC" };

    private PrivateKey key = null;

    /**
     * A failed load leaves the previously loaded key in place.
     */
    public PKCS8PrivateKey load(String file, char[] pass) throws IOException, GeneralSecurityException {
        File f = new File(file);
        // The whole file is read into memory. readFully throws EOFException if the file turns out
        // shorter than its length.
        byte[] der = new byte[(int) f.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            in.readFully(der);
        } finally {
            in.close();
        }

        PKCS8EncodedKeySpec spec;
        // The password, not the file content, chooses the format. An encrypted file read without a
        // password, or a plain one read with it, fails to parse.
        if (pass.length > 0) {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
            String alg = info.getAlgName();
            // PBES2 keys name their real cipher only in the parameters
            if ("PBES2".equals(alg)) {
                alg = info.getAlgParameters().toString();
            }
            Cipher cipher = Cipher.getInstance(alg);
            // The key comes from the password; the salt and iteration count come from the file's
            // parameters.
            cipher.init(Cipher.DECRYPT_MODE,
                        SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(pass)),
                        info.getAlgParameters());
            // A wrong password shows up here, as the decryption or key spec fails.
            spec = info.getKeySpec(cipher);
        } else {
            spec = new PKCS8EncodedKeySpec(der);
        }

        // The first algorithm that accepts the spec wins. Any exception other than
        // InvalidKeySpecException, such as NoSuchAlgorithmException, ends the search at once.
        for (int i = 0; i < KEY_ALGORITHMS.length; i++) {
            try {
                key = KeyFactory.getInstance(KEY_ALGORITHMS[i]).generatePrivate(spec);
                return this;
            } catch (InvalidKeySpecException e) {
                // not a key of this algorithm, try the next
            }
        }
        throw new InvalidKeySpecException("no RSA, DSA or EC key in " + file);
    }

    /**
     * null until a load succeeds.
     */
    public PrivateKey privateKey() {
        return key;
    }
}
