/*
 * Stand-in for netscape.javascript.JSObject of the browser's Java plug-in, which no registry
 * serves and no browser runs any more. It holds only what the applet Main calls; the browser
 * stand-in (stubs/browser/Browser.java) is the page behind it.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {
	/** The window of the page that holds the applet, set by the browser that loads it. */
	protected static JSObject window;

	public static JSObject getWindow(Applet applet) {
		return window;
	}

	public abstract Object call(String methodName, Object... args);
}
