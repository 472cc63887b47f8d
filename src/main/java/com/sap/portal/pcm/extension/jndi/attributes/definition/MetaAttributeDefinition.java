/*
 * Attribute definition with only an id, modifiability and valid values; it has no category or
 * texts and is neither visible nor mandatory.
 */
package com.sap.portal.pcm.extension.jndi.attributes.definition;

public class MetaAttributeDefinition extends AttributeDefinition {
    public MetaAttributeDefinition(String attributeId, boolean isModifyable,
            ValidValueDefinition[] validValues) {
        super(attributeId, null, false, false, isModifyable, null, null, false, null, null,
                validValues);
    }
}
