/*
 * The abstract base for the server's Admin. Neither constructor stores anything, so a subclass may
 * call either one with the same result.
 */
package Flexi;

/**
 * The skeleton that the server's Admin extends. The ORB reaches it through the Admin interface.
 */
public abstract class _sk_Admin implements Admin {
    // name is the object's name for a naming agent; objects here are found by URL instead
    protected _sk_Admin(String name) {
    }

    protected _sk_Admin() {
    }
}
