// Stand-in for the browser's netscape.javascript.JSObject: a page's window object and its
// members, as AclApplet uses them. The page stand-in is AclPage.
package netscape.javascript;

import java.applet.Applet;
import java.util.Hashtable;

public class JSObject {

    private static final Hashtable windows = new Hashtable();

    private final Hashtable members = new Hashtable();

    // the window of the page that holds applet; its member "document" is the page's document
    public static synchronized JSObject getWindow(Applet applet) {
        JSObject window = (JSObject) windows.get(applet);
        if (window == null) {
            window = new JSObject();
            window.members.put("document", new JSObject());
            windows.put(applet, window);
        }
        return window;
    }

    public Object getMember(String name) {
        return members.get(name);
    }

    // runs a script of the form name=value, which sets that member
    public Object eval(String script) {
        // Unlike the browser's JSObject, whose eval runs any JavaScript and returns its value,
        // this stub only stores name=value with the value as a string, and always returns null.
        int idx = script.indexOf('=');
        members.put(script.substring(0, idx).trim(), script.substring(idx + 1).trim());
        return null;
    }
}
