package com.sap.portal.prt.broker;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * The PortalComponentItemException is the base class for exceptions
 * occurring during the creation, initialization, and usage of
 * portal component items.
 */
public class PortalComponentItemException extends PortalRuntimeException
{
	
	/**
	 * The name of the portal component for which the exception has 
	 * occurred.
	 */
	private String mm_name = null;
	
	/**
	 * Constructor.
	 * @param exc The original exception.
	 * @param message The error message.
	 * @param componentName The portal component name.
	 */
	public PortalComponentItemException(Throwable exc, String message, String componentName)
	{
		// The cause may be null when the two-argument constructor is used.
		super (message, exc);
		mm_name = componentName;
	}
	
	/**
	 * Constructor.
	 * @param message The error message.
	 * @param componentName The portal component name.
	 */
	public PortalComponentItemException(String message, String componentName)
	{
		// No underlying cause; only the message and the component name are kept.
		this (null, message, componentName);
	}
	
	/**
	 * Returns the name of the portal component for which the
	 * exception has occurred.
	 * @return the name
	 */
	public String getComponentName()
	{
		return mm_name;
	}
}
