// Stand-in for org.omg.CORBA.SystemException: a call that failed in the ORB, as when it can't
// reach the server.
package org.omg.CORBA;

public class SystemException extends RuntimeException {

    /**
     * Takes only a reason; the real constructor also takes a minor code and completion status.
     */
    public SystemException(String reason) {
        super(reason);
    }
}
