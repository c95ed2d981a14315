/*
 * Runs EmptyCRLGenerator.main as a command-line tool. Given a keystore, its password, a key alias
 * and an output file, it must write a CRL that the CA's key verifies. Given fewer than four
 * arguments, it must print usage and write nothing. The keystore comes from
 * TestSignService.keystore, which runs keytool with the password "secret".
 */
package it.caltatia.people.remotesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmptyCRLGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesAnEmptyCrlSignedByTheCa() throws Exception {
		// The "-ext bc:c" option gives the keytool certificate the basic-constraints CA flag, so
		// it can act as the CRL issuer.
		File keystore = TestSignService.keystore(folder.getRoot(), "ca", "CN=Test CA,O=Example,C=IT", "-ext", "bc:c");
		File crlFile = new File(folder.getRoot(), "empty.crl");

		EmptyCRLGenerator.main(new String[] {keystore.getPath(), "secret", "ca", crlFile.getPath()});

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(keystore), "secret".toCharArray());
		X509Certificate ca = (X509Certificate) ks.getCertificate("ca");
		X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new FileInputStream(crlFile));
		// Throws unless the CRL was signed with the private key of the "ca" entry.
		crl.verify(ca.getPublicKey());
		assertEquals("SHA1withRSA", crl.getSigAlgName());
		// No revoked entries at all makes getRevokedCertificates return null, which is what an
		// empty CRL gives.
		assertNull(crl.getRevokedCertificates());
		assertEquals(ca.getSubjectX500Principal(), crl.getIssuerX500Principal());
		// Checks only that an extension is present under this identifier, not its value.
		assertNotNull(crl.getExtensionValue("2.5.29.35"));
		assertTrue(crl.getNextUpdate().after(new Date()));
	}

	@Test
	public void printsUsageWithFewerThanFourArguments() throws Exception {
		File crlFile = new File(folder.getRoot(), "none.crl");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Captures the tool's output. The finally block puts System.out back even if main throws.
		System.setOut(new PrintStream(out));
		try {
			EmptyCRLGenerator.main(new String[] {"ca.p12", "secret", crlFile.getPath()});
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().startsWith("Usage:"));
		// Only three arguments were given, so nothing may be written, not even at the path passed
		// in the alias position.
		assertEquals(0, folder.getRoot().list().length);
	}
}
