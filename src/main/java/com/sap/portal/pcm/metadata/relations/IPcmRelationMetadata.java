package com.sap.portal.pcm.metadata.relations;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmMetadataCommon;

/**
 * This is the interface used to access relation metadata objects.
 *
 */
public interface IPcmRelationMetadata extends IPcmMetadataCommon{


    /**
     * get the source end of the relation.
     * @return the source end
     */
    public IPcmRelationEndMetadata getSourceEnd();
    /**
     *
     * @return The target role.
     */
    public IPcmRelationEndMetadata getTargetEnd();

    
    /**
     * The type describe the general nature of the relation.  
     * @return the relation type
     */
    public PcmRelationMetadataType getType();
    /**
     * @return the attributes defined on the relation.
     */
    public IAttributes getAttributes();

    /**
     * provides a collection of attributes of this relation that are marked as required.
     */
    public IAttributes getRequiredAttributes();
    /**
     * 
     * @return isOrdered, relations can have order or not.
     */
    public boolean isOrderd();
    /**
     * @return isSelectable, relations can be select-able or auto generated.
     */
    public boolean isSelectable();

}
