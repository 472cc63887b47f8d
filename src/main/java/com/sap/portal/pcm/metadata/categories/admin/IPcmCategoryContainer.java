package com.sap.portal.pcm.metadata.categories.admin;

import com.sap.portal.pcm.metadata.categories.IPcmSemanticCategory;
import com.sap.portal.pcm.metadata.exceptions.OperationFailedException;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Locale;
import java.util.Set;

/**
 * This container holds a set of mutable categories.
 * 
 * 
 */

public interface IPcmCategoryContainer {

    /**
     * @see com.sap.portal.pcm.metadata.IPcmMetadataCommon#getName()
     */
    public String getID();

    /**
     * @see com.sap.portal.pcm.metadata.IPcmMetadataCommon#getTitle(java.util.Locale)
     */
    public String getTitle(Locale locale) throws PcmMetadataException;
    
    /**
     * @see com.sap.portal.pcm.metadata.IPcmMetadataCommon#getDescription(java.util.Locale)
     */
    public String getDescription(Locale locale) throws PcmMetadataException;
    
    /**
     * 
     * @return A set of mutable categories
     * @throws PcmMetadataException
     */
    public Set<IPcmMutableSemanticCategory> getMutableCategories()
            throws PcmMetadataException;

    /**
     * Get the category with the given name
     * 
     * @param name
     *            the category name
     * @return the category
     * @throws PcmMetadataException
     */
    public IPcmMutableSemanticCategory getMutableCategory(String name)
            throws PcmMetadataException;

    /**
     * Get all semantic categories from this container
     * 
     * @return Set of categories
     * @throws PcmMetadataException
     */
    public Set<IPcmSemanticCategory> getSemanticCategories() throws PcmMetadataException;
    
    /**
     * Get the category with the given id
     * 
     * @param id
     *            the category name
     * @return the category
     * @throws PcmMetadataException
     */
    public IPcmSemanticCategory getSemanticCategory(String id)
            throws PcmMetadataException;
    
    /**
     * Set the name
     * 
     * @param name
     *            the name to set
     * @param locale
     *            the locale of the title
     * @throws OperationFailedException
     */
    public void setName(String name, Locale locale)
            throws OperationFailedException;
    
    /**
     * Set the description
     * 
     * @param description
     *            the descriotion to set
     * @param locale
     *            the locale of the description
     * @throws OperationFailedException
     */
    public void setDescription(String description, Locale locale)
            throws OperationFailedException;
}
