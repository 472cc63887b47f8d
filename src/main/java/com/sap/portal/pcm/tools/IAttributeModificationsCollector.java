package com.sap.portal.pcm.tools;

/**
 * Interface to collect attributes changes from and additional PCD resource allowing one to modify object during import.
 * Allows semantics to collect set of attributes to modify on the final stage of patching.
 */

public interface IAttributeModificationsCollector {
	 /**
	 *  Allows user to collect changes to the list of changes to be applied to the attributes of the object
	 */
	public void collectAttributesModifications();
	/**
	 *  Notifies user to return changes to the list of changes, that was initialy given to user for modification.
	 */

	public void returnAttributesModifications();

}
