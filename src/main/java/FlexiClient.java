/*
 * Scripted client run against the admin service. It resolves the Admin object by URL on the local
 * host at port 2024, opens an account, reads its balance, then submits and accepts a claim,
 * checking its status before and after. Finally it opens a second account and closes every account
 * the admin lists.
 */
import Flexi.Account;
import Flexi.Admin;
import Flexi.AdminHelper;
import Flexi.Claim;
import Flexi.ClaimException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import netscape.WAI.Naming;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

class FlexiClient {

    public static void main(String[] args) {  
	try {
	    ORB orb = ORB.init();
	    
	    System.out.println("***Binding to FSA admin service");
	    String hostName = null;
	    try {
                // If the host name cannot be found, hostName stays null and the URL below is built
                // with "null" as its host.
                hostName = InetAddress.getLocalHost().getHostName();
	    } catch (UnknownHostException e) {
                System.out.println("Couldn't determine local host; can't " +
				   "register name.");
	    }

	    String url = "http://" + hostName + ":2024" + "/FSA-Admin";
	    Admin admin = AdminHelper.narrow(Naming.resolve(url));
	    System.out.println(admin);
	    
	    System.out.println("***Opening 1st account");
	    Account account1 = admin.openAccount("Nhoj Eod", 4000.22F);
	    System.out.println(account1);
	    
	    float balance = account1.getBalance();
	    System.out.println("***Balance = " + balance);

	    System.out.println("***Submitting a claim");
	    Claim claim = account1.submitClaim(500.0F, "27-Mar-97", 
					       "Mobile Dental", 
					       "Tooth extraction");
	    System.out.println(claim);
	    
	    System.out.println("***Getting claim status");
	    String status = claim.getStatus();
	    System.out.println(status);
	    
	    System.out.println("***Accepting claim");
	    claim.accept();
	    System.out.println("***Getting claim status");
	    status = claim.getStatus();
	    System.out.println(status);

	    System.out.println("***Opening 2nd account");
	    Account account2 = admin.openAccount("Semaj Nworb", 300.0F);
	    System.out.println(account2);
	    
	    System.out.println("***Sequencing through accounts and closing");
	    // Closing runs over the array returned here, so removing accounts on the server does not
	    // disturb this loop.
	    Account []all_accounts = admin.getAllAccounts();
	    for (int i=0; i<all_accounts.length; i++) {
		Account account = all_accounts[i];
		System.out.println(account);
		admin.closeAccount(account.getName());
	    }
	    
	} catch (SystemException e) {
	    System.err.println(e);
	} catch(ClaimException e) {
	    System.err.println(e);
	}
    }
}
