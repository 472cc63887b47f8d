package com.torberel.portal.pcd.gl;

/**
 * Thrown when a caller may not change an ACL or a permission.
 */
public class PermissionControlException extends PcdNamingException {

    private static final long serialVersionUID = 1L;

    public PermissionControlException(String message) {
        super(message);
    }
}
