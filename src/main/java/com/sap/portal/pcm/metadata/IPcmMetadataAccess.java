package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.metadata.categories.admin.IPcmCategoryManager;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilterFactory;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataManager;

/**
 * Entry point to PCM metadata: providers, semantic types, templates, relation metadata and
 * filters, categories, and object metadata by id. Every accessor declares PcmMetadataException, so
 * a lookup can fail with an exception instead of only returning a value.
 */
public interface IPcmMetadataAccess {

    /**
     * Retrieve the <code>IPcmProviderMetadata</code> that is associated with
     * the given name /id.
     * 
     * @param providerId the provider name/id
     * @return The ProviderMetadata object.
     */
    public IPcmProviderMetadata getProviderMetadata(String providerId)
            throws PcmMetadataException;

    /**
     * Retrieve the <code>IPcmSemanticTypeMetadata</code> metadata 
     * that is associated with the given name /id.
     *
     * @param semanticType the semantic type name
     * @return The PCM specific semantic type Metadata object.
     */
    public IPcmSemanticTypeMetadata getSemanticTypeMetadata(String semanticType)
            throws PcmMetadataException;

    /**
     * Retrieve the <code>IPcmTemplateMetaData</code> metadata 
     * that is associated with the given name /id.
     *
     * @param templateName the template name
     * @return The PCM specific template Metadata object.
     */
    public IPcmTemplateMetaData getTemplateMetadata(String templateName)
            throws PcmMetadataException;

    /**
     * Returns the PCM content relation meta data manager.
     */
    public IPcmRelationMetadataManager getRelationMetadataManager() 
			throws PcmMetadataException;

    /**
     * Factory for PCM content relation meta data filters.
     */
    public IPcmRelationMetadataFilterFactory getMetadataFilterFactory()
            throws PcmMetadataException;

    /**
     * Access to the category manager.
     */
    public IPcmCategoryManager getCategoryManager() 
                    throws PcmMetadataException;

        
    /**
     * Returns the <code>IPcmObjectMetadata</code> object of the given id. Object metadata
     * may describe semantic type, template or any other content object.
     * 
     * @param id    metadata id
     */    
   public IPcmObjectMetadata getMetadata(String id) 
				throws PcmMetadataException;
}
