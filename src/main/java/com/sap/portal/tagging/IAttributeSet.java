package com.sap.portal.tagging;

import java.io.Serializable;
import java.util.Set;

/**
 * An attribute map. Attributes can be used to associate various filter 
 * (search) supporting data to the context of a tagging. 
 * Attributes must be created using the {@link ITaggingFactory}.
 * 
 */
public interface IAttributeSet extends Serializable {

	/**
	 * Returns an arbitrary value of an attribute.
	 * @param attributeId the ID of the attribute
	 *
	 * @return the attribute's value
	 */
	String getAttribute(String attributeId);

	/**
	 * Returns the values of an attribute.
	 * @param attributeId the ID of the attribute
	 * 
	 * @return the attributes's values
	 */
	Set<String> getAttributeValues(String attributeId);

	/**
	 * Adds a value to an attribute.
	 * CAUTION: A single attribute can have multiple values. This method adds a value to those multiple values.
	 * @param attributeId the ID of the attribute. For naming conventions
	 * see {@link IAttributeTarget}. If it already exists, the value is added
	 * to the existing set of values.
	 * @param value the attribute's value. If the {@link Tag} already has an
	 * attribute with the given attributeId and value, this attribute is set to
	 * the new value. 
	 */
	void putAttribute (String attributeId, String value);

	/**
	 * Adds multiple values of an attribute.
	 * CAUTION: A single attribute can have multiple values. This method adds values to this 
	 * multiple container.
	 * @param attributeId the ID of the attribute. For naming conventions
	 * see {@link IAttributeTarget}. If it already exists, the value is added
	 * to the existing set of values.
	 * @param values the attribute's values. If the {@link Tag} already has an
	 * attribute with the given attributeId and value, this attribute is set to
	 * the new value. 
	 */
	void putAttributeValues (String attributeId, String[] values);

	/**
	 * Removes an attribute from this set.
	 * @param attributeId the ID of the attribute
	 */
	void removeAttribute(String attributeId);

	/**
	 * Removes an value from a specific attribute which can have multiple values in this set.
	 * @param attributeId the ID of the attribute
	 * @param value the value of the attribute.
	 */
	void removeAttributeValue (String attributeId, String value);
	
	/**
	 * @return Gets the set of attribute IDs wihin this set.
	 */
	Set<String> getAttributeIds();
}
