/*
 * Abstract base for updatable multi-value attributes that adds only string parsing: the locale is
 * ignored and the text is turned into a value list by AttributeValueList.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.admin.util.AttributeValueList;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;

import java.util.Locale;

/**
 * Base class for attributes of multi value types that are updatable.
 *  
 */
public abstract class UpdatableListAttributeMetaData extends ListAttributeMetaData implements
        IUpdatableAttributeMetaData {
    public UpdatableListAttributeMetaData(AttributeDefinition def) {
        super(def);
    }

    public Object parseValue(Locale locale, String value) {
        return AttributeValueList.stringToValueList(value);
    }
}
