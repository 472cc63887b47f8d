/*
 * Metadata contract CatalogNode relies on: per-target title and description attribute metadata, a
 * per-target icon, and a translatable object type name.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.PcmUri;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeMetaData;
import com.sap.portal.pcm.extension.multilang.TranslationData;

public interface ICatalogNodeMetaData {

    AttributeMetaData getTitleAttribute(Object target);

    AttributeMetaData getDescriptionAttribute(Object target);

    PcmUri getIcon(Object target);
    
    TranslationData getObjectTypeNameTranslation() ;

}
