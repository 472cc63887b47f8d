/*
 * Declares the state of a link: an integer state code, its source and parent link names, a
 * broken-link check, sorting changes, deleted entries, and which attribute ids carry
 * modifications, which can be listed, fetched or removed.
 */
package com.sap.portal.pcm.admin.pcd;

import javax.naming.Name;
import javax.naming.directory.ModificationItem;

public interface IPcmDeltaLinkState
{
	/**
	 * Integer codes for getDeltalinkState, numbered zero through four.
	 */
	class DlState
	{
		public static final int PLAIN_CONTEXT = 0;
		public static final int PLAIN_DELTALINK = 1;
		public static final int INHERITED_CHILD = 2;
		public static final int ADDED_CONTEXT = 3;
		public static final int ADDED_DELTALINK = 4;
	}
		
	int getDeltalinkState();
	Name getSourceURL();
	boolean containsAttributeModifications();
	boolean sortingIsModified();
	String[] getModifiedAttributeIds();
	ModificationItem[] getModifications(String attributeId) throws IllegalStateException;
	boolean isBrokenDeltaLink();
	
	Name getParentDeltaLink();
	boolean removeAttributeModifications(String[] attributeIds);
	boolean attributeIsInheritedAsFinal(String attributeId);
			
	String[] getDeletedEntries();
}
