package com.torberel.portal.transport;

/**
 * An import found the object already present and was not allowed to overwrite it.
 */
public class ObjectAlreadyExistsException extends TransportException {

    public ObjectAlreadyExistsException(String aMessage) {
        super(aMessage);
    }
}
