package com.sap.portal.pcm.alias;

/**
 * Unchecked because it extends RuntimeException, so it can be thrown without appearing in any
 * method signature.
 */
public class AmbiguousAliasException
    extends RuntimeException
{

    /**
     * Creates a new <code>AmbiguousAliasException</code>.
     */
    public AmbiguousAliasException()
    {
    }

    /**
     * Creates a new <code>AmbiguousAliasException</code> with the specified detail message.
     * 
     * @param message the detail message.
     */
    public AmbiguousAliasException(String message)
    {
        super(message);
    }
}
