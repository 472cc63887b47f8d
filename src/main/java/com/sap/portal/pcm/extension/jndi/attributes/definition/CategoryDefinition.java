/*
 * Pairs a category id with its translated title. A shared STANDARD_CATEGORY instance uses the id
 * Information with a translation taken from Translations.
 */
package com.sap.portal.pcm.extension.jndi.attributes.definition;

import com.sap.portal.pcm.extension.Translations;
import com.sap.portal.pcm.extension.multilang.TranslationData;

public class CategoryDefinition {
    private static final String STANDARD_CATEGORY_ID = "Information";

    public static final CategoryDefinition STANDARD_CATEGORY = new CategoryDefinition(
            STANDARD_CATEGORY_ID, Translations.STRANDARD_CATEGORY);

    public final String categoryId;

    public final TranslationData categoryTranslation;

    public CategoryDefinition(String categoryId, TranslationData categoryTranslation) {
        // A null id is rejected with IllegalArgumentException; the translation may be null.
        if (categoryId == null) throw new IllegalArgumentException();
        this.categoryId = categoryId;
        this.categoryTranslation = categoryTranslation;
    }
}
