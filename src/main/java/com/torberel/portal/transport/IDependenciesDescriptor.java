package com.torberel.portal.transport;

/**
 * Lists the objects an exported object depends on.
 */
public interface IDependenciesDescriptor {
}
