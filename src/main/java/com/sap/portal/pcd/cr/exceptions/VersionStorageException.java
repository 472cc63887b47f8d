package com.sap.portal.pcd.cr.exceptions;

/**
 * Thrown if a problem with accessing the internal version storage has occurred.
 * Within an update and release of change lists this might lead to a state in which the operation cannot be rolled back.
 * In this case no database transaction is active and the change lists involved need to be cleaned up manually.
 */
public class VersionStorageException extends PcdChangeRecordingException
{
    /**
     * When this is thrown during an update or release, no transaction may be active. The change
     * lists involved then need manual cleanup, because a rollback cannot undo the work.
     */
    public VersionStorageException() {
    }

    public VersionStorageException(String message, Throwable cause) {
        super(message, cause);
    }

    public VersionStorageException(String message) {
        super(message);
   }

    public VersionStorageException(Throwable exception) {
        super(exception);
   }

    private static final long serialVersionUID = 1L;
}
