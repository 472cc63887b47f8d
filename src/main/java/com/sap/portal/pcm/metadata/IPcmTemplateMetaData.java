package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Locale;

/**
 * Metadata of a PCM template.
 */
public interface IPcmTemplateMetaData extends IPcmObjectMetadata {

    /**
     * Returns the semantic type metadata object for this template.
     *
     * @return the semantic type metadata
     */
    public IPcmSemanticTypeMetadata getSemanticType()
                                                        throws PcmMetadataException;

    /**
     * Returns the metadata object for the parent template, if
     * this template is a replacement.
     *
     * @return template metadata object of parent
     * @throws PcmMetadataException
     */
    public IPcmTemplateMetaData getParent()
                                                 throws PcmMetadataException;

    /**
     *
     * The additional attributes describe the additonal properties of a template. The keys represent
     * the names of specific attributes and the values are the values for it.
     *
     * @param locale  locale
     * @return Attribute set of default values
     */
    public IAttributes getAdditionalAttributes(Locale locale);
}
