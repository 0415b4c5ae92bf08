package com.soltenor.security.ssl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CA chain of a certificate is built from the DER files of the certificate store, as the
 * key store of an SSL session is filled from it: from the certificate's issuer up to the root.
 */
public class CertificateLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File keystore;

	/** Runs the JDK's keytool on the test's keystore. */
	private void keytool(String... args) throws Exception {
		LinkedList<String> command = new LinkedList<String>(Arrays.asList(args));
		command.addFirst(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		command.addAll(Arrays.asList("-keystore", keystore.getPath(), "-storetype", "PKCS12",
				"-storepass", "secret", "-keypass", "secret"));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		p.getInputStream().close();
		assertEquals("keytool " + args[0], 0, p.waitFor());
	}

	/** Makes the key of alias and a DER file of its certificate, signed by issuer unless null. */
	private File certificate(String alias, String issuer, boolean ca, File folder) throws Exception {
		keytool("-genkeypair", "-alias", alias, "-keyalg", "EC", "-dname", "CN=" + alias, "-validity", "30",
				"-ext", "bc:c=ca:" + ca);
		File der = new File(folder, alias + ".der");
		if (issuer == null) {
			keytool("-exportcert", "-alias", alias, "-file", der.getPath());
		} else {
			File request = new File(tmp.getRoot(), alias + ".csr");
			keytool("-certreq", "-alias", alias, "-file", request.getPath());
			keytool("-gencert", "-alias", issuer, "-infile", request.getPath(), "-outfile", der.getPath(),
					"-ext", "bc:c=ca:" + ca, "-validity", "30");
		}
		return der;
	}

	@Test
	public void caChainFromTheStoreRunsFromTheIssuerToTheRoot() throws Exception {
		keystore = new File(tmp.getRoot(), "keys.p12");
		File store = tmp.newFolder("store");
		File root = certificate("root", null, true, store);
		File intermediate = certificate("intermediate", "root", true, store);
		File leaf = certificate("leaf", "intermediate", false, tmp.getRoot());
		SSLParamBean params = new SSLParamBean();
		params.setFileKeyStore(store.getPath());
		CertificateLoader loader = new CertificateLoader(params);

		X509Certificate host = loader.loadCertificate(leaf);
		CertificateChain chain = loader.loadCAChainFromDerCertStoreFor(host);

		assertEquals(Arrays.asList(loader.loadCertificate(intermediate), loader.loadCertificate(root)), chain.asList());
		assertTrue(chain.isCompleteCaChainFor(host));
	}
}
