package com.sap.portal.prt.broker;

/**
 * A PortalModuleIsStoppedException indicates, that a portal module can not
 * be started because it is explicitly stopped.
 */
public class PortalModuleIsStoppedException extends PortalModuleItemException
{

  /**
   * Constructor.
   * @param applicationName The application name.
   */
	public PortalModuleIsStoppedException(String applicationName)
	{
    // For "app" the message reads "Portal application app Can not be started because it is
    // explicitly stopped".
    super( "Portal application " + applicationName
      + " Can not be started because it is explicitly stopped", applicationName);
	}

  /**
   * Constructor.
   * @param applicationName The application name.
   * @param t The original exception.
   */
	public PortalModuleIsStoppedException(String applicationName, 
                                           Throwable t)
	{
    // Same message as the one-argument form, with the underlying cause attached.
    super(t, "Portal application " + applicationName
      + " Can not be started because it is explicitly stopped", applicationName);
	}

}
