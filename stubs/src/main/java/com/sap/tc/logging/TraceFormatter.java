/* Stand-in for the application server's logging library: the plain-text line formatter. */
package com.sap.tc.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a record as one text line by a pattern: {@code %d} date and time, {@code %s} severity,
 * {@code %l} location, {@code %c} category, {@code %t} thread, {@code %i} message id, {@code %m} message
 * (with the stack trace of an attached throwable), {@code %%} a percent sign. Width digits and a '-'
 * after the '%' are read and ignored.
 */
public class TraceFormatter {
    private String m_pattern = "%d %s %l [%t] %m";

    public void setPattern(String pattern) {
        if (pattern != null) {
            m_pattern = pattern;
        }
    }

    String format(LogRecord record) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < m_pattern.length(); i++) {
            char ch = m_pattern.charAt(i);
            if (ch != '%' || i + 1 == m_pattern.length()) {
                out.append(ch);
                continue;
            }
            i++;
            while (i < m_pattern.length() - 1 && (m_pattern.charAt(i) == '-' || Character.isDigit(m_pattern.charAt(i)))) {
                i++;
            }
            switch (m_pattern.charAt(i)) {
            case 'd': out.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.m_time))); break;
            case 's': out.append(Severity.toString(record.m_severity)); break;
            case 'l': out.append(record.m_location != null ? record.m_location : ""); break;
            case 'c': out.append(record.m_category != null ? record.m_category : ""); break;
            case 't': out.append(record.m_thread); break;
            case 'i': out.append(record.m_msgId != null ? record.m_msgId : ""); break;
            case 'm':
                out.append(record.m_text);
                if (record.m_throwable != null) {
                    StringWriter trace = new StringWriter();
                    record.m_throwable.printStackTrace(new PrintWriter(trace));
                    out.append(System.lineSeparator()).append(trace.toString().trim());
                }
                break;
            default: out.append(m_pattern.charAt(i));
            }
        }
        return out.toString();
    }
}
