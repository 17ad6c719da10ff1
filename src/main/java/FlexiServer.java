/*
 * Starts the admin server. It creates an Admin, readies it with the BOA, registers it by URL under
 * /FSA-Admin, and then calls impl_is_ready to serve requests.
 */
import java.net.InetAddress;
import java.net.UnknownHostException;

import netscape.WAI.Naming;

import org.omg.CORBA.BOA;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

class FlexiServer { 
    public static void main(String[] args) {
 	try {
	    ORB orb = ORB.init();
	    BOA boa = orb.BOA_init();
  
	    Admin admin = new Admin();

	    // The object is readied with the BOA before it is registered, so it is active by the time
	    // its name is published.
	    boa.obj_is_ready(admin);
	    
            String hostAuth = null;
            // The optional first argument is host:port. The default is the local host on port 2024,
            // where FlexiClient looks.
            if (args.length > 0) {
                hostAuth = args[0];
            } else {
                String hostName = null;
                try {
                    hostName = InetAddress.getLocalHost().getHostName();
                    hostAuth = hostName + ":2024";
                } catch (UnknownHostException e) {
                    // hostAuth stays null here, so registration is still tried with "null" as the
                    // URL's host.
                    System.out.println("Couldn't determine local host; can't register name.");
                }
            }

            String url = "http://" + hostAuth + "/FSA-Admin";
	    System.out.println("Registering Admin object at URL: " + url);
	    Naming.register(url, admin);

	    System.out.println("Started FSA Admin: " + admin);
	    // Per the CORBA BOA interface, this call waits for incoming requests rather than returning
	    // at once.
	    boa.impl_is_ready();
	} catch (SystemException e) {
	    System.err.println(e);
	}
    }
}
