// Stand-in for the CORBA Basic Object Adapter: it keeps the objects made ready in this process,
// runs the calls that other processes send them, and makes the client-side objects that send
// those calls. netscape.WAI.Naming carries them over HTTP.
package org.omg.CORBA;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

public class BOA {

    // the ready objects; an object's index is its id in its references
    private final Vector ready = new Vector();

    // what a ready object travels as: its id and its interfaces
    static class Ref implements Serializable {
        int id;
        Class[] types;
    }

    public synchronized void obj_is_ready(Object obj) {
        if (!ready.contains(obj)) {
            ready.addElement(obj);
        }
    }

    // the calls are served by the threads that Naming.register starts
    public void impl_is_ready() {
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
        }
    }

    // Writes value for another process; ready objects, in arrays too, go as references. Naming uses it.
    public void write(java.lang.Object value, OutputStream out) throws IOException {
        ObjectOutputStream stream = new ObjectOutputStream(out) {
            { enableReplaceObject(true); }

            protected java.lang.Object replaceObject(java.lang.Object obj) {
                int id = ready.indexOf(obj);
                if (id < 0) {
                    return obj;
                }
                Ref ref = new Ref();
                ref.id = id;
                Set types = new LinkedHashSet();
                for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
                    types.addAll(Arrays.asList(c.getInterfaces()));
                }
                ref.types = (Class[]) types.toArray(new Class[0]);
                return ref;
            }
        };
        stream.writeObject(value);
        stream.flush();
    }

    // Reads what another process wrote; references become objects whose calls are posted to url.
    public java.lang.Object read(InputStream in, URL url) throws IOException, ClassNotFoundException {
        return new ObjectInputStream(in) {
            { enableResolveObject(true); }

            protected java.lang.Object resolveObject(java.lang.Object obj) {
                return obj instanceof Ref ? proxy((Ref) obj, url) : obj;
            }
        }.readObject();
    }

    private java.lang.Object proxy(Ref ref, URL url) {
        return Proxy.newProxyInstance(BOA.class.getClassLoader(), ref.types, (proxy, method, args) -> {
            java.lang.Object result;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                write(new java.lang.Object[] {ref.id, method.getName(), method.getParameterTypes(), args},
                      connection.getOutputStream());
                result = read(connection.getInputStream(), url);
            } catch (IOException | ClassNotFoundException e) {
                throw new SystemException(e.toString());
            }
            if (result instanceof InvocationTargetException) {
                throw ((InvocationTargetException) result).getCause();
            }
            return result;
        });
    }

    // Runs a call that another process sent, and writes its result or what it threw. Naming uses it.
    public void serve(InputStream in, OutputStream out) throws IOException {
        java.lang.Object result;
        try {
            java.lang.Object[] call = (java.lang.Object[]) read(in, null);
            java.lang.Object target = ready.elementAt((Integer) call[0]);
            Method method = target.getClass().getMethod((String) call[1], (Class[]) call[2]);
            result = method.invoke(target, (java.lang.Object[]) call[3]);
        } catch (InvocationTargetException e) {
            result = e;
        } catch (Exception e) {
            result = new InvocationTargetException(new SystemException(e.toString()));
        }
        write(result, out);
    }
}
