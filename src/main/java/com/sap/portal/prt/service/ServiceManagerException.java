/*
 * Runtime exception for service-manager failures. Every constructor sets the cause explicitly:
 * null when only a message is given, and the fixed message "ServiceManagerException" when only a
 * cause is.
 */
package com.sap.portal.prt.service;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/** ServiceManagerException is the exception handler for services
 *
 */
public class ServiceManagerException extends PortalRuntimeException
{
    public ServiceManagerException(String s)
    {
        super(s);
        setCause(null);
    }

    public ServiceManagerException(Throwable exception)
    {
        super("ServiceManagerException");
        setCause(exception);
    }

    public ServiceManagerException(String s, Throwable exception)
    {
        super(s);
        setCause(exception);
    }

}
