package it.caltatia.people.remotesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class RemoteSignClientAppletTest {

	private AppletDriver driver;

	@After
	public void closePage() {
		if (driver != null) {
			driver.close();
		}
	}

	@Test
	public void emptyPinIsRefusedAndPinInputComesBack() throws Exception {
		driver = new AppletDriver(new File("stubs/page.html"));
		assertTrue(driver.button("Firma").isEnabled());
		assertFalse(driver.button("Salva").isEnabled());
		assertFalse(driver.button("Procedi").isEnabled());

		AppletDriver.press(driver.button("Firma"));

		assertEquals("Errore\n" + RemoteSignConstants.ERROR_INVALID_PIN_MSG, AppletDriver.answerDialog());
		driver.waitForPinInput();
	}
}
