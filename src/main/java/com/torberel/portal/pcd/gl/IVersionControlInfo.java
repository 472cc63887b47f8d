/*
 * Declares only getters on a unit's version control state; of these, only isInSync and
 * getActivities may throw NamingException.
 */
package com.torberel.portal.pcd.gl;

import javax.naming.NamingException;

/**
 * Version control state of a PCD unit.
 */
public interface IVersionControlInfo {

    boolean isGenerated();

    boolean isVersionControlled();

    int getRepositoryState();

    int getDiState();

    boolean isInSync() throws NamingException;

    boolean isExclusivelyCheckedOut();

    boolean isForeignCheckedOut();

    String[] getCheckedOutBy();

    int getObjectionForChange();

    Object[] getActivities() throws NamingException;
}
