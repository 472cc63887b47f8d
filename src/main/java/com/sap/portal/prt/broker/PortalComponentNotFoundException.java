package com.sap.portal.prt.broker;

/**
 * A PortalComponentNotFoundException indicates, that a portal name is not associated
 * with a PortalComponentDescriptor.
 */
public class PortalComponentNotFoundException extends PortalComponentItemException
{

	/**
 	 * Constructor.
	 * @param componentName The portal component name.
	 */
	public PortalComponentNotFoundException (String componentName)
	{
		// For "app.comp" the message is "Could not retrieve portal component app.comp".
		super ("Could not retrieve portal component "
			+ componentName,
			componentName);
	}

	/**
 	 * Constructor.
 	 * @param cause The original exception.
	 * @param message The error message.
	 * @param componentName The portal component name.
	 */
	public PortalComponentNotFoundException (Throwable cause,
								 		String message,
								 		String componentName)
	{
		super (cause, message, componentName);
	}

}
