/* Stand-in for the application server's web container extension API: what an extension's deploy handler answers for a module. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resources a module provides (name and type) and the references it holds, public or private.
 */
public class DeployInfo {

    private final List<String[]> m_resources = new ArrayList<String[]>();
    private final List<ResourceReference> m_publicResourceReferences = new ArrayList<ResourceReference>();
    private final List<ResourceReference> m_privateResourceReferences = new ArrayList<ResourceReference>();
    private final List<ReferenceObjectImpl> m_publicReferences = new ArrayList<ReferenceObjectImpl>();
    private final List<ReferenceObjectImpl> m_privateReferences = new ArrayList<ReferenceObjectImpl>();

    public void addDeployedResource_Type(String resourceName, String resourceType) {
        m_resources.add(new String[] {resourceName, resourceType});
    }

    /**
     * @return the deployed resources, each as {name, type}
     */
    public List<String[]> getDeployedResources() {
        return m_resources;
    }

    public void addPublicResourceReference(ResourceReference reference) {
        m_publicResourceReferences.add(reference);
    }

    public void addPrivateResourceReference(ResourceReference reference) {
        m_privateResourceReferences.add(reference);
    }

    public void addPublicReferences(ReferenceObjectImpl[] references) {
        m_publicReferences.addAll(Arrays.asList(references));
    }

    public void addPrivateReferences(ReferenceObjectImpl[] references) {
        m_privateReferences.addAll(Arrays.asList(references));
    }
}
