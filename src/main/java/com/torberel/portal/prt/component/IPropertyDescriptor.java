package com.torberel.portal.prt.component;

/**
 * Describes a property of a portal component profile.
 */
public interface IPropertyDescriptor {
}
