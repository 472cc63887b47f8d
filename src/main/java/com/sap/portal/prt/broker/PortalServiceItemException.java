package com.sap.portal.prt.broker;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * PortalServiceItemException is a generic exception thrown in PortalServiceItem related exceptions.
 */

public class PortalServiceItemException extends PortalRuntimeException
{
    /** The name of the service which caused the exception */
    private String mm_name = null;

    /**
     * th may be null when the two-argument constructor is used.
     */
    public PortalServiceItemException(Throwable th,String msg, String name)
    {
        super(msg,th);
        mm_name = name;
    }

    public PortalServiceItemException(String msg, String name)
    {
        this(null,msg, name);
    }

    /**
     * Returns the name of the service which caused the exception
     * @return Name of the service
     */
    public String getServiceName()
    {
        // The name as passed in; callers in this package pass the full "base|sub" name.
        return mm_name;
    }
}
