/*
 * Turns a remote reference into an Admin through a plain cast.
 */
package Flexi;

/**
 * Turns an object reference into the Admin it refers to.
 */
public class AdminHelper {
    public static Admin narrow(org.omg.CORBA.Object obj) {
	// An object that isn't an Admin throws ClassCastException here.
	return (Admin) obj;
    }
}
