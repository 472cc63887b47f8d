package com.sap.portal.pcm.admin;

/**
 * This interface specifies the method <code>isWriteProtected()</code> 
 * that is used to determine if a particular item can be edited or not. 
 */
public interface IWriteProtectInfo
{
	/**
	 * Determine if a particular content item is write protected.
	 * 
	 * @return <code>True</code> if the content item is write protected or <code>false</code> otherwise.
	 */
	public boolean isWriteProtected();
	
	/**
	 * Tells why the particular content is write protected, such as
	 * corresponding administration option "There is <a href="{0}">resource</a>" etc.
	 * 
	 * @return  Cause why the content item is write protected (human readable form),
	 * or null if item is not write protected.
	 */
	public String getWriteProtectCause();
}
