/*
 * Calls RemoteSignHelper's static functions directly, against a service started once for the class
 * and reached through IRemoteSignClientAdapter. It covers enveloped and detached signing, refusal
 * of a tampered signature and of one whose certificates reach no root, the HMAC check, taking the
 * codice fiscale from a user name, and the client's construction errors.
 */
package it.caltatia.people.remotesign;

import static it.caltatia.people.remotesign.TestSignService.PIN;
import static it.caltatia.people.remotesign.TestSignService.TEXT;
import static it.caltatia.people.remotesign.TestSignService.USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.caltatia.people.remotesign.webservice.client.IRemoteSignServiceLocator;

import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Collections;

import javax.xml.rpc.ServiceException;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.junit.BeforeClass;
import org.junit.Test;

public class RemoteSignHelperTest {

	private static IRemoteSign service;

	@BeforeClass
	public static void startService() throws Exception {
		// Unlike the other tests, this adapter gets a second argument, 30000.
		service = new IRemoteSignClientAdapter(TestSignService.start("http"), 30000);
	}

	@Test
	public void signsEnveloped() throws Exception {
		byte[] p7m = RemoteSignHelper.doSignP7M(USER, PIN, TEXT, service);

		assertTrue(RemoteSignHelper.isP7MVerified(p7m));
		assertArrayEquals(TEXT, RemoteSignHelper.extractContentfromP7M(p7m));
	}

	@Test
	public void signsDetached() throws Exception {
		// The detached result is checked the same way as the enveloped one, including extracting
		// TEXT from it.
		byte[] p7m = RemoteSignHelper.doSignP7S(USER, PIN, TEXT, service);

		assertTrue(RemoteSignHelper.isP7MVerified(p7m));
		assertArrayEquals(TEXT, RemoteSignHelper.extractContentfromP7M(p7m));
	}

	@Test
	public void tamperedOrUnrootedSignatureDoesNotVerify() throws Exception {
		byte[] p7m = RemoteSignHelper.doSignP7M(USER, PIN, TEXT, service);
		// tamper changes the array in place, so a clone keeps p7m intact for the rebuild below.
		assertFalse(RemoteSignHelper.isP7MVerified(SignatureSessionTest.tamper(p7m.clone())));

		// The same signature with the signer's certificate alone: its chain reaches no root.
		CMSSignedData signed = new CMSSignedData(p7m);
		// Takes the first signer.
		SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		CertStore certs = signed.getCertificatesAndCRLs("Collection", "BC");
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// The signer infos are reused unchanged, so the signature value still matches TEXT.
		generator.addSigners(signed.getSignerInfos());
		// The new store keeps only the certificates matching the signer's identifier and drops the
		// rest of the chain.
		generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(certs.getCertificates(signer.getSID())), "BC"));
		// true encapsulates TEXT, producing an enveloped P7M like the original.
		byte[] unrooted = generator.generate(CMSSignedDataGenerator.DATA, new CMSProcessableByteArray(TEXT), true, "BC").getEncoded();
		assertFalse(RemoteSignHelper.isP7MVerified(unrooted));
	}

	@Test
	public void hmacChecksOnlyWithTheSamePin() throws Exception {
		String salt = RemoteSignHelper.createSaltB64();
		// The HMAC is keyed from the salt and PIN over the raw TEXT, while checkHMAC receives the
		// text in Base64.
		String hmac = RemoteSignHelper.generateHMAC(salt, PIN, TEXT);
		String textB64 = new String(Base64.encodeBase64(TEXT));

		assertTrue(RemoteSignHelper.checkHMAC(USER, PIN, textB64, salt, hmac));
		// The same salt and text with another PIN must fail.
		assertFalse(RemoteSignHelper.checkHMAC(USER, "87654321", textB64, salt, hmac));
	}

	@Test
	public void codiceFiscaleIsTheUserNameBeforeTheSeparator() {
		assertEquals("RSSMRA80A01H501U", RemoteSignHelper.getCodiceFiscale(USER));
		// A name with no separator is returned whole.
		assertEquals("RSSMRA80A01H501U", RemoteSignHelper.getCodiceFiscale("RSSMRA80A01H501U"));
	}

	@Test
	public void clientRefusesNoUrlAndUnknownInterfaces() throws Exception {
		try {
			// The adapter refuses a null URL when it is built, with Axis's endpoint message.
			new IRemoteSignClientAdapter(null);
			fail();
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("Endpoint URL String Unspecified"));
		}
		try {
			// Asking the locator for an interface it does not serve gives a ServiceException
			// naming that class.
			new IRemoteSignServiceLocator().getPort(Runnable.class);
			fail();
		} catch (ServiceException expected) {
			assertTrue(expected.getMessage().endsWith("java.lang.Runnable"));
		}
	}
}
