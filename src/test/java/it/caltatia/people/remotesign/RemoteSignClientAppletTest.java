/*
 * Works the applet in a page through AppletDriver, against one signing service started for the
 * whole class. Each test opens a copy of the sample page with its sign mode and endpoint replaced,
 * signs, and checks the dialog text, the button states, what the service printed, and the page's
 * signedData field. After each test the page is closed and the service's print record is cleared,
 * so ended and printed see only that test's output.
 */
package it.caltatia.people.remotesign;

import static it.caltatia.people.remotesign.TestSignService.PIN;
import static it.caltatia.people.remotesign.TestSignService.TEXT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteSignClientAppletTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once in startService and shared by all tests.
	 */
	private static String endpoint;

	/**
	 * The currently open page. open closes the previous one before opening another, and closePage
	 * closes the last.
	 */
	private AppletDriver driver;

	@BeforeClass
	public static void startService() throws Exception {
		endpoint = TestSignService.start("http");
	}

	@After
	public void closePage() {
		driver.close();
		TestSignService.forget();
	}

	private AppletDriver open(String signMode, String url) throws Exception {
		if (driver != null) {
			driver.close();
		}
		// Two replacement pairs: the sample's "P7M" mode becomes signMode, and its fixed port-8091
		// endpoint becomes url.
		driver = new AppletDriver(AppletDriver.page(folder.getRoot(),
				"signMode: \"P7M\"", "signMode: \"" + signMode + "\"",
				"http://localhost:8091/axis/services/IRemoteSign", url));
		return driver;
	}

	/** Signs in the page, then checks the page's signed data and the buttons. */
	private byte[] signInThePage(String signMode) throws Exception {
		open(signMode, endpoint);
		// A dialog reads as its title followed by its label lines, here "Informazione" and the
		// success message.
		assertEquals("Informazione\n" + RemoteSignConstants.SIGNATURE_VERIFIED_MSG, driver.sign(PIN));
		// After a success, Firma is disabled while Salva and Procedi are enabled.
		AppletDriver.waitFor(() -> !driver.button("Firma").isEnabled() && driver.button("Salva").isEnabled()
				&& driver.button("Procedi").isEnabled());
		assertTrue(TestSignService.ended("OK"));
		// Evaluated by PageHost in Rhino against the page's own script.
		String signedDataB64 = (String) JSObject.getWindow(driver.applet).eval("getFieldValue('signedData');");
		// Even in P7S mode, the field is expected to decode to data that verifies as a P7M and
		// contains TEXT.
		byte[] p7m = Base64.decodeBase64(signedDataB64.getBytes());
		assertTrue(RemoteSignHelper.isP7MVerified(p7m));
		assertArrayEquals(TEXT, RemoteSignHelper.extractContentfromP7M(p7m));
		return p7m;
	}

	@Test
	public void firmaEnveloped() throws Exception {
		signInThePage("P7M");
	}

	@Test
	public void firmaDetached() throws Exception {
		signInThePage("P7S");
	}

	@Test
	public void endSessionEndsKOAndComesBackToPinInput() throws Exception {
		open("EndSession", endpoint).sign(PIN);
		driver.waitForPinInput();
		assertTrue(TestSignService.ended("KO"));
	}

	@Test
	public void salvaWritesWhatEachFilterNames() throws Exception {
		byte[] p7m = signInThePage("P7M");
		// Each row gives the filter description prefix, the name typed, and the file expected.
		// Only "firmato" gets an extension added, becoming "firmato.p7m".
		String[][] saves = {{"*.p7m", "firmato", "firmato.p7m"}, {"*.p7s", "firma.p7s", "firma.p7s"},
				{"Tutti i files", "testo.txt", "testo.txt"}};
		for (String[] save : saves) {
			AppletDriver.press(driver.button("Salva"));
			AppletDriver.save(save[0], new File(folder.getRoot(), save[1]));
			assertEquals("Informazione\n" + RemoteSignConstants.FILE_SAVED_MSG, AppletDriver.answerDialog());
		}
		// The .p7m filter saves the signed data, .p7s saves a detached signature over TEXT, and
		// the all-files filter saves the plain text.
		assertArrayEquals(p7m, read("firmato.p7m"));
		assertTrue(RemoteSignHelper.isP7SVerified(read("firma.p7s"), TEXT));
		assertArrayEquals(TEXT, read("testo.txt"));
	}

	private static byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(folder.getRoot(), name).toPath());
	}

	@Test
	public void procediPostsTheFormAndClosesTheWindow() throws Exception {
		byte[] p7m = signInThePage("P7M");

		AppletDriver.press(driver.button("Procedi"));

		// waitFor polls up to 300 times at 100 ms, about 30 seconds, for the page's window.close
		// to dispose the frame.
		AppletDriver.waitFor(() -> !SwingUtilities.getWindowAncestor(driver.applet).isDisplayable());
		// The posted form must carry signedData as the URL-encoded Base64 of the same P7M.
		assertTrue(TestSignService.printed().contains("POST signForm\n")
				&& TestSignService.printed().contains("&signedData=" + URLEncoder.encode(new String(Base64.encodeBase64(p7m)), "UTF-8")));
	}

	@Test
	public void errorsAreShownAndPinInputComesBack() throws Exception {
		open("P7M", endpoint).waitForPinInput();
		// An empty PIN gives the invalid-PIN message. A PIN other than PIN reaches the service and
		// comes back as a communication error followed by "Remote Exception: ".
		String[][] failures = {{"", RemoteSignConstants.ERROR_INVALID_PIN_MSG},
				{"00000000", RemoteSignConstants.ERROR_COMMUNICATION_WITH_WS_MSG + "\nRemote Exception: "}};
		for (String[] failure : failures) {
			assertTrue(driver.sign(failure[0]).startsWith("Errore\n" + failure[1]));
			driver.waitForPinInput();
		}

		// Nothing listens on port 1, so the call fails with a communication error.
		open("P7M", "http://localhost:1/axis/services/IRemoteSign");
		assertTrue(driver.sign(PIN).startsWith("Errore\n" + RemoteSignConstants.ERROR_COMMUNICATION_WITH_WS_MSG + "\n"));
		driver.waitForPinInput();

		open("P7X", endpoint);
		// An unknown mode gives the generic error plus a line naming the mode.
		assertEquals("Errore\n" + RemoteSignConstants.ERROR_GENERIC_MSG + "\nModalità di firma non valida: P7X", driver.sign(PIN));
		driver.waitForPinInput();

		signInThePage("P7M");
		AppletDriver.press(driver.button("Salva"));
		// The "missing" directory is never created, so writing the file fails.
		AppletDriver.save("*.p7m", new File(folder.getRoot(), "missing/firmato"));
		assertEquals("Errore\n" + RemoteSignConstants.ERROR_WRITE_FILE_MSG, AppletDriver.answerDialog());
	}
}
