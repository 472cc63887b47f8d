package com.torberel.portal.prt.runtime;

/**
 * Thrown when a component context has no profile.
 */
public class ProfileNotFoundException extends PortalRuntimeException {

    public ProfileNotFoundException(String message) {
        super(message);
    }
}
