package com.torberel.portal.prt.component;

/**
 * Marks a portal component whose output is never cached.
 */
public interface INonCachablePortalComponent {
}
