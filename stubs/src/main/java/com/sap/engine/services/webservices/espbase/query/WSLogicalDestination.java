/* Stand-in for the application server's web services logical destination. */
package com.sap.engine.services.webservices.espbase.query;

/**
 * A named destination the web services runtime holds.
 */
public class WSLogicalDestination {

    private final String m_name;

    public WSLogicalDestination(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
