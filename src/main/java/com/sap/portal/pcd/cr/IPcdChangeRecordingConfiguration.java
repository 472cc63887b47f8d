package com.sap.portal.pcd.cr;

import java.util.Set;

/**
 * Recording only applies while isChangeRecordingActive is true.
 */
public interface IPcdChangeRecordingConfiguration {
    
    /**
     * The constant name is spelled SEPERATOR, and callers must use that spelling.
     */
    public static final String MULTI_VALUE_PROPERTY_SEPERATOR = ",";
    
    /**
     * Get status of change recording.
     * Value is set in system profile-template of the application
     *
     * @return true if change recording is currently activated, false otherwise
     */
    public boolean isChangeRecordingActive();
    
    public boolean isExportExplicitDependenciesEnabled();
    
    public Set<String> getExcludedNamespaces();
    
    public Set<String> getExcludedLocations();

    public Set<String> getIncludedLocations();

    public Set<String> getSystemLocations();
    
    /**
     * This governs whether imported objects are recorded.
     */
    public boolean isRecordingOfImportsEnabled();
    
    /**
    * @return true if change recording locking is enabled, false otherwise
    */
    public boolean isChangeRecordingLockingEnabled();
    
    /**
     * Getter for the property 'use default user'
     *
     * @return true if the default user should be used instead of the currently logged in user, false otherwise
     */
    public boolean isUseDefaultUserEnabled();

    /**
     * Getter for the property 'default user id'
     *
     * @return id of the user which should be used as default user
     */
    public String getDefaultUserId();
}
