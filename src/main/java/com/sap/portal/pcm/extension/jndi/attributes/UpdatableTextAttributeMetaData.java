/*
 * Marks text attributes as updatable by type while refusing both update operations. Writing a
 * value to a target and parsing text each throw UnsupportedOperationException, so the value stays
 * the translation held by the parent class.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.TargetFailureException;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;
import com.sap.portal.pcm.extension.multilang.TranslationData;

import java.util.Locale;

public abstract class UpdatableTextAttributeMetaData extends TextAttributeMetaData implements
        IUpdatableAttributeMetaData {
    public UpdatableTextAttributeMetaData(AttributeDefinition def, TranslationData translation) {
        super(def, translation);
    }

    /**
     * Not supported; always throws an UnsupportedOperationException.
     */
    public void updateAttributeValue(Object target, Object value) throws TargetFailureException {
        throw new UnsupportedOperationException();
    }

    /**
     * The locale and text are never read.
     */
    public Object parseValue(Locale locale, String value) {
        throw new UnsupportedOperationException();
    }
}
