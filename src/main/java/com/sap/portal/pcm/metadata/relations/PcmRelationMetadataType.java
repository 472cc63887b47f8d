package com.sap.portal.pcm.metadata.relations;

/**
 * The private constructor means only the six constants below exist, so == comparison works.
 */
public class PcmRelationMetadataType {
    
    
    private String mm_typeName;
    private boolean mm_isContainment;
    /*
     *  Relation type entries
     */
    public static final PcmRelationMetadataType OBN = new PcmRelationMetadataType("OBN",false);
    /**
     * Four containment types and two non-containment types; isContainment tells the groups apart.
     */
    public static final PcmRelationMetadataType CONTAINMENT = new PcmRelationMetadataType("Containment",true);
    public static final PcmRelationMetadataType CONTAINMENT_BY_ATTRIBUTE = new PcmRelationMetadataType("ContainmentByAttribute",true);
    public static final PcmRelationMetadataType CONTAINMET_BY_REFERENECE = new PcmRelationMetadataType("ContainmentByReference",true);
    
    public static final PcmRelationMetadataType INTERNAL_IMP_CONTAINMENT = new PcmRelationMetadataType("internalImplemenatationContainment",true);
    public static final PcmRelationMetadataType INTERNAL_IMP_LINKAGE = new PcmRelationMetadataType("internalImplemenatationLinkage",false);
    /**
     * @param typeName - String , validatied type name
     * @param isContainmentType  - is relation part of the containment relations types group or not.
     */
    private PcmRelationMetadataType(String typeName  ,  boolean isContainmentType ){
        mm_typeName = typeName;
        mm_isContainment = isContainmentType;
    }

    /**
     * @return true if a relation is containment relation type
     */
    public boolean isContainment(){
        return mm_isContainment;
    }
    
    @Override
    public String toString(){
        // Returns the name given at construction, such as "ContainmentByAttribute", not the field
        // name.
        return mm_typeName;
    }
}
