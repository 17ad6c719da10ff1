/*
 * Serves one account to remote clients. submitClaim refuses claims over the balance and makes each
 * accepted one ready on the BOA, so the caller gets a remote reference. The balance is reduced
 * only when Claim.accept pays the claim, which runs checkBalance again.
 */
import Flexi.ClaimException;

import org.omg.CORBA.ORB;

/**
 * Server-side account: a name and the balance that accepted claims are paid from.
 */
public class Account implements Flexi.Account {
    String _name;
    float _balance;

    Account(String name, float balance) {
	_name = name;
	_balance = balance;
    }

    public String getName() {
	return _name;
    }

    public float getBalance() {
	return _balance;
    }

    public Flexi.Claim submitClaim(float amount, String date, String provider,
				   String description) throws ClaimException {
	checkBalance(amount);
	Claim claim = new Claim(this, amount, date, provider, description);
	// The claim must be ready before it is returned, or the caller can't reach it remotely.
	ORB.init().BOA_init().obj_is_ready(claim);
	return claim;
    }

    // a claim is refused when it is for more than the balance left
    void checkBalance(float amount) throws ClaimException {
	if (amount > _balance) {
	    throw new ClaimException("Claim of " + amount + " is more than the balance " + _balance);
	}
    }

    public String toString() {
	return "Account " + _name + ", balance " + _balance;
    }
}
