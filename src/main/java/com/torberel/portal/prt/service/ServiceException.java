package com.torberel.portal.prt.service;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * A portal service cannot be found, created or started.
 */
public class ServiceException extends PortalRuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
