/*
 * Checks that RemoteSignHelper.setTrustore fetches the service's certificate over HTTPS, writes it
 * to a JKS file in the temp directory, and points the JVM trust-store properties at that file. It
 * then checks that a full P7M signing session works over the same HTTPS endpoint.
 */
package it.caltatia.people.remotesign;

import static it.caltatia.people.remotesign.TestSignService.PIN;
import static it.caltatia.people.remotesign.TestSignService.TEXT;
import static it.caltatia.people.remotesign.TestSignService.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import signservice.RemoteSignService;

/** Runs in a JVM of its own (surefire does not reuse forks): its SSL settings are made before any SSL use. */
public class HttpsSigningTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storesTheServiceCertificateAndSignsOverHttps() throws Exception {
		// CN=localhost matches the host name in the endpoint URL.
		File keystore = TestSignService.keystore(folder.getRoot(), "server", "CN=localhost");
		System.setProperty("javax.net.ssl.keyStore", keystore.getPath());
		System.setProperty("javax.net.ssl.keyStorePassword", "secret");
		// Until setTrustore runs, the client trusts the server through the same PKCS12 file that
		// holds the server key.
		System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		// An endpoint with no port, so https's default: binding 443 needs root.
		RemoteSignService.main(new String[] {"443"});
		String endpoint = "https://localhost/axis/services/IRemoteSign";

		// Saves under this file name with this password, then replaces both trust-store
		// properties.
		RemoteSignHelper.setTrustore(endpoint, "remotesign-test.jks", "trustpass");

		// The stored file is the given name inside java.io.tmpdir.
		String stored = System.getProperty("java.io.tmpdir") + File.separator + "remotesign-test.jks";
		assertEquals(stored, System.getProperty("javax.net.ssl.trustStore"));
		assertEquals("trustpass", System.getProperty("javax.net.ssl.trustStorePassword"));
		KeyStore server = KeyStore.getInstance("PKCS12");
		server.load(new FileInputStream(keystore), "secret".toCharArray());
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(new FileInputStream(stored), "trustpass".toCharArray());
		// The first stored certificate, under alias "certificate 0", must be the server's own
		// certificate.
		assertEquals(server.getCertificate("server"), trust.getCertificate("certificate 0"));

		SignatureSession session = new SignatureSession(USER, new IRemoteSignClientAdapter(endpoint));
		session.doSign("P7M", TEXT, PIN);
		// Signing through the new trust store proves that the stored certificate is enough for the
		// HTTPS handshake.
		assertTrue(session.isSignatureVerified() && session.isContentVerified());
	}
}
