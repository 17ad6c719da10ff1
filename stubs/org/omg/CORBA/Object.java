// Stand-in for org.omg.CORBA.Object: what every object that the ORB can reach is.
package org.omg.CORBA;

/**
 * Empty here; the real interface declares methods such as _is_a.
 */
public interface Object {
}
