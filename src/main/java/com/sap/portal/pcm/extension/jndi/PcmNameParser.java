/*
 * Turns a PCM name string into a SimpleName: the provider splits off the entry path, and the rest
 * is cut on slashes into components. concat builds the joined string for a parent path and a child
 * name.
 */
package com.sap.portal.pcm.extension.jndi;

import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 *         A parser that parses PCM JDNI names.
 *         
 */ 
public class PcmNameParser implements NameParser {

    private final URLContextFactory provider;
    
    public PcmNameParser(URLContextFactory provider) {
	this.provider = provider;
    }

    /*
     * (non-Javadoc)
     * @see javax.naming.NameParser#parse(java.lang.String)
     */
    public Name parse(String name) throws NamingException {
	// An empty string yields the shared empty name without consulting the provider.
	if (name.equals("")) {
	    return SimpleName.EMPTY_NAME;
	}
	
	EntryPath entryPath = provider.parseEntryPath(name);
	SimpleName res = new SimpleName(entryPath);
	// The remainder is cut by the length of the entry path's string form, so that form must match
	// the start of the input; StringTokenizer skips empty tokens, so "a//b" gives two components.
	name = name.substring(entryPath.toString().length());
	StringTokenizer tokenizer = new StringTokenizer(name,"/");
	while(tokenizer.hasMoreTokens()) {
	    String element  = tokenizer.nextToken();
	    res.add(element);
	}
	return res;
    }

    /**
     * Joins a parent path and an atomic name with a '/' separator.
     */
    public static String concat(String parentPath, String atomicName) {
	parentPath = parentPath + "/" + atomicName;
	return parentPath;
    }
}
