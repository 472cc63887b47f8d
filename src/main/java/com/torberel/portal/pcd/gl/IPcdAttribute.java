package com.torberel.portal.pcd.gl;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * A typed PCD attribute. Its values are of its PcdAttributeValueType; a TEXT attribute holds one
 * text per locale (ILocaleTextPair values), BINARY_STREAM values are read as InputStreams.
 */
public interface IPcdAttribute extends Attribute {

    /** The locale of a text that applies to every locale. */
    Locale EMPTY_LOCALE = new Locale("", "");

    /** Id of the attribute that holds the state of a delta link. */
    String DL_STATE = "com.sap.portal.pcd.gl.DeltaLinkState";

    PcdAttributeValueType getType();

    boolean getBoolean() throws NamingException;

    byte getByte() throws NamingException;

    int getInt(int index) throws NamingException;

    double getDouble(int index) throws NamingException;

    void setBoolean(int index, boolean value);

    void setByte(int index, byte value);

    void setInt(int index, int value);

    void setLong(int index, long value);

    void setDouble(int index, double value);

    /** The text of a TEXT attribute for a locale. */
    String get(Locale locale) throws NamingException;

    /** Sets the text of a TEXT attribute for a locale. */
    Object set(Locale locale, String text);

    /** Appends a binary value read from the stream. */
    boolean addBinaries(InputStream in, int length) throws NamingException;

    /** Replaces the binary value at index with the one read from the stream. */
    void setBinaries(int index, InputStream in, int length) throws NamingException;

    /** The inheritance of the attribute ("FINAL" or "NONFINAL"). */
    String getInheritance();

    void setInheritance(String inheritance);

    /** The kind of text of a TEXT attribute. */
    void setTextType(String textType);

    boolean isReadOnly();

    /** The meta attributes of this attribute found in attrs. */
    Enumeration getMetaAttributes(IPcdAttributes attrs);
}
