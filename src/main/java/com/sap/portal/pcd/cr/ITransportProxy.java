package com.sap.portal.pcd.cr;

import com.sap.portal.pcd.cr.exceptions.PcdChangeRecordingException;

import java.io.InputStream;
import java.util.Collection;

/**
 * An import is two steps. startImport stages the data, and nothing is visible until finishImport
 * commits it; passing false to finishImport rolls back instead. Several startImport calls may
 * share one finishImport, which then commits or rolls back all of them together. If startImport
 * fails, no context exists and a following finishImport fails too. startImport returns null for a
 * full backup, so callers must not assume a change list id. Exports include only objects inside
 * the archive: references to the outside are left out, and a dangling reference fails the whole
 * export. importObjectMeta works against the last import.
 */
public interface ITransportProxy {

    /**
     * Exports a bunch of objects to a sealed stream.
     *
     * @param objectsToExport List of objects to export. Objects should always be named and in case of
     *  folders the children are handled automatically.
     *
     * @return stream containing the transport archive if all references to objects within the archive exist. References
     *  to the outside will not be added.
     *
     * @throws PcdChangeRecordingException thrown if any of the requested object accesses fails or any of
     *  the references is dangling.
     */
    public InputStream getCrDataExportStream(Collection<String> objectsToExport) throws PcdChangeRecordingException;
    
    /**
     * Exports a bunch of objects to a sealed stream.
     *
     * @param changelistId Id of the changelist the objects belong to
     * @param objectsToExport List of objects to export. Objects should always be named and in case of
     *  folders the children are handled automatically.
     *
     * @return stream containing the transport archive if all references to objects within the archive exist. References
     *  to the outside will not be added.
     *
     * @throws PcdChangeRecordingException thrown if any of the requested object accesses fails or any of
     *  the references is dangling.
     */
    public InputStream getCrDataExportStream(String changelistId, Collection<String> objectsToExport) throws PcdChangeRecordingException;

    /**
     * Imports the contents of a given data stream that must be some CR data.
     * The import will not result in objects coming from import being directly available.
     * In order to commit the import of the stream, the importCRData finish must be called too.
     *
     * @param crDataStream Data containing the CR data
     *
     * @return ChangeListId where the data has been added to, will be null for full backup of system.
     * The id of the changelist in which data has been added.
     * In case of import after full export from one system to another, a new changelist will be created.
     * If data came from transport or project landscape, the current changelist of the importing session
     * will be returned.
      *
     * @throws PcdChangeRecordingException if the import fails. In such a case no common context has been
     *  created and a finish call will fail.
     */
    public String startImport(InputStream crDataStream) throws PcdChangeRecordingException;
    
    /**
     * Commits/rollsback the changes made as part of importCRData. If several streams
     * have to be imported several sequences of import, finish will be needed. All imports done
     * before the finish call are committed/rolled back with the finish too.
     *
     * @param changelistId Id of the changelist returned by the import
     * @param commit True for commit and false for rollback.
     *
     * @throws PcdChangeRecordingException if the finish import raises an error. If the import failed
     *  no transaction is active. If the import succeeded and the finish raises a error, either the changes
     *  are fully rollback back or fully committed. An implementation must guarantee, that there is no inconsistent
     *  state reachable.
     */
    public void finishImport(String changelistId, boolean commit) throws PcdChangeRecordingException;
    
    /**
     * Imports the properties of a given list of objects that reference an object from the last import.
     *
     * @param changelistId Id of the changelist of the import
     * @param objectNames Collection of object names to read only basic meta data from
     *
     * @throws PcdChangeRecordingException thrown if not all objects have been imported or the not all dependencies
     *  could be resolved.
     */
    public void importObjectMeta(String changelistId, Collection<String> objectNames) throws PcdChangeRecordingException;
    
    /**
     * Imports the properties of a given object that references an object from the last import.
     *
     * @param changelistId Id of the changelist of the import
     * @param objectId Id of the object for which basic meta data shall be imported
     *
     * @throws PcdChangeRecordingException thrown if not all objects have been imported or the not all dependencies
     *  could be resolved.
     */
    public void importObjectMeta(String changelistId, String objectId) throws PcdChangeRecordingException;
}
