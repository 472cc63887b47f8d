/* Stand-in for the application server's result of a container's deploy. */
package com.sap.engine.services.deploy.container;

import java.util.ArrayList;
import java.util.List;

/**
 * What a container deployed: the components, the loader name and the warnings.
 */
public class ApplicationDeployInfo {

    private final List<String> m_warnings = new ArrayList<String>();
    private String m_loaderName;
    private String[] m_componentNames = new String[0];

    public void addWarning(String warning) {
        m_warnings.add(warning);
    }

    public List<String> getWarnings() {
        return m_warnings;
    }

    public void setLoaderName(String loaderName) {
        m_loaderName = loaderName;
    }

    public String[] getDeployedComponentNames() {
        return m_componentNames;
    }

    public void setDeployedComponentNames(String[] names) {
        m_componentNames = names;
    }
}
