package com.torberel.portal.pcd.gl;

import java.util.Iterator;

import javax.naming.directory.ModificationItem;

/**
 * What a delta link changed against its target.
 */
public interface IDlModificationState {

    ModificationItem[] getModifications(String attributeId);

    boolean sortingIsModified();

    /** The ids (Strings) of the attributes the link changed. */
    Iterator getModifiedAttributeIds();

    boolean attributeIsInheritedAsFinal(String attributeId);

    /** The names of the target's children the link removed. */
    Iterator getDeletedEntries();
}
