package com.sap.portal.pcm.metadata.categories;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Locale;
import java.util.Set;

/**
 * Semantic categories are used to categorize objects with easy to manage and
 * semantic groups.
 * 
 * 
 * 
 */
public interface IPcmSemanticCategory {

    /**
     * @see com.sap.portal.pcm.metadata.IPcmMetadataCommon#getName()
     */
    public String getID();

    /**
     * @see com.sap.portal.pcm.metadata.IPcmMetadataCommon#getTitle(java.util.Locale)
     */
    public String getTitle(Locale locale) throws PcmMetadataException;
    
    /**
     * Text for the given locale; like getTitle, it may throw PcmMetadataException when the
     * metadata cannot be read.
     */
    public String getDescription(Locale locale) throws PcmMetadataException;

    /**
     * Get the type of the category.
     * 
     * @return the category type
     * @throws PcmMetadataException 
     */
    public PcmSemanticCategoryType getType() throws PcmMetadataException;
    
    /**
     * 
     * @return A set of search dimension elements
     */
    public Set<String> getElements() throws PcmMetadataException;
    
}
