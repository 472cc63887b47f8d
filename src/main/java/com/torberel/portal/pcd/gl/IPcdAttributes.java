package com.torberel.portal.pcd.gl;

import javax.naming.directory.Attributes;

/**
 * A set of PCD attributes (IPcdAttribute values).
 */
public interface IPcdAttributes extends Attributes {

    /** A copy whose attributes are copies too. */
    IPcdAttributes getDeepClone();

    boolean isReadOnly();
}
