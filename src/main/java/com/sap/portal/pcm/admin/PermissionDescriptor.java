package com.sap.portal.pcm.admin;

/**
 * This permission descriptor contains 1) The allowed permissions 2) The descriptive string describes 
 * inherited or fixed permissions for given role. 
 */
public class PermissionDescriptor
{
    
    protected String[] allowedPermissions;
    protected String   descriptiveString;
    
    public PermissionDescriptor( String[] allowedPermissions, String descriptiveString)
    {
        // The caller's array is kept as passed, with no copy, so later writes to it show through
        // getAllowedPermissions.
        this.allowedPermissions = allowedPermissions;
        this.descriptiveString = descriptiveString;
    }
    
    /**
     * Generic access to get all permission which are currently allowed for a certain subject.
     * The permission string is an internal string and should not be displayed to the user
     * directly. In order to get the localized / user visible permission title one must call
     * getPermissionTitle.
     * @return The allowed permissions
     */
    public String[] getAllowedPermissions()
    {
        // Returns the stored array itself, so a caller writing to it changes this descriptor.
        return this.allowedPermissions;
    }
    
    public String getDescriptiveString()
    {
        return this.descriptiveString;
    }
    
    /**
     * Despite the singular name, this replaces the whole array.
     */
    public void setAllowedPermission(String[] allowedPermission)
    {
        this.allowedPermissions = allowedPermission;
    }
    
    public void setDescriptiveString(String descriptiveString)
    {
        this.descriptiveString = descriptiveString ;
    }
}
