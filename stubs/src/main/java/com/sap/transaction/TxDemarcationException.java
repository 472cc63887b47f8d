/* Stand-in for the application server's transaction demarcation API: a level ended out of order. */
package com.sap.transaction;

/**
 * A ticket was committed or left that is not the innermost open level of the current thread.
 */
public class TxDemarcationException extends TxException {

    private static final long serialVersionUID = 1L;

    public TxDemarcationException(String message) {
        super(message);
    }
}
