package com.sap.portal.pcm.admin.exceptions;

import com.sap.portal.pcm.admin.util.ITextMessage;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Exception carrying the names of objects for which a permission check failed.
 */
public class DirOperationPermissionException extends Exception {

    /**
     * Fixed so serialized instances stay readable across rebuilds. txtMessage is transient and
     * comes back null after deserialization, while the root cause and the failed names are
     * serialized.
     */
    static final long serialVersionUID = 1L;

    /**
     * The system's line-separator constant.
     */
    protected static final String NEWLINE =
        System.getProperty("line.separator", "\n");

    /**
     * Root cause exception (or null).
     */
    private Throwable originalException;

    /**
     * The names of the objects where the permission was denied
     */
    private String[] permissionFailedNames = null;

    /**
     * We want to transport messages of this exception back to the user using localized messages
     */
    private transient ITextMessage txtMessage = null;

    /**
     * Constructor with no root cause exception.
     */
    public DirOperationPermissionException(String message) {
        // No root cause is kept, so getMessage() returns just this message.
        super(message);
        originalException = null;
    }

    /**
     * Constructor accepting a root cause exception.
     */
    public DirOperationPermissionException(String message, Throwable exception) {
        super(message);
        setException(exception);
    }

    /**
     * Constructor without root cause exception; baseName and key are not used.
     * @param baseName  resource bundle name
     * @param key       resource key
     */
    public DirOperationPermissionException(String message, String baseName, String key) {
        // baseName and key are ignored and no localized text is kept, so getMessage(Locale)
        // returns null.
        super(message);
        originalException = null;
    }

    /**
     * Constructor for localized messages
     */
    public DirOperationPermissionException(String message, ITextMessage txtMsg) {
        // Only constructors taking an ITextMessage give getMessage(Locale) a non-null result.
        super(message);
        txtMessage = txtMsg;
        originalException = null;
    }

    /**
     * Constructor accepting a root cause exception; baseName and key are not used.
     * @param baseName  resource bundle name
     * @param key       resource key
     * @param exception Root cause exception (or null)
     */
    public DirOperationPermissionException
        (String message, String baseName, String key, Throwable exception) {
        super(message);
        setException(exception);
    }

        /**
     * Constructor accepting a root cause exception with a localized message as message string
     * @param message String message
     * @param txtMsg Localized text
     * @param exception Root cause exception (or null)
     */
    public DirOperationPermissionException
        (String message, ITextMessage txtMsg, Throwable exception) {
        super(message);
        txtMessage = txtMsg;
        setException(exception);
    }

    /**
     * Gets the root cause exception (or null if none).
     */
    public Throwable getException() {
        return originalException;
    }

    /**
     * Sets the root cause exception (or null if none).
     */
    public void setException(Throwable exception) {
        originalException = exception;
    }

    /**
     * Prints the exception stack trace, including that of the root cause
     * exception (if any).
     */
    public void printStackTrace(PrintStream out) {
        // Locking the stream keeps this trace and the root cause trace together when other threads
        // print to the same stream.
        synchronized(out) {
            super.printStackTrace(out);
            // originalException is not handed to Throwable as its cause, so super prints no
            // "Caused by" for it. This block is the only place its trace appears.
            if (originalException != null) {
                out.println();
                out.println("Original exception: ");
                originalException.printStackTrace(out);
            }
        }
    }

    /**
     * Prints the exception stack trace, including that of the root cause
     * exception (if any).
     */
    public void printStackTrace(PrintWriter out) {
        synchronized (out) {
            super.printStackTrace(out);
            if (originalException != null) {
                out.println();
                out.println("Original exception: ");
                originalException.printStackTrace(out);
            }
        }
    }

    /**
     * Prints the stack trace to the error output stream, including that of the
     * root cause exception (if any).
     */
    public void printStackTrace() {
        // Goes through the PrintStream overload so the root cause is printed as well.
        printStackTrace(System.err);
    }

    /**
     * Returns the exception message, followed by the original message from the
     * root cause exception. The resulting message is in the form:
     * <code> "currentMessage\noriginalMessage" </code>
     * If there is no root cause exception, or the root cause exception's
     * message is <code>null</code>, the result is the same as
     * the superclass message.
     */
    public String getMessage() {
        // Throwable.toString, and so the stack trace header, uses this combined text through
        // getLocalizedMessage.
        String msg = super.getMessage();
        if (originalException != null) {
            String originalMsg = originalException.getMessage();
            if (originalMsg != null) {
                // The capacity is only a starting size and counts one separator character, so a
                // two-character NEWLINE makes the buffer grow. Example: "denied" and "timeout"
                // give 6 + 7 + 1 = 14.
                StringBuffer sb = new StringBuffer
                    ((msg != null ? msg.length() : 0) +
                    originalMsg.length() + 1);
                sb.append(msg).append(NEWLINE).append(originalMsg);
                msg = sb.toString();
            }
        }
        return msg;
    }

    /**
     * Returns a localized representation of this throwable's detail message,
     * or null if no localized text is set.
     */
    public String getMessage(Locale locale) {
        if (txtMessage != null) {
            // Localization comes entirely from ITextMessage. The plain message and the root cause
            // are not used here.
            return txtMessage.get(locale);
        }
        else {
            return null;
        }

    }

    /**
     * Gets the names where the permission was denied
     * @return the names, or an empty array if none are set
     */
    public String[] getPermissionFailedNames() {
        // Never returns null, because a new empty array stands for "not set". A set array is
        // returned itself, so changes made by a caller show up in this exception.
        if (permissionFailedNames == null)
            return new String[0];
        return permissionFailedNames;
    }

    /**
     * Set the names where the permissions were denied
     *
     * @param names
     */
    public void setPermissionFailedNames(String[] names) {
        // Stores the reference without copying it. Passing null makes the getter return an empty
        // array again.
        permissionFailedNames = names;
    }
}
