package com.sap.portal.pcm.metadata;

/**
 * This enum holds the set of the possible link types,
 * which are available to create a link.
 */
public enum PcmLinkType {
    /* Link reference. */
    LINKREF,

    /**
     * Adding or reordering constants changes ordinal() values.
     */
    DELTALINK
}
