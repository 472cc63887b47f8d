package com.torberel.portal.prt.registry.content;

/**
 * Failure to read or store content of the registry.
 */
public class ContentException extends Exception {

    public ContentException(String message) {
        super(message);
    }

    public ContentException(String message, Throwable cause) {
        super(message, cause);
    }
}
