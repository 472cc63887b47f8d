package com.sap.portal.pcm.metadata.relations;

/**
 * {@link PcmRelationEndCardinality} is a mapping of the possible cardinalities which are the possible end numbers of
 * instances of an end of role (can be zero,one,many).
 * if the relation is contained and the container role is single, it can have ONE. 
 * 
 * 
 */
public class PcmRelationEndCardinality {
    /**
     * Arguments are (isMultiple, isMandatory), so ONE is single and mandatory, and ZERO_TO_ONE is
     * neither.
     */
    public static final PcmRelationEndCardinality ONE = new PcmRelationEndCardinality(false,true);
    public static final PcmRelationEndCardinality ZERO_TO_MANY = new PcmRelationEndCardinality(true,false);
    public static final PcmRelationEndCardinality ONE_TO_MANY = new PcmRelationEndCardinality(true,true);
    public static final PcmRelationEndCardinality ZERO_TO_ONE = new PcmRelationEndCardinality(false,false);
    
    private final boolean mm_isMultiple;
    private final boolean mm_isMandatory;

    /**
     * Private, so these four constants are the only instances and can be compared with ==.
     */
    private  PcmRelationEndCardinality(boolean isMultiple, boolean isMandatory){
    	
    	mm_isMultiple = isMultiple;
        mm_isMandatory = isMandatory;
    }
    /**
     * returns true if the cardinality represent more than one.
     * @return true if the cardinality represent more than one.
     */
    public boolean isMultiple() {
        return mm_isMultiple;
    }
    /**
     * returns true if the cardinality is mandatory.
     * @return true if the cardinality is mandatory.
     */
    public boolean isMandatory() {
        return mm_isMandatory;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString(){
        // The name is derived from the two flags, not stored, and matches the constant's field
        // name.
        if (isMandatory()){
            if (isMultiple()){
                return "ONE_TO_MANY";
            }
            else {
                return "ONE";
            }
        }
        else {
            if (isMultiple()){
                return "ZERO_TO_MANY";
            }
            else {
                return "ZERO_TO_ONE";
            }
        }
    }

}
