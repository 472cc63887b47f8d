/* Stand-in for the application server's transaction demarcation API: the ticket of one level. */
package com.sap.transaction;

/**
 * One level of transaction demarcation on a thread, handed out by {@link TxManager#required()}.
 */
public class TransactionTicket {

    final TxManager.Tx m_tx;

    boolean m_committed;

    TransactionTicket(TxManager.Tx tx) {
        m_tx = tx;
    }
}
