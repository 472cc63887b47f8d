/*
 * Adds to the metadata exception the list of names that could not be locked and whether a model
 * lock failed; the thrower sets both after construction.
 */
package com.sap.portal.pcm.metadata.exceptions;

import java.util.List;

/**
 * Exception thrown when model sync could not lock some models.
 * 
 * 
 */
public class ModelSyncLockingException extends PcmMetadataException {

    /**
     * Stays null until set; the setter stores the caller's list itself, so later changes to that
     * list show here.
     */
    private List<String> lockFailedNames = null;

    private boolean modelLockFailed = false;

    public void setLockFailedNames(List<String> names) {
        lockFailedNames = names;
    }

    public List<String> getLockFailedNames() {
        return lockFailedNames;
    }

    public boolean getModelLockFailed() {
        return modelLockFailed;
    }

    public void setModelLockFailed(boolean val) {
        modelLockFailed = val;
    }
}
