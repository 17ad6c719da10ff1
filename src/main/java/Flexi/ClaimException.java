/*
 * A checked exception whose message gives the reason a claim was refused.
 */
package Flexi;

/**
 * Thrown when a claim can't be submitted or accepted; the message is the reason.
 */
public class ClaimException extends Exception {
    public ClaimException(String reason) {
	super(reason);
    }
}
