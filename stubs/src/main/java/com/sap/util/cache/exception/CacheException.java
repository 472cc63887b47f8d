/* Stand-in for the application server's cache library: the failure of a cache operation. */
package com.sap.util.cache.exception;

/**
 * Thrown when a cache cannot take an entry.
 */
public class CacheException extends Exception {

    public CacheException(String message) {
        super(message);
    }
}
