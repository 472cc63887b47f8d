/* Stand-in for the application server's destinations service: one plain property of a dynamic destination. */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

/**
 * A property holding one text value.
 */
public class DestinationPropertySimple {

    private final String m_value;

    DestinationPropertySimple(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }
}
