/* Stand-in for the application server's logging library: the common base of locations and categories. */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A named node of a logging hierarchy (locations by package-like names, categories by paths). Its effective
 * severity is its own, once set, or else its parent's; a message at or above it is written to the log
 * destinations of this node and of every ancestor.
 */
public abstract class LogController {
    private final String m_name;
    private final LogController m_parent;
    private int m_severity;
    private final List m_logs = new ArrayList();

    LogController(String name, LogController parent, int severity) {
        m_name = name;
        m_parent = parent;
        m_severity = severity;
    }

    public String getName() {
        return m_name;
    }

    public synchronized int getEffectiveSeverity() {
        return m_severity >= 0 || m_parent == null ? m_severity : m_parent.getEffectiveSeverity();
    }

    public synchronized void setEffectiveSeverity(int severity) {
        m_severity = severity;
    }

    /** Whether a message of the given severity is written here. */
    public boolean beLogged(int severity) {
        int effective = getEffectiveSeverity();
        return effective < Severity.NONE && severity >= effective;
    }

    public synchronized void addLog(Log log) {
        if (!m_logs.contains(log)) {
            m_logs.add(log);
        }
    }

    public synchronized Collection getLogs() {
        return new ArrayList(m_logs);
    }

    /** Writes a record to the destinations of this node and of its ancestors. */
    void write(LogRecord record) {
        for (LogController c = this; c != null; c = c.m_parent) {
            Object[] logs;
            synchronized (c) {
                logs = c.m_logs.toArray();
            }
            for (int i = 0; i < logs.length; i++) {
                ((Log) logs[i]).write(record);
            }
        }
    }
}
