/*
 * Holds the fixed definition of one attribute as public final fields that are set once in the
 * constructor and never change afterwards. Only the id is checked; every other field may be null,
 * and the shorter constructor leaves the type attribute definition null.
 */
package com.sap.portal.pcm.extension.jndi.attributes.definition;

import com.sap.portal.pcm.extension.multilang.TranslationData;

public class AttributeDefinition {
    public final String attributeId;

    public final CategoryDefinition category;

    public final boolean isVisible;

    public final boolean isModifyable;

    public final boolean isMandatory;

    /**
     * Boxed, so it can be null as well as true or false; the same holds for the inheritance
     * setting below.
     */
    public final Boolean personalizationDefinition;

    public final Boolean inheritanceDefinition;

    public final boolean showInQuickView;

    public final TranslationData titleTranslation;

    public final TranslationData descriptionTranslation;

    public final ValidValueDefinition[] validValues;

    public final IMetaMetaAttributeDefinition typeAttributeDefinition;

    /**
     * The parameters take isMandatory before isModifyable, the reverse of the field order, so
     * swapping these two booleans at a call site still compiles.
     */
    public AttributeDefinition(String attributeId, CategoryDefinition category,
            boolean isVisible, boolean isMandatory, boolean isModifyable,
            Boolean personalizationDefinition, Boolean inheritanceDefinition,
            boolean showInQuickView, TranslationData titleTranslation,
            TranslationData descriptionTranslation, ValidValueDefinition[] validValues) {
        // Delegates with a null type attribute definition.
        this(attributeId, category, isVisible, isMandatory, isModifyable,
                personalizationDefinition, inheritanceDefinition, showInQuickView,
                titleTranslation, descriptionTranslation, validValues, null);
    }

    public AttributeDefinition(String attributeId, CategoryDefinition category,
            boolean isVisible, boolean isMandatory, boolean isModifyable,
            Boolean personalizationDefinition, Boolean inheritanceDefinition,
            boolean showInQuickView, TranslationData titleTranslation,
            TranslationData descriptionTranslation, ValidValueDefinition[] validValues,
            IMetaMetaAttributeDefinition typeAttributeDefinition) {
        // A null id is rejected with IllegalArgumentException, while every other argument is
        // stored as given, null included.
        if (attributeId == null) throw new IllegalArgumentException();
        this.attributeId = attributeId;
        this.category = category;
        this.isVisible = isVisible;
        this.isModifyable = isModifyable;
        this.isMandatory = isMandatory;
        this.personalizationDefinition = personalizationDefinition;
        this.inheritanceDefinition = inheritanceDefinition;
        this.showInQuickView = showInQuickView;
        this.titleTranslation = titleTranslation;
        this.descriptionTranslation = descriptionTranslation;
        // The caller's array is stored itself rather than copied, so later changes to it show
        // through this definition.
        this.validValues = validValues;
        this.typeAttributeDefinition = typeAttributeDefinition;
    }
}
