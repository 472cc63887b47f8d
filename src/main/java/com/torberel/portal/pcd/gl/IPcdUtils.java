package com.torberel.portal.pcd.gl;

import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * Helpers of the PCD: factories for typed attributes, schema entries, lock handles and the
 * global state of the directory.
 */
public interface IPcdUtils {

    /** A new, empty attribute set. */
    IPcdAttributes createPcdAttributes();

    /** A new, empty single-valued attribute of the given type. */
    IPcdAttribute createPcdAttribute(PcdAttributeValueType type, String id);

    /** A new, empty attribute of the given type, multi-valued if multiValued is set. */
    IPcdAttribute createPcdAttribute(PcdAttributeValueType type, String id, boolean multiValued);

    /**
     * Replaces the schema entry of an object class. Its attributes name the object and state
     * factories ("com.sap.portal.pcd.gl.ObjectFactory", "...StateFactory") the directory uses for
     * objects of that class.
     */
    void recreateSchemaEntry(String objectClass, Attributes attrs, Object principal)
        throws NamingException;

    /** The lock handle of the object with the given name. */
    ILockHandle getLockHandle(String name) throws NamingException;

    /** Whether the whole directory is write protected, and why. */
    WriteProtectInfo getWriteProtectInfo();

    /** Whether the filter can be answered by the directory's own (database) search. */
    boolean isADbSearch(String filter, Object[] filterArgs, Locale locale)
        throws InvalidSearchFilterException;

    /** The locale texts fall back to. */
    Locale getDefaultLocale();
}
