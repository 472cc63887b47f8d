/*
 * Fixed string values for launch attributes: caching levels, user-agent filters and allow-browser
 * flags.
 */
package com.sap.portal.pcm.attributes;

public interface IAttrLaunchValues
{
    String CACHING_LEVEL_VALUE_NONE = "None";
    String CACHING_LEVEL_VALUE_SHARED = "Shared";
    String CACHING_LEVEL_VALUE_USER = "User";
    String CACHING_LEVEL_VALUE_SESSION = "Session";

    /**
     * ALL is the MSIE entry and the Netscape and Mozilla entries joined by spaces, each entry a
     * parenthesised triple.
     */
    String SUPPORTED_USER_AGENT_VALUE_ALL = "(MSIE, >=5.0, *) (Netscape, *, *) (Mozilla,*,*)";
    String SUPPORTED_USER_AGENT_VALUE_MSIE = "(MSIE, >=5.0, *)";
    String SUPPORTED_USER_AGENT_VALUE_NETSCAPE = "(Netscape, *, *) (Mozilla,*,*)";

    String ALLOW_BROWSER_YES = "Yes";
    String ALLOW_BROWSER_NO = "No";
    
    
}
