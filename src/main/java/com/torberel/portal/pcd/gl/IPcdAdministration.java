package com.torberel.portal.pcd.gl;

/**
 * Global settings of the PCD.
 */
public interface IPcdAdministration {

    /** Whether searches may use the search index. */
    boolean getIndexedSearchActive();
}
