// Stand-in for netscape.WAI.Naming: publishes an object's reference at an http URL, and gives a
// client-side object for such a URL. Its calls are posted to the same URL, where the BOA runs them.
package netscape.WAI;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import org.omg.CORBA.BOA;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Object;
import org.omg.CORBA.SystemException;

public class Naming {

    // Listens on the URL's host and port: a GET of its path gives obj's reference, a POST runs a call.
    public static void register(String url, Object obj) {
        BOA boa = ORB.init().BOA_init();
        try {
            URL u = new URL(url);
            HttpServer server = HttpServer.create(
                new InetSocketAddress(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort()), 0);
            server.createContext(u.getPath(), exchange -> {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (exchange.getRequestMethod().equals("POST")) {
                    boa.serve(exchange.getRequestBody(), out);
                } else {
                    boa.write(obj, out);
                }
                exchange.sendResponseHeaders(200, out.size());
                exchange.getResponseBody().write(out.toByteArray());
                exchange.close();
            });
            server.start();
        } catch (IOException e) {
            throw new SystemException(e.toString());
        }
    }

    public static Object resolve(String url) {
        try {
            URL u = new URL(url);
            return (Object) ORB.init().BOA_init().read(u.openStream(), u);
        } catch (IOException | ClassNotFoundException e) {
            throw new SystemException(e.toString());
        }
    }
}
