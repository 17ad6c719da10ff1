/*
 * Server-side administrator that keeps accounts in a table keyed by account name. openAccount
 * builds an Account, readies it with the BOA, stores it and returns it. lookupAccount,
 * closeAccount and getAllAccounts all work on that same table.
 */
import Flexi._sk_Admin;

import java.util.Enumeration;
import java.util.Hashtable;

import org.omg.CORBA.ORB;

public class Admin extends _sk_Admin {
    Hashtable _accounts;
    String _name;

    Admin(String name) {
	super(name);
	_name = name;
	_accounts = new Hashtable();
    }

    Admin() {
        _accounts = new Hashtable();
    }

    public Flexi.Account openAccount(String name, float amount) {
	Account account = new Account(name, amount);

	// is there a better way to do this?  create obj then init?
	ORB.init().BOA_init().obj_is_ready(account);
	// Opening a name that already exists replaces the stored account under that key.
	_accounts.put(name, account);
	System.out.println("Created a new account: " + account);
	return account;
    }

    public Flexi.Account lookupAccount(String name) {
	// Returns null when no account has that name.
	return (Account) _accounts.get(name);
    }

    public void closeAccount(String name) {
	_accounts.remove(name);
    }

    public Flexi.Account[] getAllAccounts() {
	// The array is sized to the table first; its order follows Hashtable enumeration, not the
	// order accounts were opened.
	Flexi.Account[] allAccounts = new Flexi.Account[_accounts.size()];
	int i = 0;
	for (Enumeration e = _accounts.elements(); e.hasMoreElements(); ) {
	    allAccounts[i++] = (Flexi.Account) e.nextElement();
	}

        return allAccounts;
    }
}
