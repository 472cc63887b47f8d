package com.sap.portal.desktop;

/**
 * Base class of the desktop service exceptions.
 */
public class BasicDesktopException extends RuntimeException
{
    /**
     * This is the unchecked base of every desktop exception, so callers are never forced to catch
     * them.
     */
    static final long serialVersionUID = -8269376740141281856L;
    /**
     * Stays null unless setCauseObject is called; no constructor sets it.
     */
    private String causeObject = null;
    /**
     * Create a new exception with a null detail message.
     */
    public BasicDesktopException() 
    {
        super();
    }
    
    /**
     * Create a new exception.
     * @param s The exception's detail message.
     */
    public BasicDesktopException(  String s  )
    {
        super(s);
    }
    
    public String getCauseObject()
    {
        return causeObject;
    }
    
    public void setCauseObject(String causeObject)
    {
        this.causeObject = causeObject;
    }

} // End of class.
