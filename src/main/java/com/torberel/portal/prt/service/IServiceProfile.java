package com.torberel.portal.prt.service;

/**
 * The changeable profile of a portal service.
 */
public interface IServiceProfile {
}
