/* Stand-in for the application server's deploy request as handed to a container. */
package com.sap.engine.services.deploy.container;

/**
 * The application a container is asked to deploy.
 */
public class ContainerDeploymentInfo {

    private final String m_applicationName;

    public ContainerDeploymentInfo(String applicationName) {
        m_applicationName = applicationName;
    }

    public String getApplicationName() {
        return m_applicationName;
    }
}
