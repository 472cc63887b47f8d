package com.torberel.portal.pcd.config;

/**
 * A process that uses the configuration and registers itself with the IConfigurationService.
 */
public interface IConfigurable {
}
