/* Stand-in for the application server's JSP parser: what the caller of one translation passed. */
package com.sap.engine.services.servlets_jsp.jspparser_api;

import com.sap.engine.lib.util.ConcurrentHashMapObjectObject;

/**
 * The parameters of one translation: the caller's properties and the root folder of the application.
 */
public class ParserParameters {

    private final ConcurrentHashMapObjectObject m_portalProperties;
    private final String m_applicationRootDir;

    public ParserParameters(ConcurrentHashMapObjectObject portalProperties, String applicationRootDir) {
        m_portalProperties = portalProperties;
        m_applicationRootDir = applicationRootDir;
    }

    public ConcurrentHashMapObjectObject getPortalProperties() {
        return m_portalProperties;
    }

    public String getApplicationRootDir() {
        return m_applicationRootDir;
    }
}
