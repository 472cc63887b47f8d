/*
 * Checked subtype of PcmException, and so of NamingException, that handlers of either type catch;
 * its constructors mirror the parent's.
 */
package com.sap.portal.pcm.exceptions;

public class PcmSearchException extends PcmException {

    /**
     * Generated serial version
     */
    private static final long serialVersionUID = 5222787427812193136L;

    public PcmSearchException() {
        super();
    }
    
    public PcmSearchException(String message) {
        super(message);
    }
    
    public PcmSearchException(Throwable cause) {
        super();
        // The cause is kept as the naming root cause, as in PcmException, not passed to a
        // constructor.
        setRootCause(cause);
    }
    
    public PcmSearchException(String message, Throwable cause) {
        super(message);
        setRootCause(cause);
    }
}
