package com.torberel.portal.pcd.gl;

/**
 * Whether the PCD is write protected, and why.
 */
public interface WriteProtectInfo {

    boolean isWriteProtected();

    String getWriteProtectCause();
}
