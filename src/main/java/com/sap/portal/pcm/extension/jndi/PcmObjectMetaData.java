package com.sap.portal.pcm.extension.jndi;

import com.sap.portal.pcm.admin.PcmUri;
import com.sap.portal.pcm.extension.Translations;
import com.sap.portal.pcm.extension.admin.ICatalogNodeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.TextAttributeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;
import com.sap.portal.pcm.extension.jndi.attributes.definition.CategoryDefinition;
import com.sap.portal.pcm.extension.jndi.attributes.definition.MetaMetaTypeAttributeDefinition;
import com.sap.portal.pcm.extension.multilang.TranslationData;
import com.sap.portal.pcm.extension.util.PcmTypesConverter;

/**
 * Abstract meta JNDI data of the repository node.
 *  
 */
public abstract class PcmObjectMetaData extends ObjectMetaData implements ICatalogNodeMetaData {
   
    /**
	 * This attribute contains the lazy filled title attribute.
	 */
    private AttributeMetaData title;

    /**
     * This attribute contains the lazy filled description attribute.
     */
    private AttributeMetaData description;

    /**
     * Text type meta attribute definition.
     */
    private static final MetaMetaTypeAttributeDefinition TEXT_TYPE_META_ATTR_DEFINITION = new MetaMetaTypeAttributeDefinition(PcmTypesConverter.getTypeStr(6));

    /**
     * Title attribute.
     */
    protected static final AttributeDefinition TITLE_DEF = new AttributeDefinition("com.sap.portal.pcm.Title", CategoryDefinition.STANDARD_CATEGORY, true, true, true, null, null, true, Translations.TITLE_DISPLAY_NAME, Translations.TITLE_LONG_DESCRIPTION, null, TEXT_TYPE_META_ATTR_DEFINITION);

    /**
     * Description attribute.
     */
    protected static final AttributeDefinition DESCRIPTION_DEF = new AttributeDefinition("com.sap.portal.pcm.Description", CategoryDefinition.STANDARD_CATEGORY, true, false, true, null, null, true, Translations.DESCRIPTION_DISPLAY_NAME, Translations.DESCRIPTION_LONG_DESCRIPTION, null, TEXT_TYPE_META_ATTR_DEFINITION);

    /**
	 * Constructor
	 * 
	 * @param distinctType
	 * @param target
	 * @throws TargetFailureException
	 **/ 
    public PcmObjectMetaData(String distinctType, Object target) throws TargetFailureException{
	// The super constructor calls getAttributesMetadata, which fills title and description before
	// this class's fields are initialized. These fields must stay without initializers. Otherwise
	// the values set then would be reset to null afterwards and later rebuilt as different objects
	// from those in attributesMetaData.
	super(distinctType, target);
    }

    /**
     * {@inheritDoc}
     */
    public PcmUri getIcon(Object target) {
	PcmUri uri = new PcmUri(getRelativeIconPath(), 2);
	uri.setApplication(getIconApplicationName());
	return uri;
    }

    /**
     * {@inheritDoc}
     */
    public AttributeMetaData getTitleAttribute(Object target) {
	// Built once from the first target passed; later calls return the same object whatever target
	// they give.
	if (title == null) {
	    title = new TextAttributeMetaData(TITLE_DEF, getTitleTranslation(target));
	}
	return title;
    }

    /**
     * {@inheritDoc}
     */
    public AttributeMetaData getDescriptionAttribute(Object target) {
	// Same rule as the title: the first target decides.
	if (description == null) {
	    description = new TextAttributeMetaData(DESCRIPTION_DEF, getDescriptionTranslation(target));
	}
	return description;
    }

    /**
     * {@inheritDoc}
     */
    protected AttributeMetaData[] getAttributesMetadata(Object target) throws TargetFailureException {
	// Title comes before description; subclasses append their own attributes through concat.
	return new AttributeMetaData[] { getTitleAttribute(target), getDescriptionAttribute(target) };
    }

    /**
     * Concatenates two attribute metadatas.
	 *
     * @param superAttr the first array.
     * @param myAttr the second array.
     * @return concatenated arrays.
     */
    protected static AttributeMetaData[] concat(AttributeMetaData[] superAttr, AttributeMetaData[] myAttr) {
	// The result holds superAttr entries first, then myAttr.
	AttributeMetaData[] res = new AttributeMetaData[superAttr.length + myAttr.length];
	System.arraycopy(superAttr, 0, res, 0, superAttr.length);
	System.arraycopy(myAttr, 0, res, superAttr.length, myAttr.length);
	return res;
    }

    /**
	 * The name of  the application where the iconPath is relative to.
     *
     * @return the name of the application where the iconPath is relative to.
     */
    protected abstract String getIconApplicationName();

    /**
	 * Path of the icon relative to the applicationName
     *
     * @return the path of the icon relative to the applicationName.
     */
    protected abstract String getRelativeIconPath();

    /**
     * Get a localized title for the given target.
     * @param target  the object.
     * @return a localized title for the given target.
     */
    protected abstract TranslationData getTitleTranslation(Object target);

    /**
     * Get a localized description for the given target.
     * @param target  the object.
     * @return a localized description for the given target.
     */
    protected abstract TranslationData getDescriptionTranslation(Object target);
}
