/*
 * Metadata for multi-valued attributes: valueType is List, createAttribute wraps the value in a
 * ListAttribute, and a multivalue=true meta-attribute is added.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.admin.util.AttributeValueList;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.naming.directory.Attribute;

public abstract class ListAttributeMetaData extends AttributeMetaData {
	public ListAttributeMetaData(AttributeDefinition def) {
		super(def, java.util.List.class);
	}
	
	public Attribute createAttribute(Object value) {
		if (value == null) {
			// A null value becomes a fresh empty ArrayList, so the attribute always holds a
			// mutable list; any other non-List value throws IllegalArgumentException.
			value= new ArrayList();
		}
		if (!(value instanceof List)) {
			throw new IllegalArgumentException();
		}

		return new ListAttribute(this, (List) value);
	}
	
	public int getType() {
		return 4;
	}
    
	public String formatValue(AttributeImpl attribute, Locale locale) {
		// Unlike the base formatValue, there is no check that the attribute belongs to this
		// metadata.
		return AttributeValueList.valueListToString((List) attribute.value);
	}

	protected Collection createMetaAttributes() {
		Collection res= super.createMetaAttributes();
		// Appended after the base entries, so it comes last in the ordered set.
		res.add(new FinalStringMetaAttribute("multivalue", "true"));
		return res;
	}
}
