package com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * Version-Exceptions during sending/receiving messages
 *
 */
public class PRTVersionMismatchException extends Exception {

    /**
     * Root cause from the two-argument constructor, null otherwise. It is held here instead of
     * being passed to super, and this class does not override getCause.
     */
    private Throwable mm_cause = null;

    public PRTVersionMismatchException() {
        super();
    }


    /**
     * Constructs an PRTVersionMismatchException
     * with a specified message.
     *
     * @param msg error message
     */
    public PRTVersionMismatchException(String msg) {
        super(msg);
    }

    /**
     * Constructs an PRTVersionMismatchException
     * with a specified message.
     *
     * @param cause the root cause
     * @param msg error message
     */
    public PRTVersionMismatchException(Throwable cause, String msg) {
        super(msg);
        mm_cause = cause;
    }

    /**
     * Prints this PRTVersionMismatchException its
     * backtrace and the backtrace of its root cause to the given stream
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        // The cause's trace is appended after a "Caused by" line. A null cause leaves only this
        // exception's own trace.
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
