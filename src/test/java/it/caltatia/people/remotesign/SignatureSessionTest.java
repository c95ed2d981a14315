/*
 * Tests SignatureSession.doSign against a service started once, with a fresh session and a cleared
 * print record for each test. A P7M or P7S signing must leave the signature and content verified,
 * offer both the P7M data and a P7S signature, and make the service print an OK end. EndSession
 * ends KO without a verified signature. AnsweringService wraps the real adapter and rewrites
 * remoteSign's answer, so null, empty or tampered responses can be fed in. These must raise
 * NullResponseFromRemoteSignWSException or InvalidSignatureException.
 */
package it.caltatia.people.remotesign;

import static it.caltatia.people.remotesign.TestSignService.PIN;
import static it.caltatia.people.remotesign.TestSignService.TEXT;
import static it.caltatia.people.remotesign.TestSignService.USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.caltatia.people.remotesign.exceptions.InvalidSignatureException;
import it.caltatia.people.remotesign.exceptions.NullResponseFromRemoteSignWSException;

import java.rmi.RemoteException;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SignatureSessionTest {

	private static String endpoint;

	private SignatureSession session;

	@BeforeClass
	public static void startService() throws Exception {
		endpoint = TestSignService.start("http");
	}

	@Before
	public void newSession() throws Exception {
		// Clears the print record before a test, so ended sees only this session.
		TestSignService.forget();
		session = new SignatureSession(USER, new IRemoteSignClientAdapter(endpoint));
	}

	@Test
	public void signsEnveloped() throws Exception {
		session.doSign("P7M", TEXT, PIN);

		assertTrue(session.isSignatureVerified() && session.isContentVerified());
		assertArrayEquals(TEXT, RemoteSignHelper.extractContentfromP7M(session.getP7mSignedData()));
		assertTrue(RemoteSignHelper.isP7SVerified(session.getP7sSignature(), TEXT));
		assertTrue(TestSignService.ended("OK"));
	}

	@Test
	public void signsDetached() throws Exception {
		// Although the mode is detached, the session must also yield P7M data containing TEXT.
		session.doSign("P7S", TEXT, PIN);

		assertTrue(session.isSignatureVerified() && session.isContentVerified());
		assertTrue(RemoteSignHelper.isP7SVerified(session.getP7sSignature(), TEXT));
		assertArrayEquals(TEXT, RemoteSignHelper.extractContentfromP7M(session.getP7mSignedData()));
		assertTrue(TestSignService.ended("OK"));
	}

	@Test
	public void endSessionEndsKO() throws Exception {
		session.doSign("EndSession", TEXT, PIN);

		assertFalse(session.isSignatureVerified());
		assertTrue(TestSignService.ended("KO"));
	}

	@Test
	public void wrongPinNoServiceAndUnknownModeAreRefused() throws Exception {
		try {
			// A PIN other than PIN makes the service's refusal arrive as a RemoteException.
			session.doSign("P7M", TEXT, "00000000");
			fail();
		} catch (RemoteException expected) {
		}
		try {
			// Nothing listens on port 1, so the failed connection also surfaces as a
			// RemoteException.
			new SignatureSession(USER, new IRemoteSignClientAdapter("http://localhost:1/axis/services/IRemoteSign"))
					.doSign("P7S", TEXT, PIN);
			fail();
		} catch (RemoteException expected) {
		}
		try {
			session.doSign("P7X", TEXT, PIN);
			fail();
		} catch (Exception expected) {
			// An unknown mode must fail with an exception that is not a RemoteException.
			assertFalse(expected instanceof RemoteException);
		}
	}

	@Test
	public void nullOrEmptyAnswerIsRejected() throws Exception {
		// Covers all four combinations: a null or empty answer, in P7M or P7S mode.
		for (final String answer : new String[] {null, ""}) {
			for (String mode : new String[] {"P7M", "P7S"}) {
				try {
					// Each answer replaces what the real service returned.
					new SignatureSession(USER, new AnsweringService(endpoint) {
						String answer(String signedDataB64) {
							return answer;
						}
					}).doSign(mode, TEXT, PIN);
					fail();
				} catch (NullResponseFromRemoteSignWSException expected) {
				}
			}
		}
	}

	@Test
	public void signatureThatDoesNotVerifyIsRejectedAndEndsKO() throws Exception {
		try {
			new SignatureSession(USER, new AnsweringService(endpoint) {
				String answer(String signedDataB64) {
					// Decodes the real answer, tampers with it, and re-encodes it, so only the
					// signed text changes.
					return new String(Base64.encodeBase64(tamper(Base64.decodeBase64(signedDataB64))));
				}
			}).doSign("P7M", TEXT, PIN);
			fail();
		} catch (InvalidSignatureException expected) {
		}
		// A rejected signature must still end the session on the service as KO.
		assertTrue(TestSignService.ended("KO"));
	}

	/** A P7M whose signed text has one letter changed. */
	static byte[] tamper(byte[] p7m) {
		// Both sides use the platform's default charset, so the byte comparison matches.
		String text = new String(TEXT);
		// Tries every offset where TEXT's 51 bytes fit. A P7M of length L is checked at offsets 0
		// to L-51.
		for (int i = 0; i + TEXT.length <= p7m.length; i++) {
			if (new String(p7m, i, TEXT.length).equals(text)) {
				// Flips the low bit of the first byte of each match, so "S" (0x53) becomes "R"
				// (0x52). The array is changed in place.
				p7m[i] ^= 1;
			}
		}
		return p7m;
	}

	/** The signing service as this test has it answer. */
	abstract static class AnsweringService extends IRemoteSignClientAdapter {
		AnsweringService(String endpoint) throws Exception {
			super(endpoint);
		}

		/**
		 * Receives the real service's Base64 answer and returns what the session will see.
		 */
		abstract String answer(String signedDataB64);

		public String remoteSign(String userName, String docOrDigestB64, String hmacB64, String mode, String saltB64)
				throws RemoteException {
			// Calls the real service first, then passes its answer through answer.
			return answer(super.remoteSign(userName, docOrDigestB64, hmacB64, mode, saltB64));
		}
	}
}
