package com.sap.portal.pcm.extension.jndi;

import java.io.Serializable;

/**
 * String that represents the full name of a node, used internally as a unique
 * key for the node.
 */
public class EntryPath implements Serializable {

    /**
     * Serves as the node key. It is kept exactly as given, without normalization.
     */
    public final String pathStr;

    public EntryPath(final String pathStr) {
        this.pathStr = pathStr;

    }

    public String toString() {
        return pathStr;
    }

}
