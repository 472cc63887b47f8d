package com.sap.portal.pcm.indexing.jndi2lucene;

import javax.naming.directory.InvalidSearchFilterException;

/**
 * A JNDI search filter could not be converted into an index query.
 */
public class ParseException extends InvalidSearchFilterException {

    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }
}
