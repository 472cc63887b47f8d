/*
 * Signals configuration failures and holds the wrapped throwable in two places: the standard cause
 * and a separate field that setException can also assign.
 */
package com.torberel.portal.pcd.config;

/**
 *
 * ConfigurationException represents problems when reading the
 * configuration files.
 *
 */

public class ConfigurationException extends Exception {

    private Throwable originalException;

    /**
     * The cause wins over the field. After the message-only constructor, with no setException
     * call, both are null, so this returns null.
     */
    public Throwable getException() {
        if ( getCause() != null ) {
            return getCause();
        }
        else {
            return originalException;
        }
    }

    public void setException( Throwable t ) {
        originalException = t;
    }

    public ConfigurationException( String s, Throwable t ) {
        super( s, t );
        originalException = t;
    }

    public ConfigurationException( String s ) {
        super( s );
    }

    public ConfigurationException( Throwable t ) {
        super( t );
        originalException = t;
    }
}
