/*
 * A remote registry of accounts by name; lookupAccount gives null for a name it doesn't hold.
 */
package Flexi;

/**
 * The account registry that FlexiServer serves, as the IDL compiler makes it from the Flexi IDL.
 */
public interface Admin extends org.omg.CORBA.Object {
    Account openAccount(String name, float amount);
    Account lookupAccount(String name);
    void closeAccount(String name);
    Account[] getAllAccounts();
}
