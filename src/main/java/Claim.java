/*
 * Records one claim against an Account. accept moves it from pending to accepted and deducts its
 * amount from the balance. If the balance now falls short, it throws and the claim stays pending.
 */
import Flexi.ClaimException;

/**
 * Server-side claim: pending until it is accepted, when it is paid out of its account's balance.
 */
public class Claim implements Flexi.Claim {
    Account _account;
    float _amount;
    String _date;
    String _provider;
    String _description;
    String _status = "pending";

    Claim(Account account, float amount, String date, String provider, String description) {
	_account = account;
	_amount = amount;
	_date = date;
	_provider = provider;
	_description = description;
    }

    public String getStatus() {
	return _status;
    }

    public void accept() throws ClaimException {
	if (!_status.equals("pending")) {
	    throw new ClaimException("Claim is " + _status + ", not pending");
	}
	// The balance is checked again here because other claims may have been paid since submission:
	// two claims of 60 against 100 both pass submission, but the second accept fails once 40 is
	// left.
	_account.checkBalance(_amount);
	_account._balance -= _amount;
	_status = "accepted";
    }

    public String toString() {
	return "Claim " + _date + ", " + _provider + ", " + _description + ", " + _amount;
    }
}
