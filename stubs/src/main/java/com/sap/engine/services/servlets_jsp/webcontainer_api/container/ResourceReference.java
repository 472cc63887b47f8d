/* Stand-in for the application server's web container extension API: a reference of a module to a resource of a type. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

/**
 * A reference to a named resource of a type (e.g. a portal module, type "SAPPORTAL"), hard or weak.
 */
public class ResourceReference {

    private final String m_resourceName;
    private final String m_resourceType;
    private final String m_referenceType;

    public ResourceReference(String resourceName, String resourceType, String referenceType) {
        m_resourceName = resourceName;
        m_resourceType = resourceType;
        m_referenceType = referenceType;
    }
}
