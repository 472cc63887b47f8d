package com.sap.portal.pcm.admin;

import javax.naming.NamingException;

/**
 * An interface that provides those methods necessary to support version control for PCD objects.
 */
public interface IVersionControl{

    /**
     * Key for passing the activity through the environment.
     */
    String ACTIVITY_ENV_KEY = "com.sap.portal.pcd.version.Activity";

    /** change allowed */
    int NO_OBJECTIONS_FOR_CHANGE = -1;
    /** distributed innovation mode not active */
    int DI_NOT_ACTIVE            = 1;
    /** no change allowed since in distributed innovation mode */
    int DI_ACTIVE                = 2;
    /** DI mode, local repair necessary */
    int DI_LOCAL_REPAIR          = 3;
    /** DI mode, change unallowed */
    int DI_UNCHANGEABLE          = 4;
    /** local object */
    int LOCAL                    = 5;
    /** generated object (CTS), not changeable */
    int LOCAL_GENERATED          = 6;
    /** the object is under version control and checked in */
    int CHECKED_IN               = 7;
    /** the object is under version control and checked out for edit in the current development activity */
    int CHECKED_OUT_FOR_EDIT      = 8;
    /** the object is under version control and checked out for add in the current development activity */
    int CHECKED_OUT_FOR_ADD       = 9;
    /** the content of the object is in sync with the repository */
    int IN_SYNC                  = 10;
    /** the properties of the object are out of state (not in sync) with repository */
    int OUT_OF_SYNC              = 11;

    /**
     *
     * @return true, if the object is generated.
     */
    boolean isGenerated();

    /**
     *
     * @return return true, if this object is under version control.
     */
    boolean isVersionControlled();

    /**
     * @return The state of this object with respect to the repository.
     */
    int getRepositoryState();

    /**
     * @return The state of this object with respect to DI mode.
     */
    int getDiState();

    /**
     * @return true if this object is in sync
     */
    boolean isInSync();

    /**
     * @return true if this node is checked out exclusively.
     */
    boolean isExclusivelyCheckedOut();

    /**
     * @return a array of ids of those that checked out the current object
     */
    String[] getCheckedOutBy();

    /**
     * @return a constant describing the objection against changing this object.
     */
    int getObjectionForChange();

    /**
     * @return true, if the version control properties are valid for children too.
     * Otherwise properties are valid for each individual object.
     */
    boolean appliesToChildren();

    /**
     * @return an array of activities if any exist for this object. Otherwise, an array with no elements should
     *         be returned.
     */
    Object[] getActivities();

    /**
     * Checks out this object.
     *
     * @param activityInfo the activity
     * @param doForAdd whether to check out for add
     * @exception NamingException thrown out by this method if sthg goes wrong.
     */
    void checkOutForEdit(Object activityInfo, boolean doForAdd) throws NamingException;

    /**
     * Checks whether this object is checked out in another activity then the current.
     */
    boolean isForeignCheckedOut();

    /**
     * Returns the URL of the version controlled object.
     * If an object is not version controlled it returns null.
     */
    String getUrlOfVersionControlledObject();
}
