package com.sap.portal.desktop;

/**
 * Signals that no framework page is available.
 */
public class NoFrameworkPageException extends BasicDesktopException
{
    /**
     * Fixed serialization ID; keep it unchanged so serialized instances stay compatible.
     */
    static final long serialVersionUID = -4742153505028344513L;

    /**
     * Create a new exception with a null detail message.
     */
    public NoFrameworkPageException() 
    {
        super();
    }
    
    /**
     * Create a new exception.
     * @param s The exception's detail message.
     */
    public NoFrameworkPageException(  String s  )
    {
        super(s);
    }
} // End of class.
