package com.sap.portal.locks;

/**
 * This is unchecked, so a throws clause naming it never forces a catch.
 */
public class LockingException extends RuntimeException {

    /**
     * Gets the original exception
     * @return   original exception
     */
    public Throwable getException() {
        // A cause passed to a constructor wins over one stored through setException.
        return this.getCause() != null ? this.getCause() : originalException;
    }

    /**
     * Sets the original exception
     * @param exception  exception to set
     */
    public final void setException(Throwable exception) {
        // This only takes effect when no constructor cause was given.
        this.originalException = exception;
    }

    /**
     * Constructor with message.
     * @param message information about exception. Message can be <code>null</code>.
     * @param exception instance of the original exception. May be <code>null</code>.
     */
    public LockingException(String message, Throwable exception) {
        super(message,exception);

    }

    /**
     * Constructor with message.
     * @param message information about exception. Message can be <code>null</code>.
     */
    public LockingException(String message) {
        super(message);
    }

    /**
     * Constructor with the original exception.
     * @param exception instance of the original exception. May be <code>null</code>.
     */
    public LockingException(Throwable exception) {
        super(exception);
    }

	/**
	 * This is read by getException only when getCause is null.
	 */
	private Throwable originalException;
}
