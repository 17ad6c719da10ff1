/*
 * A remote claim, with its status and the call that accepts it.
 */
package Flexi;

/**
 * A claim submitted against an account: "pending" until it is accepted.
 */
public interface Claim extends org.omg.CORBA.Object {
    String getStatus();
    void accept() throws ClaimException;
}
