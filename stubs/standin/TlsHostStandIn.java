package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for a Tandem 6530 host reached over SSL/TLS: the 6530 host of HostStandIn behind a
 * JDK SSLServerSocket on 127.0.0.1. Its key is a self-signed RSA key (CN=localhost) that the
 * JDK's keytool makes at start, or the first key of a given PKCS12/JKS keystore.
 * <p>
 * Usage: TlsHostStandIn [port [keystore storepass]] (default port 6531).
 */
public class TlsHostStandIn extends HostStandIn {

    private final X509Certificate certificate;

    /**
     * Listens on 127.0.0.1:port (0 picks a free port) with the first key of the keystore, whose
     * store and key password is storepass; a null keystore makes a fresh one by keytool.
     */
    public TlsHostStandIn(int port, File keystore, String storepass) throws IOException, GeneralSecurityException {
        this(load(keystore == null ? makeKeystore("CN=localhost", storepass) : keystore, storepass), port, storepass);
    }

    private TlsHostStandIn(KeyStore ks, int port, String storepass) throws IOException, GeneralSecurityException {
        super(serverSocket(ks, port, storepass), false);
        X509Certificate cert = null;
        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements() && cert == null;) {
            String alias = e.nextElement();
            if (ks.isKeyEntry(alias))
                cert = (X509Certificate) ks.getCertificate(alias);
        }
        this.certificate = cert;
    }

    private static KeyStore load(File keystore, String storepass) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, storepass.toCharArray());
        } finally {
            in.close();
        }
        return ks;
    }

    private static SSLServerSocket serverSocket(KeyStore ks, int port, String storepass)
            throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 5,
            InetAddress.getByName("127.0.0.1"));
    }

    /** A new PKCS12 keystore (removed at exit) with one self-signed RSA key, made by keytool. */
    public static File makeKeystore(String dname, String storepass) throws IOException {
        File store = File.createTempFile("tlshost", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
            + File.separator + "keytool", "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", dname, "-validity", "30", "-storetype", "PKCS12", "-keystore", store.getPath(),
            "-storepass", storepass, "-keypass", storepass).redirectErrorStream(true).start();
        keytool.getInputStream().close();
        try {
            if (keytool.waitFor() != 0)
                throw new IOException("keytool failed");
        } catch (InterruptedException e) {
            throw new IOException("keytool interrupted");
        }
        return store;
    }

    /** The host's certificate, whose fingerprint a client profile names. */
    public X509Certificate getCertificate() {
        return certificate;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6531;
        File keystore = args.length > 2 ? new File(args[1]) : null;
        String storepass = args.length > 2 ? args[2] : "changeit";
        TlsHostStandIn host = new TlsHostStandIn(port, keystore, storepass);
        X509Certificate cert = host.getCertificate();
        System.out.println("6530 host over TLS on 127.0.0.1:" + host.getPort() + ", certificate "
            + cert.getSubjectX500Principal().getName());
        System.out.println("secure.ssl.fingerprint=SHA1:" + hex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())));
        host.run();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
            sb.append(String.format("%02X", bytes[i] & 0xff));
        return sb.toString();
    }
}
