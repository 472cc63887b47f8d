package com.torberel.portal.acl;

/**
 * The access control list of one object, as the IAclManager creates and hands it out.
 */
public interface IAcl {
}
