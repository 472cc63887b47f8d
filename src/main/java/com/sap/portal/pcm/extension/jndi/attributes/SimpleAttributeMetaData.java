package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;

import javax.naming.directory.Attribute;

/**
 * Represents an attribute of simple type.
 *
 */
public abstract class SimpleAttributeMetaData extends AttributeMetaData {
    public SimpleAttributeMetaData(AttributeDefinition def, Class valueType) {
        super(def, valueType);
    }

    /**
     * Creates an attribute of simple type.
     */
    public Attribute createAttribute(Object value) {
        // Every call returns a new AttributeImpl that refers back to this metadata and holds the
        // given value.
        return new AttributeImpl(this, value);
    }
}
