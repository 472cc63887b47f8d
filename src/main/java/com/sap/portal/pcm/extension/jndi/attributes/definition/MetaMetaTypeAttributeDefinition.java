/*
 * Implements the interface with the id fixed to type and a value given at construction, so only
 * the value varies between instances.
 */
package com.sap.portal.pcm.extension.jndi.attributes.definition;

public class MetaMetaTypeAttributeDefinition implements IMetaMetaAttributeDefinition {
    private final String metaAttributeValue;

    private final String metaAttributeId;

    public MetaMetaTypeAttributeDefinition(String metaAttributeValue) {
        // The value is stored as given and may be null.
        this.metaAttributeValue = metaAttributeValue;
        this.metaAttributeId = "type";
    }

    public String getMetaAttributeValue() {
        return this.metaAttributeValue;
    }

    public String getMetaAttributeId() {
        return this.metaAttributeId;
    }
}
