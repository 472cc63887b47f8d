/* Stand-in for the application server's web container extension API: a reference from an application to another application, service, library or interface. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

/**
 * A reference: its target, the target's kind (application, service, library, interface), whether it is hard or weak,
 * and the target's provider.
 */
public class ReferenceObjectImpl {

    private final String m_target;
    private final String m_targetType;
    private final String m_referenceType;
    private String m_providerName;

    public ReferenceObjectImpl(String target, String targetType, String referenceType) {
        m_target = target;
        m_targetType = targetType;
        m_referenceType = referenceType;
    }

    public void setReferenceProviderName(String providerName) {
        m_providerName = providerName;
    }
}
