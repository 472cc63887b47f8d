package com.sap.portal.tagging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An attribute map. Attribuets can be used to associate various filter 
 * (search) supporting data to the context of a tagging. Each attribute has an 
 * ID and one or more values. An {@link AttributeSet} must be created exclusively
 * through the {@link ITaggingFactory}
 * 
 */
public class AttributeSet implements IAttributeSet {
	private static final long serialVersionUID = 6754663062863885667L;
	
	private Map<String,Set<String>> attributes = null;
	
	public AttributeSet() {
		attributes = new HashMap<String,Set<String>>();
	}
	
	/**
	 * The given map is kept as is, not copied, so later changes through either reference show up
	 * in both.
	 */
	public AttributeSet(Map<String,Set<String>> attributes) {
		this.attributes = attributes;
	}
	
	public String getAttribute(String attributeId) {
		String value = null;
		Set<String> values = getExistingAttributeValues(attributeId);
		// Returns null for an unknown or empty attribute. With several values, which one comes
		// first depends on HashSet order.
		if (!values.isEmpty()) {
			// just return the first entry
			value = values.iterator().next();
		}
		return value;		
	}

	/**
	 * Returns the live set, so changes made through it change this attribute directly.
	 */
	public Set<String> getAttributeValues(String attributeId) {
		return getExistingAttributeValues(attributeId);
	}

	public void putAttribute(String attributeId, String value) {
		Set<String> existingValues = getExistingAttributeValues(attributeId);
		existingValues.add(value);
	}

	public void putAttributeValues(String attributeId, String[] values) {
		Set<String> existingValues = getExistingAttributeValues(attributeId);
		for (String value : values) {
			existingValues.add(value);
		}
	}
	
	public void removeAttribute(String attribtueId) {
		attributes.remove(attribtueId);
	}

	public void removeAttributeValue(String attributeId, String value) {
		Set<String> values = getExistingAttributeValues(attributeId);
		values.remove(value);
	}
	
	public Set<String> getAttributeIds() {
		return attributes.keySet();
	}

	/**
	 * An unknown ID gets an empty set stored for it. So even reads and removeAttributeValue add
	 * the ID to getAttributeIds.
	 */
	private Set<String> getExistingAttributeValues(String attributeId) {
		Set<String> existingValues = attributes.get(attributeId);
		if (existingValues == null) {
			existingValues = new HashSet<String>();
			attributes.put(attributeId, existingValues);
		}
		return existingValues;
	}

}
