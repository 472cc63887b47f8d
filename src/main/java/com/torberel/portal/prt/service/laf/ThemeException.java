/*
 * Exception for theme operations, carrying a description and optionally a wrapped cause handed to
 * the PortalRuntimeException superclass.
 */
package com.torberel.portal.prt.service.laf;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * Theme runtime exception 
 *
 */
public class ThemeException extends PortalRuntimeException {

    public ThemeException(String desc) {
        super(desc);
    }

    public ThemeException(String desc, Exception cause) {
        super(desc, cause);
    }

}
