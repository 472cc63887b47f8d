package com.torberel.portal.prt.registry;

import javax.naming.NamingException;

/**
 * Naming failure of the Portal Runtime Registry.
 */
public class PortalRegistryException extends NamingException {

    public PortalRegistryException(String message) {
        super(message);
    }
}
