package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;

import java.util.Locale;
import java.util.Set;

/**
 * Metadata of a PCM stereotype.
 */
public interface IPcmStereotypeMetadata extends IPcmMetadataCommon {

    /**
     * Returns the default attributes, which means there should be at least one attribute for each property
     * that is associated with this stereotype.
     *
     * @return <code>IAttributes</code> object with default settings for element.
     * @param locale locale
     */
    public IAttributes getDefaultAttributes(Locale locale);

    /**
     * Returns the relations of that this stereotype is
     * a source of.
     *
     * @param filter
     * @return IPcmRelationMetaData collection of source relations
     * @throws PcmMetadataException
     */
    public Set getSourceRelations(IPcmRelationMetadataFilter filter)
                                                                   throws PcmMetadataException;

    /**
     * Returns the relations that this stereotype is a target of. The relation source/target
     * relation is based on the PCM specific meta data, which means in particular, that only
     * stereotypes differently to the IObject are source/target of relations.
     *
     * @param filter
     * @return IPcmRelationMetaData collection of target relations.
     * @throws PcmMetadataException
     */
    public Set getTargetRelations(IPcmRelationMetadataFilter filter)
                                                                   throws PcmMetadataException;

    /**
     * Returns the stereotype belonging to this one, as defined by
     * the inherits flag in the PCM specific Metadata. If no
     * stereotype shall be inherited, null is returned.
     *
     * @return this parent
     * @throws PcmMetadataException
     */
    public IPcmStereotypeMetadata getParent() throws PcmMetadataException;

}
