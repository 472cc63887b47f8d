package com.torberel.portal.prt.deployment.hook;

/**
 * Handles the events of one deployment.
 */
public interface IDeploymentHandler {

    /** @return true if the handler took the event. */
    public boolean handleEvent(IDeploymentEvent event) throws DeploymentHookException;
}
