package com.sap.portal.pcd.cr;

import com.sap.portal.pcd.cr.exceptions.PcdChangeRecordingException;

import java.util.Locale;
import java.util.Set;

/**
 * getChangeList returns null once the version is released, so callers must check for null.
 * isOwnedBy takes the user as Object and may throw a checked exception. getChangeOperations
 * returns ids; getChangeOperationCaption resolves them to text. The NONE modification type is a
 * valid value and must be handled.
 */
public interface IPcdObjectVersion {

    /**
     * Types of object modifications which could be performed by a client within a version.
     */
    public static enum ModificationType { CREATE, DELETE, UPDATE, NONE };
       
    /**
     * Returns the unique identifier of the corresponding object.
     *
     * @return name of PCD object
     */
    public String getObjectId();


    /**
     * Returns unique version identifier of the object version.
     *
     * @return identifier of object version
     */
    public String getVersionId();


    /**
     * Returns the title of the corresponding object.
     *
     * @param locale Locale to be used for the title
     *
     * @return title of object
     */
    public String getTitle(Locale locale);

    /**
     * Returns the type of the corresponding object.
     *
     * @return type of object
     */
    public String getObjectType();
    
    /**
     * Returns the URL of the object for navigation portposes.
     *
     * @return URL of object
     */
    public String getNavigationUrl();

    /**
     * Returns the change list to which the object version belongs.
     *
     * @return change list entry or null, if the object version has been released
     */
    public IPcdChangeList getChangeList();

    /**
     * Returns the modification type of this object version.
     *
     * @return modification type of the object version
     */
    public ModificationType getModificationType();
    
    /**
     * Returns true if and only if the ObjectVersion is checked out.
     *
     * @return true iff the ObjectVersion is checked out.
     */
    public boolean isCheckedOut();

    /**
    * Returns the change operations that describe why or how the corresponding object was changed within a change list.
    * For the example of creating a WSRP producer the change operation might be "create wsrp producer" or similar.
    *
    * @return ids of the change operations of this object version.
    */
    public Set<String> getChangeOperations();
    
    /**
    * Returns whether this object version is owned by the given user.
    *
    * @return true iff the object version is owned by the given user
    */
    public boolean isOwnedBy(Object user) throws PcdChangeRecordingException;
}
