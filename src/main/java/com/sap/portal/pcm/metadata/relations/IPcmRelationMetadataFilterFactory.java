package com.sap.portal.pcm.metadata.relations;

/**
 * 
 * This interface is the base of all factories which creates relation metadata filters.
 *  
 * 
 */
public interface IPcmRelationMetadataFilterFactory {
    
    /**
     * Get a filter with the given id. 
     * 
     * @param filterId The id which identifies the filter. 
     * @return The meaning of the id and the return value is domain dependent. Typically  some standard filters, like those
     * defined as constants in {@link IPcmRelationMetadataFilter}, should be supported.
     */
   public IPcmRelationMetadataFilter getFilter(String filterId);

}
