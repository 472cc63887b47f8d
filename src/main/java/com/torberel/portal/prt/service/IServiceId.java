package com.torberel.portal.prt.service;

/**
 * Identifies the instance a service factory hands out.
 */
public interface IServiceId {
}
