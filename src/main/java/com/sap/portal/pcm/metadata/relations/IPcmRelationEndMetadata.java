package com.sap.portal.pcm.metadata.relations;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmMetadataCommon;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;

import java.util.Set;

/**
 * This interface represents a single end of relation. The following attributes are defined:
 *<ul>
 *<li>Cardinality The possible end number of instance of an end of role.
 *<li>Types The possible types which can take this place in a relation of this role.
 *<li>creation parameters The creation parameters of instances added when adding an instance of this role for a relation.
 *<li>isIncluded tells if the model type is included in this end.
 *</ul>
 *
 */
public interface IPcmRelationEndMetadata extends IPcmMetadataCommon {


    /**
     * @return the types which are assigned to this end
     */
    public Set<IPcmObjectMetadata> getTypes();
    
    /**
     * @return the relation of this end
     */
    public IPcmRelationMetadata getRelationMetadata();
    
    /** 
     * @return Cardinality of role of the end.
     */
    public PcmRelationEndCardinality getCardinality();
    
    /**
     * 
     * @param typeId a sub type from getModelType 
     * @return The Creation parameters. The attributes of attributes are used as the creation parameters. For further
     * information see {@link IAttributes}
     */
    public IAttributes getCreationParameters(String typeId);
    
    /**
     * @return the included types in this end.
     */
    public Set<String> getTypeIds();
    
    /**
     * returns the relation end type.
     * @return the end type
     */
    public PcmRelationEndType getRelationEndType();

    /**
     * Checks if a specific  type included in this end. 
     * 
     * @param typeId a type id of a type in this end
     * @return true if type is included and false otherwise.
     */
    public boolean isIncluded(String typeId);
}
