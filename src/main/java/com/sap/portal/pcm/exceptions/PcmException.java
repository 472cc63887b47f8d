/*
 * Checked exception built on the JNDI NamingException, so any handler that catches NamingException
 * also catches this one.
 */
package com.sap.portal.pcm.exceptions;

import javax.naming.NamingException;

public class PcmException extends NamingException {

    /**
     * Generated serial version
     */
    private static final long serialVersionUID = 3660720379126484271L;

    public PcmException() {
        super();
    }
    
    public PcmException(String message) {
        super(message);
    }
    
    public PcmException(Throwable cause) {
        super();
        // NamingException has no constructor taking a cause, so the cause is stored as its root
        // cause, which getCause then returns.
        setRootCause(cause);
    }
    
    public PcmException(String message, Throwable cause) {
        super(message);
        setRootCause(cause);
    }
}
