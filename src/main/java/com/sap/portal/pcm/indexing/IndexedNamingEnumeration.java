/*
 * Turns the document ids a SimpleCollector gathered into JNDI search results one at a time. For
 * each id it reads the URL field of the stored document through the searcher and looks that URL up
 * in a new InitialContext built from the caller's environment. The searcher stays open while hits
 * are read, and hasMore closes it when the ids run out; close can also be called directly. The
 * caller sets the limit flags after construction, and they take effect only at that end.
 */
package com.sap.portal.pcm.indexing;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * The hits of an indexed search as JNDI search results: each names the URL of the indexed object
 * and holds the object looked up with the searcher's environment. After the last hit, a search
 * that stopped at its count or time limit throws the matching limit exception, as JNDI does.
 */
public class IndexedNamingEnumeration implements NamingEnumeration<SearchResult> {

    /**
     * The same string as the URL field the convertor's scope query matches on, so each hit yields
     * the URL it was selected by.
     */
    static final String URL_FIELD = "com.sap.portal.pcm.luceneURL";

    private final ClusteredIndexSearcher m_searcher;

    private final Iterator<Integer> m_docs;

    private final Hashtable m_env;

    private boolean m_sizeLimitExceeded;

    private boolean m_timeLimitExceeded;

    public IndexedNamingEnumeration(ClusteredIndexSearcher searcher, SimpleCollector results, Hashtable env) {
        m_searcher = searcher;
        m_docs = results.getDocs().iterator();
        m_env = env;
    }

    public void setSizeLimitExceeded(boolean exceeded) {
        m_sizeLimitExceeded = exceeded;
    }

    public void setTimeLimitExceeded(boolean exceeded) {
        m_timeLimitExceeded = exceeded;
    }

    public boolean hasMore() throws NamingException {
        if (m_docs.hasNext()) {
            return true;
        }
        close();
        // The time limit is checked first, so a search that hit both limits reports the time
        // limit.
        if (m_timeLimitExceeded) {
            throw new TimeLimitExceededException();
        }
        if (m_sizeLimitExceeded) {
            throw new SizeLimitExceededException();
        }
        return false;
    }

    public SearchResult next() throws NamingException {
        String url;
        try {
            url = m_searcher.doc(m_docs.next().intValue()).get(URL_FIELD);
        } catch (IOException e) {
            NamingException ne = new NamingException("Cannot read the index");
            ne.setRootCause(e);
            throw ne;
        }
        // A new context for each hit, closed in finally once the object is looked up; a failed
        // lookup reaches the caller as the NamingException it throws.
        InitialContext ctx = new InitialContext(m_env);
        try {
            return new SearchResult(url, ctx.lookup(url), new BasicAttributes(), false);
        } finally {
            ctx.close();
        }
    }

    /**
     * Unlike hasMore, this neither closes the searcher nor throws the limit exceptions.
     */
    public boolean hasMoreElements() {
        return m_docs.hasNext();
    }

    public SearchResult nextElement() {
        try {
            return next();
        } catch (NamingException e) {
            // Enumeration methods cannot throw checked exceptions, so a failed read or lookup is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    public void close() throws NamingException {
        try {
            m_searcher.close();
        } catch (IOException e) {
            NamingException ne = new NamingException("Cannot close the index");
            ne.setRootCause(e);
            throw ne;
        }
    }
}
