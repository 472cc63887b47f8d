package com.sap.portal.pcm.metadata.categories;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmMetadataCommon;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Set;

/**
 * This is the model entry point for all categories.
 * 
 * 
 */

public interface IPcmCategoriesMetadataManager extends IPcmMetadataCommon {

    /**
     * Get all semantic of a category container
     * 
     * @param filter
     *            a filter to pass only matching categories
     * @return the matched semantic categories
     * @throws PcmMetadataException
     */
    public Set<IPcmCategoryMetadata> getCategories(
            IPcmCategoroiesFilter filter) throws PcmMetadataException;

    /**
     * Get the metadata of the category container with the given id.
     * 
     * @param id
     *            the id to look up
     * @return the metadata
     * @throws PcmMetadataException
     */
    public IPcmCategoryMetadata getCategoryMetadata(String id)
            throws PcmMetadataException;

    /**
     * Get the categories which are assigned to the given documents
     * 
     * @param document
     *            the document to fetch its categories
     * @return the categories assigned to the document
     * @throws PcmMetadataException
     */
    public Set<IPcmCategoryMetadata> getAssignedCategories(IAttributes document)
            throws PcmMetadataException;
}
