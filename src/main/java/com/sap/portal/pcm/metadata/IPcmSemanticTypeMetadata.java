package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Set;

/**
 * Redeclares getTemplates from IPcmObjectMetadata with the same signature, so one implementation
 * serves both interfaces.
 */
public interface IPcmSemanticTypeMetadata extends IPcmObjectMetadata {

    /**
     * Returns a template metadata object with the given name.
     * Input parameter is mandatory and could not be null
     *
     * @param templateName
     * @return the metadata object or <code>null</code>
     * @throws PcmMetadataException
     */
    public IPcmTemplateMetaData getTemplate(String templateName)
                                                               throws PcmMetadataException;

    /**
     * Returns the semantic type belonging to this one, as defined by
     * the inherits flag in the PCM specific Metadata. If no
     * semantic type shall be inherited, null is returned.
     *
     * @return this parents
     * @throws PcmMetadataException
     */
    public IPcmSemanticTypeMetadata getParent()
                                              throws PcmMetadataException;

    /**
     * Returns the set of templates which are defined as templates by this
     * metadata object or any inheritor of it.
     *
     * @param recursive Decides whether the inheritors of the inheritors of the
     *                  metadata object get traversed and so on
     * @return Set with <code>IPcmTemplateMetaData</code> objects
     * @throws PcmMetadataException
     */
    public Set getTemplates(boolean recursive)
                                             throws PcmMetadataException;

}
