/* Stand-in for the application server's description of a log destination (a file log) in a log configuration. */
package com.sap.engine.lib.logging.descriptors;

/**
 * A named log destination: its type, file pattern, severity, file count and size limit.
 */
public class LogDestinationDescriptor {

    private String m_name;
    private String m_type;
    private String m_pattern;
    private int m_effectiveSeverity;
    private int m_count;
    private int m_limit;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setType(String type) {
        m_type = type;
    }

    public String getPattern() {
        return m_pattern;
    }

    public void setPattern(String pattern) {
        m_pattern = pattern;
    }

    public int getEffectiveSeverityInt() {
        return m_effectiveSeverity;
    }

    public void setEffectiveSeverity(int severity) {
        m_effectiveSeverity = severity;
    }

    public int getCount() {
        return m_count;
    }

    public void setCount(int count) {
        m_count = count;
    }

    public int getLimit() {
        return m_limit;
    }

    public void setLimit(int limit) {
        m_limit = limit;
    }
}
