package it.caltatia.people.remotesign;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import signservice.RemoteSignService;

/** Starts the signing service stand-in on a free port of this machine and records what it prints. */
class TestSignService {

	static final String USER = "RSSMRA80A01H501U@comune.example";
	static final String PIN = "12345678";
	static final byte[] TEXT = "Si attesta che la pratica n. 42 e' stata approvata.".getBytes();

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				printed.write(b);
				console.write(b);
			}
		}, true));
	}

	/** Returns the service's endpoint URL. */
	static String start(String scheme) throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		RemoteSignService.main(new String[] {String.valueOf(port)});
		return scheme + "://localhost:" + port + "/axis/services/IRemoteSign";
	}

	/** Whether the service has printed the end of a session of USER with this outcome. */
	static boolean ended(String outcome) {
		return printed().contains("endRemoteSign " + USER + " " + outcome);
	}

	static String printed() {
		return printed.toString();
	}

	/** A new PKCS12 keystore made by keytool, with one RSA key pair under the given alias. */
	static File keystore(File folder, String alias, String dname, String... options) throws Exception {
		File keystore = new File(folder, alias + ".p12");
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias, "-keyalg", "RSA",
				"-dname", dname, "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret"));
		command.addAll(Arrays.asList(options));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return keystore;
	}

	static void forget() {
		printed.reset();
	}
}
