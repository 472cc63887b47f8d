/*
 * Implements javax.naming.Name as a list of string components plus a fixed EntryPath from the
 * parser. Lookups walk the components, while equality, hashing and ordering ignore the entry path.
 * Prefixes and suffixes are built by cloning and trimming the component list. Positioned adds only
 * append, and removal refuses the first component.
 */
package com.sap.portal.pcm.extension.jndi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.Name;

/**
 *         Implementation of JNDI Name interface for PcmExtension.
 * 
 */
public class SimpleName implements Name {

    /**
     * Shared instance returned by the parser for empty input; its list is fixed-size, so add on it
     * throws UnsupportedOperationException.
     */
    public static final Name EMPTY_NAME = new SimpleName();

    /**
     * This attribute contains the names list.
     */
    private List names;

    /**
     * This attribute contains the entry path from the name.
     */
    private final EntryPath entryPath;

    /**
     * Constructor. Creates an empty simple name.
     */
    private SimpleName() {
        // Names built here, including the results of getPrefix(0) and getSuffix(size()), get this
        // fixed-size list and cannot be appended to; clone copies into an ArrayList.
        names = Arrays.asList(new Object[0]);
        entryPath = new EntryPath("");
    }

    /**
     * Constructor. Creates a SimpleName with the given entry path.
     * @param entryPath Entry path
     */
    public SimpleName(EntryPath entryPath) {
        this.entryPath = entryPath;
        names = new ArrayList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#size()
     */
    public int size() {
        return names.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#isEmpty()
     */
    public boolean isEmpty() {
        return names.isEmpty();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        SimpleName clone;
        try {
            clone = (SimpleName) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // super.clone copies field references, so the list is replaced with a fresh ArrayList to
        // keep edits on the clone off the original; entryPath stays shared.
        clone.names = new ArrayList(names.size());
        clone.names.addAll(names);
        return clone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#remove(int)
     */
    public Object remove(int posn) throws InvalidNameException {

        if (posn == 0)
            throw new InvalidNameException();
        return names.remove(posn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // Compares component by component as strings, and the shorter name sorts first when one is
        // a prefix of the other: [a] against [a,b] gives -1, [a,b] against [a] gives 1.
        SimpleName other = (SimpleName) obj;
        for (int i = 0; i < names.size(); i++) {
            if (other.names.size() <= i)
                return 1;
            String my = names.get(i).toString();
            String their = other.names.get(i).toString();
            int res = my.compareTo(their);
            if (res != 0)
                return res;
        }
        return other.names.size() == names.size() ? 0 : -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#get(int)
     */
    public String get(int posn) {
        return (String) names.get(posn);
    }

    /**
     * Returns the entry path from the name.
     * @return entry path
     */
    public EntryPath getEntryPath() {
        return entryPath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#getAll()
     */
    public Enumeration getAll() {
        return new Vector(names).elements();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#getPrefix(int)
     */
    public Name getPrefix(int posn) {
        // posn must be below size, so the whole name cannot be requested as a prefix; posn 0
        // yields a new empty name with an empty entry path instead of this one's.
        if (posn < 0 || posn >= names.size())
            throw new IllegalArgumentException();

        if (posn == 0)
            return new SimpleName();

        SimpleName res = (SimpleName) clone();

        while (res.names.size() > posn) {
            res.names.remove(res.names.size() - 1); // remove element after
            // last to prevent shifting
        }
        return res;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#getSuffix(int)
     */
    public Name getSuffix(int posn) {
        // posn may equal size, which gives an empty name with an empty entry path; otherwise the
        // clone keeps this entry path and drops the first posn components, so [a,b,c] with posn 1
        // gives [b,c].
        if (posn < 0 || posn > names.size())
            throw new IllegalArgumentException();

        if (posn == names.size())
            return new SimpleName();

        SimpleName res = (SimpleName) clone();
        for (int i = 0; i < posn; i++) {
            res.names.remove(0); // remove first element
        }
        return res;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#endsWith(javax.naming.Name)
     */
    public boolean endsWith(Name n) {
        // Throws instead of returning false when n is longer than this name; components are
        // compared with equals at aligned offsets.
        int pos = size() - n.size();
        if (pos < 0)
            throw new IllegalArgumentException();
        for (int i = 0; i < n.size(); i++) {
            if (!names.get(pos + i).equals(n.get(i)))
                return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#startsWith(javax.naming.Name)
     */
    public boolean startsWith(Name n) {
        if (n.size() > size())
            throw new IllegalArgumentException();

        for (int i = 0; i < n.size(); i++) {
            if (!names.get(i).equals(n.get(i)))
                return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#add(int, java.lang.String)
     */
    public Name add(int posn, String comp) throws InvalidNameException {
        // Only posn equal to size()-1 is accepted, and the component is then appended after the
        // last one: for three components, posn 2 puts the new one at index 3.
        if (posn != size() - 1)
            throw new IllegalArgumentException("[" + getClass().getName() + "] Cannot add a String in the middle of names list");
        names.add(comp);
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#add(java.lang.String)
     */
    public Name add(String comp) throws InvalidNameException {
        names.add(comp);
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#addAll(int, javax.naming.Name)
     */
    public Name addAll(int posn, Name n) throws InvalidNameException {
        if (posn != size() - 1)
            throw new IllegalArgumentException("[" + getClass().getName() + "] Cannot add a Name in the middle of names list");
        SimpleName other = (SimpleName) n;
        names.addAll(other.names);
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.Name#addAll(javax.naming.Name)
     */
    public Name addAll(Name suffix) throws InvalidNameException {
        SimpleName other = (SimpleName) suffix;
        names.addAll(other.names);
        return this;
    }

    /**
     * Only the component lists count, so names with different entry paths but equal components are
     * equal, matching hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleName))
            return false;
        return names.equals(((SimpleName) obj).names);
    }

    public int hashCode() {
        return names.hashCode();
    }

}
