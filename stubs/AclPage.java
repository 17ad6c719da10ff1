// Stand-in for the browser page that holds AclApplet: it loads the applet as the Netscape VM and
// prints the page's flag, then takes page-script calls from standard input, one a line: a public
// method's name, then its arguments separated by tabs. It prints what each call returns.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import netscape.javascript.JSObject;

public class AclPage {

    public static void main(String[] args) throws Exception {
        AclApplet applet = new AclApplet();
        System.setProperty("java.vendor", "Netscape Communications Corporation");
        applet.init();
        applet.start();
        System.out.println("flag=" + JSObject.getWindow(applet).getMember("flag"));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                call(applet, line.split("\t", -1));
            } catch (Exception e) {
                System.out.println("Can't call " + line + ": " + e);
            }
        }
    }

    private static void call(AclApplet applet, String[] words) throws Exception {
        for (Method method : AclApplet.class.getMethods()) {
            Class[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
            }
            Object result = method.invoke(applet, values);
            if (method.getReturnType() != void.class) {
                System.out.println(result);
            }
            return;
        }
        System.out.println("No method " + words[0] + " with " + (words.length - 1) + " arguments");
    }
}
