package com.torberel.portal.prt.deployment.hook;

/**
 * Registered hook that takes part in deployments.
 */
public interface IDeploymentHook {

    /** @return the handler for the deployment the event begins, or <code>null</code>. */
    public IDeploymentHandler createHandler(IDeploymentEvent event) throws DeploymentHookException;
}
