package com.sap.portal.tagging;

import java.io.Serializable;

/**
 * Represents a single tag used for a tagging. 
 * 
 * A {@link ITag} consists of the <i>value</i> and the <i>namespace</i>. Each
 * tags' attribute is valid only within it's namespace. This allows different
 * applications to tag objects with the same tag value but with different
 * attributes.
 * 
 * Always to be created via {@link ITaggingFactory}
 */
public interface ITag extends Serializable {
	
	/**
	 * @return The namespace for this tag.
	 */
	String getNamespace();
	
	/**
	 * @return The tag value.
	 */
	String getValue();
	
	/**
	 *  Compares the parameter object with this one. The objects are considered 
	 * equal if and only if their value and namespace strings are equal.
	 *
	 * @return Returns true if this object is equal to otherTag. 
	 */
	boolean equals(ITag otherTag);
}
