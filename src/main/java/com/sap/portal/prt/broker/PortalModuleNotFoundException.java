package com.sap.portal.prt.broker;

/**
 * A PortalModuleNotFoundException indicates, that a portal module could
 * not be retrieved.
 */
public class PortalModuleNotFoundException extends PortalModuleItemException
{

  /**
   * Constructor.
   * @param applicationName The application name.
   */
	public PortalModuleNotFoundException (String applicationName)
	{
    // For "app" the message is "Could not retrieve portal application app".
    super( "Could not retrieve portal application "
      + applicationName, applicationName);
	}

  /**
   * Constructor.
   * @param applicationName The application name.
   * @param t The original exception.
   */
	public PortalModuleNotFoundException (String applicationName,
                                 Throwable t)
	{
    super(t, "Could not retrieve portal application "
    + applicationName, applicationName);
	}

}
