/*
 * Stand-in for the browser's Java Plug-in: its JSObject, the applet's way into the script of the
 * page that holds it. The page host (browser.PageHost) plays the browser and is the window that
 * getWindow returns.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class JSObject {

	private static final Map<Applet, JSObject> windows = new WeakHashMap<Applet, JSObject>();

	/** The window of the page that hosts the given applet. */
	protected JSObject(Applet applet) {
		synchronized (windows) {
			windows.put(applet, this);
		}
	}

	public static JSObject getWindow(Applet applet) {
		synchronized (windows) {
			return windows.get(applet);
		}
	}

	/** Runs the script in the page and returns its value: a String for a JavaScript string. */
	public abstract Object eval(String script);
}
