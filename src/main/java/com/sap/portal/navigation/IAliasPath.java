/*
 * Declares how an alias path string is derived from an HTTP request.
 */
package com.sap.portal.navigation;

import javax.servlet.http.HttpServletRequest;

public interface IAliasPath {

	public String getAliasPath(HttpServletRequest request);
}
