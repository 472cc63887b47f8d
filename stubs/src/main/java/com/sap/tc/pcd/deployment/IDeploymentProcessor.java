/* Stand-in for the PCD server's transport processor, which deploys package archives (EPA) into the content directory;
   the PCD service hands it out through getTransportProcessor(). */
package com.sap.tc.pcd.deployment;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Deploys a package archive (EPA) into the portal content directory.
 */
public interface IDeploymentProcessor {

    /**
     * @return the messages of the deployment, never null
     */
    List deployArchive(File archive, String vendorID) throws IOException;
}
