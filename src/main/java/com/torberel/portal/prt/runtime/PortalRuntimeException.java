package com.torberel.portal.prt.runtime;

/**
 * Unchecked exception of the portal runtime. The cause may be set after construction through
 * {@link #setCause(Throwable)}, also more than once.
 */
public class PortalRuntimeException extends RuntimeException {

    private Throwable m_cause;

    public PortalRuntimeException(String message) {
        super(message);
    }

    public PortalRuntimeException(Throwable cause) {
        super(cause == null ? null : cause.toString());
        m_cause = cause;
    }

    public PortalRuntimeException(String message, Throwable cause) {
        super(message);
        m_cause = cause;
    }

    /**
     * @param cause the exception that caused this one, or <code>null</code>.
     */
    public void setCause(Throwable cause) {
        m_cause = cause;
    }

    public Throwable getCause() {
        return m_cause;
    }
}
