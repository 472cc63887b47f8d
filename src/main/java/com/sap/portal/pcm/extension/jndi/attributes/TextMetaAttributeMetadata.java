/*
 * Builds a text attribute from just an id and a translation, using a meta attribute definition
 * that is not modifiable and has no valid values.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.attributes.definition.MetaAttributeDefinition;
import com.sap.portal.pcm.extension.multilang.TranslationData;

public class TextMetaAttributeMetadata extends TextAttributeMetaData {
    public TextMetaAttributeMetadata(String id, TranslationData translation) {
        super(new MetaAttributeDefinition(id, false, null), translation);
    }
}
