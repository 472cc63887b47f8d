/*
 * Records the result of checking one authorization requirement: whether permission is held, plus
 * an error code. A new instance starts out permitted with a null error code, and stays that way
 * until the setters change it.
 */
package com.sap.portal.prt.hook;

public class AuthRequirementInfo
{
    
    public AuthRequirementInfo(String authRequirement)
    {
        mm_authRequirement = authRequirement;
        mm_hasPermissions = true;
        mm_errorCode = null;
    }

    public void setErrorCode(String errorCode)
    {
        mm_errorCode = errorCode;

    }

    public void setHasPermissions(boolean hasPermissions)
    {
        mm_hasPermissions = hasPermissions;
    }

    public boolean hasPermissions()
    {
        return mm_hasPermissions;
    }

    public String getErrorCode()
    {
        return mm_errorCode;
    }

    private String mm_authRequirement;
    
    private boolean mm_hasPermissions;

    private String mm_errorCode;
}
