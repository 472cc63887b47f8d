package com.sap.portal.pcm.admin;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This Class is an Extension of IPcmContext.
 * @see IPcmContext
 * 
 *
 */
public interface IExtendedPcmContext extends IPcmContext
{
	/**
	 * This Method returns an Integer that indicates how many Items are stored in the DataStore using Paging.
	 * @return int : the number of items 
	 *            
	 */
	public int listSize() throws NamingException;    
	/**
	 * This Method gets all contents of the specified PcmContext using Paging.
	 * @param startIndex 			the index of the first item in the Context using Paging
	 * @param maxResultSetSize      the max resultSet size should be returned  
	 * @return NamingEnumeration : the list of NameClassPairs of items
	 */
	public NamingEnumeration list(int startIndex,int maxResultSetSize) throws NamingException;
	/**
	 * This Method gets all contents of the specified PcmContext using Paging.
	 * @param startIndex 			the index of the first item in the Context using Paging
	 * @param maxResultSetSize      the max resultSet size should be returned
	 * @return NamingEnumeration : The enumeration of binding objects using Paging
	 * @throws NamingException
	 */

	public NamingEnumeration listBindings(int startIndex, int maxResultSetSize) throws NamingException;
   
}
