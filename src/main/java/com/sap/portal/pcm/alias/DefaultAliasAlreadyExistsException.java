package com.sap.portal.pcm.alias;

/**
 * Checked exception declared by ISystem.changeDefaultAlias, so every caller of that method must
 * catch or rethrow it.
 */
public class DefaultAliasAlreadyExistsException
    extends Exception
{

    /**
     * Creates a new <code>DefaultAliasAlreadyExistsException</code>.
     */
    public DefaultAliasAlreadyExistsException()
    {
    }

    /**
     * Creates a new <code>DefaultAliasAlreadyExistsException</code> with the specified detail message.
     * 
     * @param message the detail message.
     */
    public DefaultAliasAlreadyExistsException(String message)
    {
        super(message);
    }
}
