/* Stand-in for the application server's transaction demarcation API: a transaction that was rolled back. */
package com.sap.transaction;

/**
 * The transaction was marked for rollback and has been rolled back instead of committed.
 */
public class TxRollbackException extends TxException {

    private static final long serialVersionUID = 1L;

    public TxRollbackException(String message) {
        super(message);
    }
}
