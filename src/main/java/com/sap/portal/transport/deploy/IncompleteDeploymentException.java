package com.sap.portal.transport.deploy;

import com.sap.portal.prt.sapj2ee.deployment.PortalDeploymentException;

/**
 * Exception that is thrown during a archive processing when a problem occurs.
 * 
 */
public class IncompleteDeploymentException extends PortalDeploymentException {
    /**
     * Kept at zero; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Creates a new instance of IncompleteDeploymentException
     * 
     * @param aMessage
     *            A description of the problem.
     */
    public IncompleteDeploymentException(String aMessage) {
        super(aMessage);
    }
}
