package com.sap.portal.prt.sapj2ee.api.cluster.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * Exception concerning Clusterinformations
 *
 */
public class PRTClusterIdNotUniqueException extends Exception {

    /**
     * Root cause from the two-argument constructor, null otherwise. It is kept here instead of
     * being passed to super, and this class does not override getCause.
     */
    private Throwable mm_cause = null;

    public PRTClusterIdNotUniqueException() {
        super();
    }


    /**
     * Constructs an PRTClusterIdNotUniqueException
     * with a specified message.
     *
     * @param msg error message
     */
    public PRTClusterIdNotUniqueException(String msg) {
        super(msg);
    }

    /**
     * Constructs an PRTClusterIdNotUniqueException
     * with a specified message.
     *
     * @param cause the root cause
     * @param msg error message
     */
    public PRTClusterIdNotUniqueException(Throwable cause, String msg) {
        super(msg);
        mm_cause = cause;
    }

    /**
     * Prints this PRTClusterIdNotUniqueException its
     * backtrace and the backtrace of its root cause to the given stream
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        // These two overrides are where the cause gets printed. With a null cause, only this
        // exception's trace appears.
        if (mm_cause != null) {
            ps.println("Caused by " + mm_cause);
            mm_cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw) {
        // Same output as the PrintStream variant, written to a PrintWriter.
        super.printStackTrace(pw);
        if (mm_cause != null) {
            pw.println("Caused by " + mm_cause);
            mm_cause.printStackTrace(pw);
        }
    }

}
