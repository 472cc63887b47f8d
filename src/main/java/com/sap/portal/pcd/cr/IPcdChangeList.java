package com.sap.portal.pcd.cr;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * getTitle with a null locale returns a placeholder title, not null. getObjectVersions may or may
 * not form a tree, so callers must not assume nesting. A default change list collects no objects
 * until it has been enabled.
 */
public interface IPcdChangeList 
{
    /**
     * These are the life-cycle states a change list can report through getState.
     */
    public static enum ChangeListState { OPEN, CLOSED, ATTACHED, RELEASED};
    
    /**
     * Method to get the title of the changelist
     * @param locale locale id for the title, if null a dummy title will be returned
     * @return the title of the changelist
     */
    public String getTitle(Locale locale);


    /**
     * Method to get the description of the changelist
     * @param locale locale id for the description
     * @return the description of the changelist
     */
    public String getDescription(Locale locale);


    /**
     * Returns the identifier of the change list. The identifier could be used to
     * identify the current change list or modify/delete the current change list
     * over the IPcdChangeRecordingSession.
     * 
     * @return identifier of the change list
     */
    public String getChangeListId();

    /**
     * Returns the current owner of the change list
     * @return current owner of the change list
     */ 
    public String getOwnerId();
    
    /**
     * Returns the state of this changelist. The state of a changelist is used
     * to indicate its current life cycle state.
     *
     * @return current status of the changelist
     */
    public ChangeListState getState();
    
    /**
     * Returns the list of object versions that are contained in this changelist. This list
     * might represent a tree structure of object versions but must not necessarily represent it.
     *
     * @return The list of object versions
     */
    public List<IPcdObjectVersion> getObjectVersions();
    
    
    /**
     * Returns true if and only if the changelist is the default one.
     * A default changelist collects no objects untill it has been enabled.
     *
     * @return true iff this Changelist is the default one.
     */
	public boolean isDefault();


    /**
     * Returns the navigation URL of the changelist.
     *
     * @return The navigation URL of the changelist.
     */
	public String getNavigationUrl();
	
    /**
     * Returns the identifiers of registered Tansport Requests.
     *
     * @return The identifiers of the registered transport requests.
     */
	public Collection<String> getTransportRequestIds();
}
