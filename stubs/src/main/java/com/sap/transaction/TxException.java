/* Stand-in for the application server's transaction demarcation API: the base of its failures. */
package com.sap.transaction;

/**
 * A transaction could not be started, committed or left.
 */
public class TxException extends Exception {

    private static final long serialVersionUID = 1L;

    public TxException(String message) {
        super(message);
    }
}
