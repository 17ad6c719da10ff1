/*
 * Starts a FlexiServer in a daemon thread and reaches it through Naming.resolve at the address
 * FlexiClient uses, which the HTTP proxy settings send to the server's real port. The tests share
 * the one Admin in admin. One test runs the client and checks what it prints and what it leaves on
 * the server. Another checks the address that a server started with no argument prints, and a
 * third checks the claim rules by remote calls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Flexi.Account;
import Flexi.Admin;
import Flexi.AdminHelper;
import Flexi.Claim;
import Flexi.ClaimException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import netscape.WAI.Naming;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.SystemException;

public class FlexiTest {

    static Admin admin;

    // FlexiClient looks on port 2024 of this host, which may be taken. The server runs on a free
    // port instead, and the JDK's proxy setting sends the client's requests to it.
    @BeforeClass
    public static void startServer() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        int port;
        // Port 0 makes the system pick a free port; the socket is closed so the server can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", "" + port);
        // The free port is passed to FlexiServer as its one argument, host:port.
        Thread server = new Thread(() -> FlexiServer.main(new String[] {host + ":" + port}));
        server.setDaemon(true);
        server.start();
        // Until the server listens, resolve fails with SystemException; it is retried every 100
        // ms, and after 100 retries, about ten seconds, the exception is thrown.
        for (int tries = 0; admin == null; tries++) {
            try {
                // Port 2024 is where the client looks; the proxy properties send this request to
                // the free port.
                admin = AdminHelper.narrow(Naming.resolve("http://" + host + ":2024/FSA-Admin"));
            } catch (SystemException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void clientRunsItsScenarioOnTheServer() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The client's printed output is captured, and the finally block restores System.out even
        // if the client throws.
        System.setOut(new PrintStream(printed, true));
        try {
            FlexiClient.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("Account Nhoj Eod, balance 4000.22\n***Balance = 4000.22\n"));
        assertTrue(text, text.contains("***Getting claim status\npending\n***Accepting claim\n"
                                       + "***Getting claim status\naccepted\n"));
        // Only the account listing after "***Sequencing" is checked: Nhoj Eod's balance there is
        // 500 lower than the opening 4000.22, since the claim was accepted.
        String listed = text.substring(text.indexOf("***Sequencing"));
        assertTrue(text, listed.contains("Account Nhoj Eod, balance 3500.22\n"));
        assertTrue(text, listed.contains("Account Semaj Nworb, balance 300.0\n"));
        // The client's accounts are no longer on the server by the end.
        assertNull(admin.lookupAccount("Nhoj Eod"));
        assertNull(admin.lookupAccount("Semaj Nworb"));
    }

    /**
     * The timeout bounds the wait below, which has no limit of its own.
     */
    @Test(timeout = 10000)
    public void serverStartedWithNoArgumentRegistersWhereTheClientLooks() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Thread server = new Thread(() -> FlexiServer.main(new String[0]));
            server.setDaemon(true);
            server.start();
            // This polls every 10 ms until the server has printed a line containing "Registering".
            while (!printed.toString().contains("Registering")) {
                Thread.sleep(10);
            }
        } finally {
            System.setOut(out);
        }
        String host = InetAddress.getLocalHost().getHostName();
        assertTrue(printed.toString(), printed.toString().contains("http://" + host + ":2024/FSA-Admin"));
    }

    @Test
    public void claimsAreRefusedOnTheServer() throws Exception {
        assertNull(admin.lookupAccount("Nobody"));
        // A claim of 150 against a balance of 100 is refused at submission.
        Account account = admin.openAccount("Test Account", 100.0F);
        try {
            account.submitClaim(150.0F, "1-Apr-97", "Clinic", "Over the balance");
            fail();
        } catch (ClaimException e) {
        }
        // Both claims of 60 pass submission, because the balance drops only when a claim is
        // accepted; the first accept leaves 40.
        Claim first = account.submitClaim(60.0F, "1-Apr-97", "Clinic", "First");
        Claim second = account.submitClaim(60.0F, "2-Apr-97", "Clinic", "Second");
        first.accept();
        assertEquals(40.0F, admin.lookupAccount("Test Account").getBalance(), 0);
        try {
            // The same claim can't be accepted twice, since it is no longer pending.
            first.accept();
            fail();
        } catch (ClaimException e) {
        }
        try {
            // 60 is now more than the 40 left, so the accept fails and the second claim stays
            // pending.
            second.accept();
            fail();
        } catch (ClaimException e) {
        }
        assertEquals("pending", second.getStatus());
    }
}
