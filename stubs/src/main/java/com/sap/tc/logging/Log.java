/* Stand-in for the application server's logging library: a destination that message lines are written to. */
package com.sap.tc.logging;

import java.io.Writer;

/**
 * A log destination: formats each record with its {@link TraceFormatter} and writes it as one line.
 */
public abstract class Log {
    private final TraceFormatter m_formatter;
    private Writer m_writer;

    protected Log(TraceFormatter formatter) {
        m_formatter = formatter != null ? formatter : new TraceFormatter();
    }

    /** Opens the writer the lines go to; called at the first line. */
    protected abstract Writer open() throws java.io.IOException;

    synchronized void write(LogRecord record) {
        try {
            if (m_writer == null) {
                m_writer = open();
            }
            m_writer.write(m_formatter.format(record));
            m_writer.write(System.lineSeparator());
            m_writer.flush();
        } catch (java.io.IOException e) {
            System.err.println(m_formatter.format(record));
        }
    }

    /** Flushes and releases the destination; a later line opens it again. */
    public synchronized void close() {
        if (m_writer != null) {
            try {
                m_writer.close();
            } catch (java.io.IOException e) {
                // nothing left to release
            }
            m_writer = null;
        }
    }
}
