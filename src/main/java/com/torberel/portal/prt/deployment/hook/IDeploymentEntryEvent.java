package com.torberel.portal.prt.deployment.hook;

import java.io.InputStream;

/**
 * Deployment event for one entry (file) of the application.
 */
public interface IDeploymentEntryEvent extends IDeploymentEvent {

    public String getEntryName();

    /** @return the content of the entry. */
    public InputStream getInputStream() throws DeploymentHookException;
}
