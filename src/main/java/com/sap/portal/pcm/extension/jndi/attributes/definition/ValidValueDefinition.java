/*
 * Pairs an allowed raw value of an attribute with its translated title; both fields are stored as
 * given without checks.
 */
package com.sap.portal.pcm.extension.jndi.attributes.definition;

import com.sap.portal.pcm.extension.multilang.TranslationData;

public class ValidValueDefinition {
    public final String value;

    public final TranslationData titleTranslation;

    public ValidValueDefinition(String value, TranslationData titleTranslation) {
        this.value = value;
        this.titleTranslation = titleTranslation;
    }
}
