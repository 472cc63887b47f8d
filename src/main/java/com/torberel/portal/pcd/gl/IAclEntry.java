package com.torberel.portal.pcd.gl;

/**
 * One entry of an ACL: a principal with a permission.
 */
public interface IAclEntry {

    Object getPrincipal();

    String getPermission();

    boolean isAllowed(String permission);
}
