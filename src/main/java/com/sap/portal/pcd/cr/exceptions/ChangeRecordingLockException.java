package com.sap.portal.pcd.cr.exceptions;

/**
 * An exception signaling that a LoB lock could not be acquired or another exception occurred
 * during the current transaction. The attempted operation was thus canceled.
 * The active transaction was set to rollback-only.
 */
public class ChangeRecordingLockException extends PcdChangeRecordingException {
	/**
	 * When this is thrown, the active transaction is already set to rollback-only, so any further
	 * work in that transaction cannot commit.
	 */
	public ChangeRecordingLockException() {
	}
	
	public ChangeRecordingLockException(String message, Throwable cause) {
		super(message, cause);
	}

    public ChangeRecordingLockException(String message) {
        super(message);
   }
    
    public ChangeRecordingLockException(Throwable exception) {
        super(exception);
   }

    private static final long serialVersionUID = 1L;
}
