package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;

/**
 * Base class for attributes of simple types that are updatable.
 *  
 */
public abstract class UpdatableSimpleAttributeMetaData extends SimpleAttributeMetaData implements
        IUpdatableAttributeMetaData {
    public UpdatableSimpleAttributeMetaData(AttributeDefinition def, Class valueType) {
        // Stays abstract, so whatever IUpdatableAttributeMetaData declares is left to concrete
        // subclasses.
        super(def, valueType);
    }
}
