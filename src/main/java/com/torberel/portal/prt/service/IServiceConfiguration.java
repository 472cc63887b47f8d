package com.torberel.portal.prt.service;

/**
 * A configuration handed to a service, or to a service factory to get an instance for it.
 */
public interface IServiceConfiguration {
}
