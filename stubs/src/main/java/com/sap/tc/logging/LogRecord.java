/* Stand-in for the application server's logging library: one message on its way to the destinations. */
package com.sap.tc.logging;

import java.text.MessageFormat;

/** A message with its severity, origin and time, as the formatter reads it. */
final class LogRecord {
    final long m_time = System.currentTimeMillis();
    final String m_thread = Thread.currentThread().getName();
    final int m_severity;
    final String m_location;
    final String m_category;
    final String m_msgId;
    final String m_text;
    final Throwable m_throwable;

    LogRecord(int severity, String location, String category, String msgId, String text, Object[] args,
            Throwable throwable) {
        m_severity = severity;
        m_location = location;
        m_category = category;
        m_msgId = msgId;
        String message = text == null ? "" : text;
        if (args != null && args.length > 0) {
            try {
                message = MessageFormat.format(message, args);
            } catch (IllegalArgumentException e) {
                // a text that is no pattern is written as it is
            }
        }
        m_text = message;
        m_throwable = throwable;
    }
}
