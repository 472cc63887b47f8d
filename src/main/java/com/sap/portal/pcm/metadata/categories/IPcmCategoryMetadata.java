package com.sap.portal.pcm.metadata.categories;

import com.sap.portal.pcm.metadata.IPcmMetadataCommon;

/**
 * 
 * This interface represents category group. Each category group enables to
 * store different set of categories. A category group attribute contain a list
 * or a category metadata names. Each category metadata has it's own unique name
 * in the model.
 * 
 * <p>
 * Categories are used for:
 * <ul>
 * <li>Categorize documents (and they are assigned to documents at runtime as
 * CBA).
 * <li>Manage documents
 * <li>Search for documents considering categories.
 * </ul>
 * 
 * 
 */
public interface IPcmCategoryMetadata extends IPcmMetadataCommon {

}
