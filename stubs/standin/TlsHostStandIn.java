package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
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
public class TlsHostStandIn implements Runnable {

    private final SSLServerSocket server;
    private final X509Certificate certificate;

    /**
     * Listens on 127.0.0.1:port (0 picks a free port) with the first key of the keystore, whose
     * store and key password is storepass; a null keystore makes a fresh one by keytool.
     */
    public TlsHostStandIn(int port, File keystore, String storepass) throws IOException, GeneralSecurityException {
        if (keystore == null) {
            keystore = makeKeystore("CN=localhost", storepass);
        }
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, storepass.toCharArray());
        } finally {
            in.close();
        }
        X509Certificate cert = null;
        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements() && cert == null;) {
            String alias = e.nextElement();
            if (ks.isKeyEntry(alias))
                cert = (X509Certificate) ks.getCertificate(alias);
        }
        this.certificate = cert;
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        this.server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 5,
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

    public int getPort() {
        return server.getLocalPort();
    }

    /** The host's certificate, whose fingerprint a client profile names. */
    public X509Certificate getCertificate() {
        return certificate;
    }

    /** Starts accepting on a daemon thread. */
    public TlsHostStandIn start() {
        Thread t = new Thread(this, "TlsHostStandIn-" + getPort());
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        try {
            while (true) {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            new HostStandIn.Host6530(socket).serve();
                        } catch (IOException e) {
                            // connection ended, or the client refused the handshake
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // server closed
        }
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
