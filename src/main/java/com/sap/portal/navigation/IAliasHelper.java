/*
 * Declares operations for registering, removing and checking alias data by name, and for reading
 * the current alias's name, flags and extra attributes from an HTTP request. The per-request flag
 * getters mirror the boolean fields of AliasData.
 */
package com.sap.portal.navigation;

import com.torberel.portal.prt.component.IPortalComponentRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 *         Helper to manage the alias mapping
 * 
 */
public interface IAliasHelper {

	void addAliasData(String aliasName, AliasData aliasData);

	void save(HttpServletRequest request, HttpServletResponse response, String aliasName);

	String getAliasName(HttpServletRequest request);

	String getPath(IPortalComponentRequest request);

	boolean isAnonymous(HttpServletRequest request);

	boolean isProxy(HttpServletRequest request);

	boolean isLowBandwidth(HttpServletRequest request);

	boolean isAliasNameIncluded(HttpServletRequest request);

	boolean isApplicationNameIncluded(HttpServletRequest request);

	String getAdditionalAttribute(HttpServletRequest request, String name);

	/**
	 * Receives the alias name as a mutable StringBuffer rather than a String.
	 */
	String getPrefix(String appName, StringBuffer aliasName);

	boolean isAliasExists(String aliasName);

	void removeAliasData(String aliasName);

	boolean containWebXmlAliases();

	/**
	 * Pairs with containWebXmlAliases to set and read one boolean flag.
	 */
	void setContainWebXmlAliases(boolean b);
}
