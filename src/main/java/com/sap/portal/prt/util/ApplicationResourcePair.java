/*
 * Splits a name into an application part and a resource part at the first "|" or, failing that, at
 * the last dot, so "a.b.c" gives application "a.b" and resource "c".
 */
package com.sap.portal.prt.util;

public final class ApplicationResourcePair
{
    public final String application;
    public final String resource;

    // Constructor
    ApplicationResourcePair(String fullyQualifiedName)
    {

        int indx = fullyQualifiedName.indexOf("|"); // form "application|resource"
        // otherwise split at the last dot
        if (indx == -1)
        {
            indx = fullyQualifiedName.lastIndexOf(".");
        }

        // With no separator at all, the whole name becomes the application, e.g. "irj" gives
        // resource "default".
        if (indx == -1)
        {
            application = fullyQualifiedName;
            resource = "default";
        }
        else
        {
            application = fullyQualifiedName.substring(0, indx);
            resource = fullyQualifiedName.substring(indx + 1);
        }
    }
}
