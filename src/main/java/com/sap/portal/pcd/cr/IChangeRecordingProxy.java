package com.sap.portal.pcd.cr;

import java.util.Locale;
import java.util.Map;

import javax.naming.Name;

/**
 * isRecorded has Name and String overloads that must give the same answer for the same object.
 * setChangeRecordingProperties silently does nothing outside a CEI context, so a caller gets no
 * signal that nothing was set. Users are passed as Object.
 */
public interface IChangeRecordingProxy {

    /**
     * Returns the configuration object containing this information about change recording
     * and workflow.
     *
     * @return Instance of IPcdChangeRecordingConfiguration
     */
    public IPcdChangeRecordingConfiguration getConfiguration();

    /**
     * Returns if the given object has to be recorded
     * @param objectName object name of object to be tested
     * @return true if a recording is allowed, false if none of the CR features can be used for this object.
     *
     */
    public boolean isRecorded(Name objectName);
    
    /**
     * Returns if the given object has to be recorded
     * @param objectId banking id of object to be tested
     * @return true if a recording is allowed, false if none of the CR features can be used for this object.
     *
     */
    public boolean isRecorded(String objectId); 
    
    /**
     * Returns a session for the given user, the user shall have sufficient rights for change recording.
     *
     * @param user User to perform actions for
     * @param locale Locale of the session
     *
     * @return Instance of IChangeRecordingSession
     */
    public IChangeRecordingSession getChangeRecordingSession(Object user, Locale locale);

    /**
     * Sets properties of change recording. This method is only allowed to be called
     * from CEI context. Otherwise it will return gracefully without setting
     * anything.
     *
     * @param properties set of properties related to change recording
     */
    public void setChangeRecordingProperties(Map<String, Object> properties);

    /**
     * Get an instance of ITransportProxy in order to do the
     * export and import actions of CR data.
     *
     * @param controller Controller object needed for the import.
     * 
     * @return Instance of ITransportProxy
     */
    public ITransportProxy getTransportProxy(Object controller);
}
