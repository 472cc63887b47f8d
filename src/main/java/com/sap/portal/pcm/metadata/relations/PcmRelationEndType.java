package com.sap.portal.pcm.metadata.relations;

/**
 * mapping to relation end type.
 * relations can be navigated in both directions.
 * for example for every source end of relation there is always be also a target end of a relation.
 *
 */
public enum PcmRelationEndType
{
    SOURCE("SOURCE"),
    TARGET("TARGET");

    private PcmRelationEndType(String name) {
        this.name = name;
    }

    /**
     * The null initializer runs before the constructor body, so the passed name is kept.
     */
    private String name = null;

    public String getName(){
        return name;
    }
    
    

}
