package com.sap.portal.pcm.admin;

import javax.naming.NamingException;

/**
 * An EnumerationLimitException will be thrown if the IntSearchControl in the searchControl against the SearchContext will return more Items than maximal.  
 */
public class EnumerationLimitException extends NamingException
{
	/**
	 * It used to serialize and deserialize this object
	 */
	static final long serialVersionUID = 1L;
	/**
	 * The Last index of Element in Result of an Enumeration
	 */
	private int lastElementIndex;
	/**
	 * A simple Constructor of an EnumerationLimitException
	 */
	public EnumerationLimitException()
	{}
	/**
	 * A simple Constructor of an EnumerationLimitException
	 * 
	 * @param msg : The Error msg file
	 */
	public EnumerationLimitException(String msg)
	{
	   // Only the message is set; there is no root cause, and the last index stays 0.
	   super(msg);
	}
	/**
	 * A simple Constructor of an EnumerationLimitException
	 * 
	 * @param msg : The Error msg file
	 * @param resolvedException : The rootCause
	 */
	public EnumerationLimitException(String msg, Exception resolvedException)
	{
	   super(msg);
	   // The cause is stored through NamingException's root cause, which NamingException.getCause
	   // also returns.
	   this.setRootCause(resolvedException);
	}
	/**
	 * A simple Constructor of an EnumerationLimitException
	 * 
	 * @param msg : The Error msg file
	 * @param resolvedException : The rootCause
	 * @param lastIndex :  The Last index of Element in Result of an Enumeration
	 */
	public EnumerationLimitException(String msg, Exception resolvedException, int lastIndex)
	{
	   super(msg);
	   this.setRootCause(resolvedException);
	   // Only this constructor sets the index. Every other constructor leaves it at 0.
	   lastElementIndex=lastIndex;
	}
	/**
	 * A simple Constructor of an EnumerationLimitException
	 * 
	 * @param resolvedException : The rootCause
	 */
	public EnumerationLimitException(Exception resolvedException)
	{
	   // A null resolvedException throws NullPointerException here, before the exception is built.
	   super(resolvedException.getMessage());
	   this.setRootCause(resolvedException);
	}	
	/**
	 * Method to return the index of last element in the enumeration result
	 * <code>int</code>
	 * 
	 * @return int : Index of the last element
	 */
	public int getLastIndex()
	{
		// Returns 0 when no lastIndex was given, which reads the same as an index of 0.
		return lastElementIndex;
	}
}
