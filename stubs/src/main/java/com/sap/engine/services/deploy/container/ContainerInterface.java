/* Stand-in for the application server's deploy container: a service that deploys the archives of its file extensions. */
package com.sap.engine.services.deploy.container;

import java.io.File;
import java.util.Properties;

/**
 * A deploy container: the deploy service hands it the archives it registered for in its {@link ContainerInfo}.
 */
public interface ContainerInterface {

    ContainerInfo getContainerInfo();

    /** The name of the application a standalone archive is deployed as. */
    String getApplicationName(File standaloneFile) throws DeploymentException;

    ApplicationDeployInfo deploy(File[] archiveFiles, ContainerDeploymentInfo info, Properties props)
            throws DeploymentException;
}
