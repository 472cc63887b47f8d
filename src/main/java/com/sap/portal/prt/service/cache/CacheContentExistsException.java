package com.sap.portal.prt.service.cache;

/**
 * Thrown when cached output is added under a key the cache already holds.
 */
public class CacheContentExistsException extends RuntimeException {
	public CacheContentExistsException(String message) {
		super(message);
	}
}
