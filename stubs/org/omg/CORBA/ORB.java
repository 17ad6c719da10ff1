// Stand-in for the CORBA ORB: the process's one ORB, which gives the process's one BOA.
package org.omg.CORBA;

/**
 * Concrete here, unlike the real ORB, which is abstract.
 */
public class ORB {

    private static final ORB orb = new ORB();

    private final BOA boa = new BOA();

    public static ORB init() {
        return orb;
    }

    public BOA BOA_init() {
        return boa;
    }
}
