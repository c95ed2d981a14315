/*
 * Stand-in for the browser and its Java Plug-in, which no longer exist. It reads a page file
 * (the <param>s of its <applet> tag and the page's <script>), creates the applet with a stub that
 * serves those parameters, calls init() and start(), shows it in a frame, and is the page's
 * window for netscape.javascript.JSObject: eval runs the applet's script in Rhino against the
 * page's script. window.close() disposes the frame.
 *
 * Usage: browser.PageHost [pageFile]   (default stubs/page.html)
 */
package browser;

import it.caltatia.people.remotesign.RemoteSignClientApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import netscape.javascript.JSObject;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class PageHost extends JSObject implements AppletStub {

	private static final Pattern PARAM = Pattern.compile(
			"<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern SCRIPT = Pattern.compile(
			"<script[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final File page;
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final ScriptableObject scope;
	private final JFrame frame;

	public PageHost(File page, Applet applet) throws Exception {
		super(applet);
		this.page = page;
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		for (Matcher m = PARAM.matcher(html); m.find();) {
			parameters.put(m.group(1), m.group(2));
		}
		Context cx = Context.enter();
		try {
			scope = cx.initStandardObjects();
			// The page's global object is its window; close() is the browser's window.close().
			scope.put("window", scope, scope);
			scope.put("close", scope, new BaseFunction() {
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					close();
					return Undefined.instance;
				}
			});
			for (Matcher m = SCRIPT.matcher(html); m.find();) {
				cx.evaluateString(scope, m.group(1), page.getName(), 1, null);
			}
		} finally {
			Context.exit();
		}
		frame = new JFrame(page.getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		applet.setStub(this);
		applet.init();
		applet.start();
		applet.setPreferredSize(applet.getSize());
		frame.getContentPane().add(applet);
		frame.pack();
		frame.setVisible(true);
	}

	public Object eval(String script) {
		Context cx = Context.enter();
		try {
			Object result = cx.evaluateString(scope, script, "applet", 1, null);
			if (result instanceof CharSequence) {
				return result.toString();
			}
			return result instanceof Undefined ? null : result;
		} finally {
			Context.exit();
		}
	}

	private void close() {
		frame.dispose();
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public boolean isActive() {
		return frame.isDisplayable();
	}

	public URL getDocumentBase() {
		try {
			return page.toURI().toURL();
		} catch (Exception e) {
			return null;
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) throws Exception {
		new PageHost(new File(args.length > 0 ? args[0] : "stubs/page.html"), new RemoteSignClientApplet());
	}
}
