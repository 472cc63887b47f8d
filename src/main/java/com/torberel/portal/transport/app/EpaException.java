package com.torberel.portal.transport.app;

import com.torberel.portal.transport.TransportException;

/**
 * An EPA cannot be written or read as it stands, e.g. two entries share a name or the package
 * descriptor is missing.
 */
public class EpaException extends TransportException {

    public EpaException(String aMessage) {
        super(aMessage);
    }
}
