/*
 * A remote account: its name, its balance, and submission of claims, which throws ClaimException
 * when a claim is refused.
 */
package Flexi;

/**
 * An account that claims are submitted against.
 */
public interface Account extends org.omg.CORBA.Object {
    String getName();
    float getBalance();
    Claim submitClaim(float amount, String date, String provider, String description)
	throws ClaimException;
}
