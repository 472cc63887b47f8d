package com.sap.portal.navigation;

import java.util.Enumeration;

/**
 * Internal Navigation Service Request
 * to add parameters to the HttpServletRequest
 */
public interface INavigationRequest
{
    /**
     * Adds or replaces a parameter so that the getters below return it instead of the physical
     * request's own value.
     */
    public void setParameter(String name, String value);
    
    /**
     * Returns the value of a request parameter as a String, or null if the parameter does not exist
     */
    public String getParameter(String name);
    
    /**
     * Returns an Enumeration of String objects containing the names of the parameters contained in this request
     */
    public Enumeration getParameterNames(); 
    
    /**
     * Returns an array of String objects containing all of the values the given request parameter has, or null if the parameter does not exist
     */
    public String[] getParameterValues(String name); 
}
