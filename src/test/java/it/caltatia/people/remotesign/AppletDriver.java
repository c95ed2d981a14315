package it.caltatia.people.remotesign;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import browser.PageHost;

/** Opens a page in the page host and works its applet and dialogs as a user would. */
class AppletDriver {

	final RemoteSignClientApplet applet = new RemoteSignClientApplet();

	AppletDriver(File page) throws Exception {
		new PageHost(page, applet);
	}

	/** A copy of the sample page with the given text replacements, such as another sign mode. */
	static File page(File folder, String... replacements) throws Exception {
		String html = new String(Files.readAllBytes(new File("stubs/page.html").toPath()), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2) {
			html = html.replace(replacements[i], replacements[i + 1]);
		}
		File page = new File(folder, "page.html");
		Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
		return page;
	}

	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	AbstractButton button(String text) {
		return button(applet, text);
	}

	void typePin(String pin) {
		find(applet, JPasswordField.class).get(0).setText(pin);
	}

	static void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	static JDialog dialog() throws Exception {
		final JDialog[] shown = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					shown[0] = (JDialog) w;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	/** Waits for a message dialog, presses its OK and returns its title and lines. */
	static String answerDialog() throws Exception {
		JDialog dialog = dialog();
		StringBuilder text = new StringBuilder(dialog.getTitle());
		for (JLabel label : find(dialog.getContentPane(), JLabel.class)) {
			if (label.getText() != null) {
				text.append('\n').append(label.getText());
			}
		}
		press(button(dialog.getContentPane(), "OK"));
		waitFor(() -> !dialog.isShowing());
		return text.toString();
	}

	/** Answers the file chooser: the filter whose description starts so, and the file. */
	static void save(String filter, File file) throws Exception {
		JFileChooser chooser = find(dialog().getContentPane(), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (FileFilter f : chooser.getChoosableFileFilters()) {
				if (f.getDescription().startsWith(filter)) {
					chooser.setFileFilter(f);
				}
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Types the PIN, presses Firma and answers the dialog that ends the signing. */
	String sign(String pin) throws Exception {
		typePin(pin);
		press(button("Firma"));
		return answerDialog();
	}

	/** Waits until the applet is back at PIN input, with Salva and Procedi disabled. */
	void waitForPinInput() throws Exception {
		waitFor(() -> button("Firma").isEnabled() && !button("Salva").isEnabled() && !button("Procedi").isEnabled());
	}

	void close() {
		Window frame = SwingUtilities.getWindowAncestor(applet);
		if (frame != null) {
			frame.dispose();
		}
	}
}
