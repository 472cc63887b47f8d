/*
 * Supplies an array of path strings through a single getter method.
 */
package com.sap.portal.prt.core;

public interface IPathProvider {
    public String[] getPaths();
}
