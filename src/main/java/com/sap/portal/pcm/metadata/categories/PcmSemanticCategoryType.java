package com.sap.portal.pcm.metadata.categories;

/**
 * Engine can be defined on a container of semantic categories. All the
 * semantics elements that belong to this container, must be of one of the types
 * within this enumerator.
 * 
 * 
 * 
 */
public enum PcmSemanticCategoryType {
    /**
     * Sole constant, so every semantic category element has this type.
     */
    ATTRIBUTES
}
