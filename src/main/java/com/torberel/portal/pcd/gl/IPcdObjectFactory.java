package com.torberel.portal.pcd.gl;

/**
 * The object factory view of the PCD utilities (deprecated access through IPcdUtils).
 */
public interface IPcdObjectFactory {
}
