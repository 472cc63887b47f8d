package com.sap.portal.pcd.cr;

import com.sap.portal.pcd.cr.exceptions.PcdChangeRecordingException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Name;

/**
 * Each checkout kind (delete, edit, add) and saveObjectVersion has a Name overload and a String id
 * overload, and both must behave alike.
 */
public interface IChangeRecordingSession {
    
    /**
     * Object will be checked out of its currently active changelist. 
     * For objects that have not been changed before, this is the default changelist.
     * Objects which reside within the "ChangeListLocation", will get a lock.
     * This lock prevents other objects from getting a lock on them, deleting 
     * them from the DB or modifying them with LoB related functionalities.
     * The owner of these objects should use a CR session to get the locks and commit the changes
     * in order to keep objects locked fore a minimum amount of time.  
     * 
     * @param objectId Banking Id of object to be deleted
     * @param objectType Object type of object to be deleted
     * @param locale Locale to be used for description
     * @param description Description of this operation
     * @param changeList ChangeList in which the object shall be deleted, may be null when a default CL should be used.
     * @param properties may contain description and ChangeOperationId
     * @return Object version for which the object will be deleted (status DELETED)
     */
    public IPcdObjectVersion checkoutForDelete(String objectId, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Object will be checked out of its currently active changelist. 
     * For objects that have not been changed before, this is the default changelist.
     * Objects which reside within the "ChangeListLocation", will get a lock.
     * This lock prevents other objects from getting a lock on them, deleting 
     * them from the DB or modifying them with LoB related functionalities.
     * The owner of these objects should use a CR session to get the locks and commit the changes
     * in order to keep objects locked fore a minimum amount of time.
     * 
     * @param objectName Name of object to be deleted
     * @param objectType Object type of object to be deleted
     * @param locale Locale to be used for description
     * @param description Description of this operation
     * @param changeList ChangeList in which the object shall be deleted, may be null when a default CL should be used.
     * @param properties may contain description and ChangeOperationId
     * @return Object version for which the object will be deleted (status DELETED)
     */
    public IPcdObjectVersion checkoutForDelete(Name objectName, String objectType,  Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Object will be checked out of its currently active changelist for an update operation. 
     * For objects that have not been changed before, this is the default changelist.
     * Objects which reside within the "ChangeListLocation", will get a lock.
     * This lock prevents other objects from getting a lock on them, deleting 
     * them from the DB or modifying them with LoB related functionalities.
     * The owner of these objects should use a CR session to get the locks and commit the changes
     * in order to keep objects locked fore a minimum amount of time.
     * 
     * @param objectId Banking Id of object to be updated
     * @param objectType Object type of object to be updated
     * @param locale Locale to be used for description
     * @param description Description of this operation
     * @param changeList ChangeList in which the object shall be updated, may be null when a default CL should be used.
     * @param properties may contain description and ChangeOperationId
     * @return Object version for which the object should be updated
     */
    public IPcdObjectVersion checkoutForEdit(String objectId, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Object will be checked out of its currently active changelist for an update operation. 
     * For objects that have not been changed before, this is the default changelist.
     * Objects which reside within the "ChangeListLocation", will get a lock.
     * This lock prevents other objects from getting a lock on them, deleting 
     * them from the DB or modifying them with LoB related functionalities.
     * The owner of these objects should use a CR session to get the locks and commit the changes
     * in order to keep objects locked fore a minimum amount of time.
     * 
     * @param objectName Name of object to be updated
     * @param objectType Type of object to be updated
     * @param locale Locale to be used for description
     * @param description Description of this operation
     * @param changeList ChangeList in which the object shall be updated, may be null when a default CL should be used.
     * @param properties may contain description and ChangeOperationId
     * @return Details of object name, type and other relevant information are returned within the ObjectVersion object.
     */
    public IPcdObjectVersion checkoutForEdit(Name objectName, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Object will be checked out of its currently active changelist for an add operation. 
     * For objects that have not been changed before, this is the default changelist.
     * Objects which reside within the "ChangeListLocation", will get a lock.
     * This lock prevents other objects from getting a lock on them, deleting 
     * them from the DB or modifying them with LoB related functionalities.
     * The owner of these objects should use a CR session to get the locks and commit the changes
     * in order to keep objects locked fore a minimum amount of time.
     * 
     * @param objectId Banking Id of object to be updated
     * @param objectType Object type of object to be updated
     * @param locale Locale to be used for description
     * @param description Description of this operation
     * @param changeList ChangeList in which the object shall be updated, may be null when a default CL should be used.
     * @param properties may contain description and ChangeOperationId
     * @return Object version for which the object should be added
     */
    public IPcdObjectVersion checkoutForAdd(String objectId, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Object will be checked out of its currently active changelist for an add operation. 
     * For objects that have not been changed before, this is the default changelist.
     * Objects which reside within the "ChangeListLocation", will get a lock.
     * This lock prevents other objects from getting a lock on them, deleting 
     * them from the DB or modifying them with LoB related functionalities.
     * The owner of these objects should use a CR session to get the locks and commit the changes
     * in order to keep objects locked fore a minimum amount of time.
     * 
     * @param objectName Name of object to be updated
     * @param objectType Type of object to be updated
     * @param locale Locale to be used for description
     * @param description Description of this operation
     * @param changeList ChangeList in which the object shall be updated, may be null when a default CL should be used.
     * @param properties may contain description and ChangeOperationId
     * @return Details of object name, type and other relevant information are returned within the ObjectVersion object.
     */
    public IPcdObjectVersion checkoutForAdd(Name objectName, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Saves an object version, keeps the version in submitted state until something happens with the corresponding change list
     * 
     * @param objectName Name of the object to which the version to be saved is attached, may be null
     * @param objectType Object type, may be null
     * @param locale Locale for the description
     * @param description Description of the version that shall be saved
     * @param changeList ChangeList in which the checkout was made. If null the default changelist will be used.
     * @param properties Additional information such as ChangeOperationId and the object itself
     */
    public void saveObjectVersion(Name objectName, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;

    /**
     * Saves an object version, keeps the version in submitted state until something happens with the corresponding change list
     * 
     * @param objectBankingId Id of the object to which the version to be saved is attached, must not be null
     * @param objectType Object type
     * @param locale Locale for the description
     * @param description Description of the version that shall be saved
     * @param changeList ChangeList in which the checkout was made. If null the default changelist will be used.
     * @param properties Additional information such as ChangeOperationId and the object itself
     */
    public void saveObjectVersion(String objectBankingId, String objectType, Locale locale, String description, IPcdChangeList changeList, Map<String, Object> properties) throws PcdChangeRecordingException;
    
    /**
     * Returns the append-only version object for a given object.
     *
     * @param objectId Banking Id of object for which the newest object version should be returned
     */
    public IPcdObjectVersion getObjectVersion(String objectId);

    /**
     * Returns the append-only version object for a given object.
     *
     * @param objectName Name of object for which the newest object version should be returned
     *
     * @return Description of an object version including a name within document object structure
     */
    public IPcdObjectVersion getObjectVersion(Name objectName);

    /**
     * Returns a change list entry.
     *
     * @param changeListId Identifier of change list to return
     *
     * @return Change list entry or null if not found
     */
    public IPcdChangeList getChangeList(String changeListId) throws PcdChangeRecordingException;
    
    /**
     * Returns a list of change lists for a given owner and their current states
     * 
     * @param changeListOwner Specifies the owner of desired change lists. A null value might be handled by using a default user.
     * @param changeListState Desired state for change lists
     * 
     * @return List of change lists of type IPcdChangeList describing change lists for a specific owner and of specific state.
     */
    public List<IPcdChangeList> getChangeLists(Object changeListOwner, IPcdChangeList.ChangeListState changeListState) throws PcdChangeRecordingException;
    
    /**
     * Creates a change operation which can be adjusted to object versions later (see checkout)
     * Used to create "drafts".
     * 
     * @param texts possible translations of the change operation description
     * @return Id of the stored change operation
     */
    public String createChangeOperation(TextLocalePair[] texts);
    
    /**
     * Returns the caption of a change operation (the description)
     * 
     * @param changeOperationId Id of the change operation
     * @return caption of the change operation
     */
    public String getChangeOperationCaption(String changeOperationId);

}
