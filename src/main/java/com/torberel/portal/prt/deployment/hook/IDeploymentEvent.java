package com.torberel.portal.prt.deployment.hook;

/**
 * An event of the deployment of a portal application.
 */
public interface IDeploymentEvent {

    public String getApplicationName();

    public DeploymentEventType getType();
}
