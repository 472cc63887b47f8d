package com.sap.portal.prt.bridge.service;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Provider descriptor that can travel as one delimited string. toString writes ten fields in a
 * fixed order, and the String constructor reads them back in the same order.
 */
public class ProviderDescriptor implements IProviderDescriptor, Serializable {

    /**
     * The String constructor splits on this exact string, so empty fields are kept. A value
     * containing "||" still splits that value.
     */
    private static final String DELIMITER = "||";

    private String mm_componentName; //This is the component name
    
    private String mm_displayName; //This is the display name of the provider
    
    private String mm_providerName; // this is the name of the provider
    
    private String mm_description; //This is the component description   
    
    private String mm_majorVersion; //major version of the component
    
    private String mm_minorVersion;
   
    private String mm_microVersion; // patch of the component
    
    private String mm_groupName;

    private Boolean mm_iscore = new Boolean(false); //Is this an iview or an application

    private Byte mm_startupmode;
        
    /**
     * Versions default to empty strings and the other text fields to null. After a trip through
     * toString and the String constructor, the null text fields read back as the string "null".
     */
    public ProviderDescriptor() {
	    mm_componentName = null;
        mm_displayName = null;
        mm_providerName = null;
        mm_description = null;
        mm_majorVersion = "";
        mm_minorVersion = "";
        mm_microVersion = "";
        mm_groupName = null;
        mm_iscore = new Boolean(false);
        mm_startupmode = new Byte((byte)0);        
    }
    
    public ProviderDescriptor( String fromStringData ) throws IllegalArgumentException{
	    String[] parser = fromStringData.split( "\\|\\|", -1 );
	    // Fewer than 10 tokens is rejected; tokens after the tenth are ignored.
	    if( parser.length < 10 ) throw new IllegalArgumentException( "Mal formed content" );
	    mm_componentName = parser[0];
	    mm_displayName = parser[1];
	    mm_providerName = parser[2];
	    mm_description = parser[3];
	    mm_majorVersion = parser[4];
	    mm_minorVersion = parser[5];
	    mm_microVersion = parser[6];
	    mm_groupName = parser[7];
	    // Any token other than "true", ignoring case, gives false.
	    mm_iscore = Boolean.valueOf( parser[8] );
	    // A non-numeric token or a value outside -128..127 throws NumberFormatException, which is
	    // an IllegalArgumentException.
	    mm_startupmode = new Byte(Byte.parseByte(parser[9]));
    }
    
    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getComponentName()
     */
    public String getComponentName() {
        return mm_componentName;
    }
    

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getDescription()
     */
    public String getDescription() {
        return mm_description;
    }
 
    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getDisplayName()
     */
    public String getDisplayName() {
        return mm_displayName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getGroupName()
     */
    public String getGroupName() {
        return mm_groupName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#isCore()
     */
    public boolean isCore() {
        return mm_iscore.booleanValue();
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getMajorVersion()
     */
    public String getMajorVersion() {
        return mm_majorVersion;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getMicroVersion()
     */
    public String getMicroVersion() {
        return mm_microVersion;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getMinorVersion()
     */
    public String getMinorVersion() {
        return mm_minorVersion;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getProviderName()
     */
    public String getProviderName() {
        return mm_providerName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#getStartupmode()
     */
    public byte getStartupmode() {
        return mm_startupmode.byteValue();
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setComponentName(java.lang.String)
     */
    public void setComponentName(String componentName) {
        this.mm_componentName = componentName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setDescription(java.lang.String)
     */
    public void setDescription(String description) {
        this.mm_description = description;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setDisplayName(java.lang.String)
     */
    public void setDisplayName(String displayName) {
        this.mm_displayName = displayName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setGroupName(java.lang.String)
     */
    public void setGroupName(String groupName) {
        this.mm_groupName = groupName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setIscore(boolean)
     */
    public void setIscore(boolean iscore) {
        this.mm_iscore = new Boolean(iscore);
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setMajorVersion(java.lang.String)
     */
    public void setMajorVersion(String majorVersion) {
        this.mm_majorVersion = majorVersion;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setMicroVersion(java.lang.String)
     */
    public void setMicroVersion(String microVersion) {
        this.mm_microVersion = microVersion;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setMinorVersion(java.lang.String)
     */
    public void setMinorVersion(String minorVersion) {
        this.mm_minorVersion = minorVersion;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setProviderName(java.lang.String)
     */
    public void setProviderName(String providerName) {
        this.mm_providerName = providerName;
    }

    /**
     * @see com.sap.portal.prt.bridge.service.IProviderDescriptor#setStartupmode(byte)
     */
    public void setStartupmode(byte startupmode) {
        this.mm_startupmode = new Byte(startupmode);
    }
    
    /**
     * A null field is written as "null" and reads back as that string, not as null.
     */
    public String toString(){
	    return  mm_componentName + DELIMITER +
			    mm_displayName   + DELIMITER +
			    mm_providerName  + DELIMITER +
			    mm_description   + DELIMITER +
			    mm_majorVersion  + DELIMITER +
			    mm_minorVersion  + DELIMITER +
			    mm_microVersion  + DELIMITER + 
			    mm_groupName    + DELIMITER + 
			    ( mm_iscore.booleanValue() ? "true" : "false" ) + DELIMITER + 
				mm_startupmode ;
    }
}
