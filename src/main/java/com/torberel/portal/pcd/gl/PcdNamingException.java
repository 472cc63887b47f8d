package com.torberel.portal.pcd.gl;

import javax.naming.NamingException;

/**
 * A naming exception of the PCD. The cause is kept as the root cause.
 */
public class PcdNamingException extends NamingException {

    private static final long serialVersionUID = 1L;

    public PcdNamingException() {
        super();
    }

    public PcdNamingException(String message) {
        super(message);
    }
}
