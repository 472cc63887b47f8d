package com.sap.portal.pcm.metadata.relations;

/**
 * This interface is used to filter relations according to their metadata.
 *
 */
public interface IPcmRelationMetadataFilter {
    
    /**
     * Accept all relations
     */
   final public IPcmRelationMetadataFilter ALL = new IPcmRelationMetadataFilter(){

        /* (non-Javadoc)
         * @see com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter#accept(com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata)
         */
        public boolean accept(IPcmRelationMetadata relationMetadata) {
            // Accepts every relation without reading it, so even null is accepted.
            return true;
        }
       
    };
    /**
     * Accept relations when target end is mandatory.
     */
   final public IPcmRelationMetadataFilter MANDATORY = new IPcmRelationMetadataFilter(){

        /* (non-Javadoc)
         * @see com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter#accept(com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata)
         */
        public boolean accept(IPcmRelationMetadata relationMetadata) {
            // Only the target end is checked; source cardinality is ignored. ONE and ONE_TO_MANY
            // pass. A null target end or cardinality throws NullPointerException.
            return relationMetadata.getTargetEnd().getCardinality().isMandatory();
        }
       
    };
    /**
     * Accept relations when target end multiple.
     */
   final public IPcmRelationMetadataFilter MULTIPLE = new IPcmRelationMetadataFilter(){

        /* (non-Javadoc)
         * @see com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter#accept(com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata)
         */
        public boolean accept(IPcmRelationMetadata relationMetadata) {
            // ZERO_TO_MANY and ONE_TO_MANY pass.
            return relationMetadata.getTargetEnd().getCardinality().isMultiple();
        }
       
    };
    
    /**
     * Accept relations the target end not multiple.
     */
   final public IPcmRelationMetadataFilter NOT_MULTIPLE = new IPcmRelationMetadataFilter(){

        /* (non-Javadoc)
         * @see com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter#accept(com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata)
         */
        public boolean accept(IPcmRelationMetadata relationMetadata) {
            // Exact complement of MULTIPLE: ONE and ZERO_TO_ONE pass.
            return !relationMetadata.getTargetEnd().getCardinality().isMultiple();
        }
       
    };
    
    /**
     * Test if the relationMetadata is accepted
     * @param relationMetadata
     * @return true if is accepted
     */
    public boolean accept(IPcmRelationMetadata relationMetadata);

}
