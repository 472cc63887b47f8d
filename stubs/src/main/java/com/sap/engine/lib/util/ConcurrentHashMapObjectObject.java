/* Stand-in for the application server's concurrent object-to-object hash map. */
package com.sap.engine.lib.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map from objects to objects.
 */
public class ConcurrentHashMapObjectObject extends ConcurrentHashMap<Object, Object> {

    private static final long serialVersionUID = 1L;
}
