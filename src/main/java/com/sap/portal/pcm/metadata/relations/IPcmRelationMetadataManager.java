package com.sap.portal.pcm.metadata.relations;

import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Set;

/**
 *
 * This interface describes the metadata of all available relations.
 *
 */

public interface IPcmRelationMetadataManager{
     
    /**
     * 
     * @param filter Used to filter the {@link IPcmRelationMetadata}s to be returned.
     * @return The Metadata of all relations which matches the given filter.
     * @throws PcmMetadataException 
     */
    public Set<IPcmRelationMetadata> getRelationsMetadata(IPcmRelationMetadataFilter filter) throws PcmMetadataException ;
    /**
     * 
     * @param target defines the {@link IPcmRelationMetadata} for a modelType. 
     * @param filter Used to filter the {@link IPcmRelationMetadata}s to be returned.
     * @return The Metadata of all relations which matches the given filter and the given modelType. {@link IPcmObjectMetadata}
     * @throws PcmMetadataException 
     */
    public Set<IPcmRelationMetadata> getRelationsMetadataByTarget(IPcmObjectMetadata target, IPcmRelationMetadataFilter filter) throws PcmMetadataException ;
    /**
     * 
     * @param source defines the {@link IPcmRelationMetadata} for a modelType. {@link IPcmObjectMetadata}
     * @param filter Used to filter the {@link IPcmRelationMetadata}s to be returned.
     * @return The Metadata of all relations which matches the given filter and the given modelType.
     * @throws PcmMetadataException 
     */
    public Set<IPcmRelationMetadata> getRelationsMetadataBySource(IPcmObjectMetadata source, IPcmRelationMetadataFilter filter) throws PcmMetadataException;
    /**
     * 
     * @param targetModelTypeId defines the {@link IPcmRelationMetadata} for a modelType. {@link IPcmObjectMetadata}
     * @param filter Used to filter the {@link IPcmRelationMetadata}s to be returned.
     * @return The Metadata of all relations which matches the given filter and the given modelType.
     * @throws PcmMetadataException 
     */
    public Set<IPcmRelationMetadata> getRelationsMetadataByTarget(String targetModelTypeId, IPcmRelationMetadataFilter filter) throws PcmMetadataException;
    
    /**
     * 
     * @param sourceModelTypeId defines the {@link IPcmRelationMetadata} for a modelType. 
     * @param filter Used to filter the {@link IPcmRelationMetadata}s to be returned.
     * @return The Metadata of all relations which matches the given filter and the given modelType {@link IPcmObjectMetadata}.
     * @throws PcmMetadataException 
     */
    public Set<IPcmRelationMetadata> getRelationsMetadataBySource(String sourceModelTypeId,IPcmRelationMetadataFilter filter) throws PcmMetadataException;
              
    /**
     * 
     * @param id
     * @return The relation metadata with the id given as parameter
     * @throws PcmMetadataException
     */
    public IPcmRelationMetadata getRelationMetadata(String id) throws PcmMetadataException;
}
