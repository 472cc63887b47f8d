package com.sap.portal.prt.broker;

/**
 * PortalServiceNotFoundException is thrown when a PortalServiceItem is not found.
 */
       
public class PortalServiceNotFoundException extends PortalServiceItemException
{
    public PortalServiceNotFoundException (String name)
    {
        // The message repeats the service name passed in.
        super("Could not retrieve portal service " + name, name);
    }

    public PortalServiceNotFoundException (Throwable th, String msg, String name)
    {
        super(th, msg, name);
    }
}
