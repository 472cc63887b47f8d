package com.sap.portal.tagging;

import java.io.Serializable;

/**
 * Represents a single tagging of an object with a specific {@link ITag}.
 * 
 * Always created via {@link ITaggingFactory}
 */
public interface IObjectTagging extends Serializable {

	/**
	 * @return Returns the Object ID. For naming conventions see {@link IObjectTarget}
	 */
	String getObjectId();

	/**
	 * @return Returns the {@link ITag} used for this tagging
	 */
	ITag getTag();

	/**
	 * Compares the parameter object with this one. The objects are considered equal if
	 * and only if their {@link ITag} and their Object ID are equal.
	 * @return Returns true if equal as defined above.
	 */
	boolean equals(IObjectTagging otherObjectTagging);
}
