package com.sap.portal.prt.sapj2ee.api.cluster.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * Exception concerning Clusterinformations
 *
 */
public class PRTClusterException extends Exception {

    /**
     * Root cause from the two-argument constructor, null for the others. It is kept here and not
     * passed to super.
     */
    private Throwable mm_cause = null;

    public PRTClusterException() {
        super();
    }


    /**
     * Constructs an PRTClusterException
     * with a specified message.
     *
     * @param msg error message
     */
    public PRTClusterException(String msg) {
        super(msg);
    }

    /**
     * Constructs an PRTClusterException
     * with a specified message.
     *
     * @param cause the root cause
     * @param msg error message
     */
    public PRTClusterException(Throwable cause, String msg) {
        super(msg);
        mm_cause = cause;
    }

    /**
     * Prints this PRTClusterException its
     * backtrace and the backtrace of its root cause to the given stream
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        // The root cause's trace follows this exception's own trace, after a "Caused by" line. It
        // is skipped when no cause was given.
        if (mm_cause != null) {
            ps.println("Caused by " + mm_cause);
            mm_cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (mm_cause != null) {
            pw.println("Caused by " + mm_cause);
            mm_cause.printStackTrace(pw);
        }
    }

    /**
     * Returns the cause given to the constructor, or null when none was given.
     */
    public Throwable getCause() {
        return mm_cause;
    }

}
