package com.sap.portal.pcm.alias;

/**
 * Checked exception declared by ISystem.changeDefaultAlias, so every caller of that method must
 * catch or rethrow it.
 */
public class DefaultAliasNotFoundException
    extends Exception
{

    /**
     * Creates a new <code>DefaultAliasNotFoundException</code>.
     */
    public DefaultAliasNotFoundException()
    {
    }

    /**
     * Creates a new <code>DefaultAliasNotFoundException</code> with the specified detail message.
     * 
     * @param message the detail message.
     */
    public DefaultAliasNotFoundException(String message)
    {
        super(message);
    }
}
