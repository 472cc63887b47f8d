package com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * Exception during handling a message
 *
 */
public class PRTMessageException extends Exception {

    /**
     * Root cause from the two-argument constructor, null otherwise. It is not passed to super, and
     * this class does not override getCause.
     */
    private Throwable mm_cause = null;

    public PRTMessageException() {
        super();
    }


    /**
     * Constructs an PRTMessageException
     * with a specified message.
     *
     * @param msg error message
     */
    public PRTMessageException(String msg) {
        super(msg);
    }

    /**
     * Constructs an PRTMessageException
     * with a specified message.
     *
     * @param cause the root cause
     * @param msg error message
     */
    public PRTMessageException(Throwable cause, String msg) {
        super(msg);
        mm_cause = cause;
    }

    /**
     * Prints this PRTMessageException its
     * backtrace and the backtrace of its root cause to the given stream
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        // These overrides are where the cause is printed. Without a cause, only this exception's
        // trace is written.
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
