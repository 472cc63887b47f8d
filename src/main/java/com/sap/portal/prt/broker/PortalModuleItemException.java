package com.sap.portal.prt.broker;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * The PortalModuleItemException is the base class for exceptions
 * occurring during the creation, initialization, and usage of
 * portal application items.
 */
public class PortalModuleItemException  extends PortalRuntimeException
{
	
  /**
   * The name of the portal application for which the exception has 
   * occurred.
   */
	private String mm_name = null;
	
  /**
   * Constructor.
   * @param exc The original exception.
   * @param message The error message.
   * @param applicationName The application name.
   */
	public PortalModuleItemException(Throwable exc, String message, String applicationName)
	{
    // The cause may be null when the two-argument constructor is used.
    super (message, exc);
		mm_name = applicationName;
	}
	
  /**
   * Constructor.
   * @param message The error message.
   * @param applicationName The application name.
   */
	public PortalModuleItemException(String message, String applicationName)
	{
		// No underlying cause; only the message and the application name are kept.
		this (null, message, applicationName);
	}
	
  /**
   * Returns the name of the portal application for which the
   * exception has occurred.
   * @return the name
   */
	public String getApplicationName()
	{
		return mm_name;
	}
}
