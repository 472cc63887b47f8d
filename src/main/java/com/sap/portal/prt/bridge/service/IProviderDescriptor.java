package com.sap.portal.prt.bridge.service;

/**
 * This interface provides the functionality from the IProviderDescriptor interface 
 * of the PRT engine.  
 */
public interface IProviderDescriptor {

    /**
     * Get the component name of the provider.
     * @return Component name of the provider (eg "com.sap.portal.prt.dbiview")
     */
    public String getComponentName();

    /**
     * Get the description of the provider.
     * @return Description of the provider.
     */
    public String getDescription();

    /**
     * Get the displayname (Top name of the provider (eg "Version 4.x")
     * @return Display name of the provider. It is the top level name 
     * to be shown as first level of menu.
     */
    public String getDisplayName();

    /**
     * Get the name of the group for the provider that he will be 
     * shown in the BI Launchpad.
     * @return Group name for the Launchpad.
     */
    public String getGroupName();

    /**
     * Is the provider an iview or an application.
     * @return <code>true</code> if the provider is an application, <code>false</code> if the provider is an iview.
     */
    public boolean isCore();

    /**
     * Get the major version of the component.
     * @return Major version of the component (eg "6").
     */
    public String getMajorVersion();

    /**
     * Get the micro version of the component.
     * @return Micro version of the component (eg "0").
     */
    public String getMicroVersion();

    /**
     * Get the minor version of the component.
     * @return Minor version of the component (eg "20").
     */
    public String getMinorVersion();

    /**
     * Get the name of the provider for display on the launchpad.
     * @return Provider name (eg "cms query2").
     */
    public String getProviderName();

    /**
     * Get the mode how provider shall start.
     * @return    0 == on demand<br>1 == on start<br>
     */
    public byte getStartupmode();

    /**
     * Set the component name of the provider.
     * @param componentName (eg "com.sap.portal.prt.dbiview")
     */
    public void setComponentName(String componentName);

    /**
     * Set the description of the provider.
     * @param description Description of the provider.
     */
    public void setDescription(String description);

    /**
     * Set the displayname (Top name of the provider (eg "Version 4.x")
     * @param displayName Display name of the provider. It is the top level name 
     * to be shown as first level of menu.
     */
    public void setDisplayName(String displayName);

    /**
     * Set the name of the group for the provider that it will be 
     * shown in the BI Launchpad.
     * @param groupName for the Launchpad.
     */
    public void setGroupName(String groupName);

    /**
     * Is the provider an iview or an application.
     * @param iscore <code>true</code> if the provider is an application, <code>false</code> if the provider is an iview.
     */
    public void setIscore(boolean iscore);

    /**
     * Set the major version of the component.
     * @param majorVersion of the component (eg "6").
     */
    public void setMajorVersion(String majorVersion);

    /**
     * Set the micro version of the component.
     * @param microVersion Micro version of the component (eg "0").
     */
    public void setMicroVersion(String microVersion);

    /**
     * Set the minor version of the component.
     * @param minorVersion of the component (eg "20").
     */
    public void setMinorVersion(String minorVersion);

    /**
     * Set the name of the provider for display on the launchpad.
     * @param providerName (eg "cms query2").
     */
    public void setProviderName(String providerName);

    /**
     * Set the mode how provider shall start.
     * @param startupmode ==  0 == on demand<br>1 == on start<br>
     */
    public void setStartupmode(byte startupmode);

}
