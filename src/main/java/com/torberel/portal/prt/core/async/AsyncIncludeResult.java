/*
 * String-keyed value holder for include results, backed by a Hashtable, so each put and get is
 * synchronized.
 */
package com.torberel.portal.prt.core.async;

import java.util.Hashtable;

public class AsyncIncludeResult {

    public static String TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY="com.sap.portal.prt.to_no_cache_content_message";
    public static String TIME_OUT_CACHE_CONTENT_MESSAGE_KEY="com.sap.portal.prt.to_cache_content_message";

    private Hashtable<String, Object> mm_map;

    public AsyncIncludeResult() {
        mm_map = new Hashtable<String, Object>();
    }

    public void putValue(String key, Object value) {
        // Hashtable throws NullPointerException on a null key or value, and a repeated key
        // overwrites the earlier value.
        mm_map.put(key, value);
    }

    public Object getValue(String key) {
        return mm_map.get(key);
    }

}
