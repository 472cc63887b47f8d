package com.sap.portal.prt.deployment.hook;

import com.torberel.portal.prt.deployment.hook.DeploymentEventType;
import com.torberel.portal.prt.deployment.hook.IDeploymentEvent;

/**
 * Internal class for events submitted to the IDeploymentHook Implementation.
 *
 * Contains the properties that are shared with all subclasses.
 *
 * @see IDeploymentEvent
 */
public class DeploymentEvent
  implements IDeploymentEvent
{
  String mm_applicationName;
  DeploymentEventType mm_type;

  /**
   * Type and name are stored as given with no checks, so either getter may return null.
   */
  public DeploymentEvent(DeploymentEventType type,
                         String appname)
  {
    mm_type = type;
    mm_applicationName = appname;
  }

  /**
   * Returns the name of the application.
   *
   * @return the name of the application as a String.
   */
  public String getApplicationName()
  {
    return mm_applicationName;
  }

  /**
   * Returns the type of the deployment event.
   *
   * @return the type of the deployment event.
   */
  public DeploymentEventType getType()
  {
    return mm_type;
  }
}
