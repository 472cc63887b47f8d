package com.sap.portal.pcm.metadata.categories.admin;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Set;

/**
 * This is the entry point for all admin actions of categories
 * 
 * 
 * 
 */
public interface IPcmCategoryManager {

    /**
     * Get all tool usages.
     * 
     * @return the tool usages
     */
    public Set<IPcmCategoryContainer> getToolUsages();

    /**
     * Get the tool usage with the given name
     * 
     * @param toolUsageName
     *            the name
     * @return the tool usage
     * @throws PcmMetadataException
     */
    public IPcmCategoryContainer getToolUsage(String toolUsageName)
            throws PcmMetadataException;

    /**
     * Get the portal usage
     * 
     * @return the usage
     * @throws PcmMetadataException
     */
    public IPcmCategoryContainer getPortalUsage() throws PcmMetadataException;
}
