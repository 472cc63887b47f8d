/*
 * An exception that carries a partial array of answer messages together with an optional root
 * cause. The printStackTrace overrides print this exception's own trace first, then the cause's
 * trace when one was given.
 */
package com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions;

import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * one or more sends to appservers failed
 *
 * the partialresult contains the succeeded sends
 *
 */
public class PRTBroadCastException extends Exception {

    /**
     * The cause is kept in this field and not passed to the superclass, so it shows up in output
     * only through the printStackTrace overrides below.
     */
    private Throwable mm_cause = null;
    private Message[] mm_partialresult = null;

    public PRTBroadCastException(Message[] p_partialResult) {
        super();
        mm_partialresult = p_partialResult;
    }

    public PRTBroadCastException(String msg, Message[] p_partialResult) {
        super(msg);
        mm_partialresult = p_partialResult;
    }

    public PRTBroadCastException(Throwable cause, String msg, Message[] p_partialResult) {
        super(msg);
        mm_cause = cause;
        mm_partialresult = p_partialResult;
    }

    /**
     * Returns the array held by this exception itself, so callers see any later change to it; it
     * is null if null was passed in.
     */
    public Message[] getPartialResult() {
        return mm_partialresult;
    }

    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        // Only the third constructor sets a cause, so exceptions built by the other two print just
        // their own trace.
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

}
