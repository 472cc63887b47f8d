/* Stand-in for the application server's transaction demarcation API: nested "required" levels per thread. */
package com.sap.transaction;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Demarcates transactions with "required" semantics: {@link #required()} joins the transaction of
 * the current thread or begins one; {@link #commitLevel} commits a level and {@link #leaveLevel}
 * ends it. A level left uncommitted marks the transaction for rollback, so an outer commit then
 * fails. No resources take part, so commit and rollback only end the transaction.
 */
public final class TxManager {

    /** One transaction of a thread. */
    static final class Tx {
        boolean m_rollbackOnly;
    }

    private static final ThreadLocal<Deque<TransactionTicket>> mm_levels = new ThreadLocal<Deque<TransactionTicket>>() {
        protected Deque<TransactionTicket> initialValue() {
            return new ArrayDeque<TransactionTicket>();
        }
    };

    private TxManager() {
    }

    /**
     * Opens a level: joins the thread's transaction, or begins one if there is none.
     */
    public static TransactionTicket required() throws TxException {
        Deque<TransactionTicket> levels = mm_levels.get();
        TransactionTicket outer = levels.peek();
        if (outer != null && outer.m_tx.m_rollbackOnly) {
            throw new TxRollbackException("The transaction of this thread is marked for rollback");
        }
        TransactionTicket ticket = new TransactionTicket(outer == null ? new Tx() : outer.m_tx);
        levels.push(ticket);
        return ticket;
    }

    private static void checkInnermost(TransactionTicket ticket) throws TxDemarcationException {
        if (ticket == null || mm_levels.get().peek() != ticket) {
            throw new TxDemarcationException("The ticket is not the innermost level of this thread");
        }
    }

    /**
     * Commits the level.
     */
    public static void commitLevel(TransactionTicket ticket) throws TxException {
        checkInnermost(ticket);
        if (ticket.m_tx.m_rollbackOnly) {
            throw new TxRollbackException("The transaction was marked for rollback");
        }
        ticket.m_committed = true;
    }

    /**
     * Leaves the level; an uncommitted level marks the transaction for rollback.
     */
    public static void leaveLevel(TransactionTicket ticket) throws TxException {
        checkInnermost(ticket);
        mm_levels.get().pop();
        if (!ticket.m_committed) {
            ticket.m_tx.m_rollbackOnly = true;
        }
    }

    /**
     * Marks the transaction of the current thread so that it can only be rolled back.
     */
    public static void setRollbackOnly() throws TxException {
        TransactionTicket current = mm_levels.get().peek();
        if (current == null) {
            throw new TxException("No transaction on this thread");
        }
        current.m_tx.m_rollbackOnly = true;
    }
}
