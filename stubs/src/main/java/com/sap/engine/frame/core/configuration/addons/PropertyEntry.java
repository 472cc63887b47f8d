/* Stand-in for the application server's configuration store: one named entry of a property sheet. */
package com.sap.engine.frame.core.configuration.addons;

import java.util.Properties;

/**
 * An entry of a {@link PropertySheet}; setting its value changes the sheet.
 */
public class PropertyEntry {

    private final String m_name;
    private final Properties m_values;

    PropertyEntry(String name, Properties values) {
        m_name = name;
        m_values = values;
    }

    public Object getValue() {
        return m_values.get(m_name);
    }

    public void setValue(Object value) {
        m_values.put(m_name, value);
    }
}
