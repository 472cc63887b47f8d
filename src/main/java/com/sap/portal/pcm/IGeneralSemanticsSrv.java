/*
 * Declares the service operations callers use: a search over portal content that returns a naming
 * enumeration, and lookups by name of objects and contexts in the default-objects folder.
 */
package com.sap.portal.pcm;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.tools.SearchOptions;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public interface IGeneralSemanticsSrv {
	public NamingEnumeration list(SearchOptions options,
		Hashtable env) throws UnsupportedOperationException;
	
	public IAdminBase getDefaultObject(String objectName) throws NamingException;
	public Context getDefaultContext(String objectName) throws NamingException;
}
