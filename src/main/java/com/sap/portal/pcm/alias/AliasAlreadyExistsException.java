package com.sap.portal.pcm.alias;

/**
 * Checked exception, so every method that throws it must declare it and every caller must catch or
 * rethrow it.
 */
public class AliasAlreadyExistsException
    extends Exception
{

    /**
     * Creates a new <code>AliasAlreadyExistsException</code>.
     */
    public AliasAlreadyExistsException()
    {
    }

    /**
     * Creates a new <code>AliasAlreadyExistsException</code> with the specified detail message.
     * 
     * @param message the detail message.
     */
    public AliasAlreadyExistsException(String message)
    {
        super(message);
    }
}
