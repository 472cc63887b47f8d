package com.sap.portal.pcm.indexing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * Collects the ids of the matching documents, in index order, up to a maximum count.
 */
public class SimpleCollector extends Collector {

    private final int m_max;

    private final List<Integer> m_docs = new ArrayList<Integer>();

    private int m_docBase;

    private boolean m_sizeLimitExceeded;

    /** Collects every hit. */
    public SimpleCollector() {
        this(Integer.MAX_VALUE);
    }

    /** Collects at most max hits; one more hit marks the size limit as exceeded. */
    public SimpleCollector(int max) {
        m_max = max;
    }

    public void setScorer(Scorer scorer) {
    }

    public void collect(int doc) throws IOException {
        if (m_docs.size() < m_max) {
            m_docs.add(Integer.valueOf(m_docBase + doc));
        } else {
            m_sizeLimitExceeded = true;
        }
    }

    public void setNextReader(AtomicReaderContext context) {
        m_docBase = context.docBase;
    }

    public boolean acceptsDocsOutOfOrder() {
        return false;
    }

    /** @return whether more documents matched than were collected. */
    public boolean isSizeLimitExceeded() {
        return m_sizeLimitExceeded;
    }

    /** @return the collected document ids of the whole index. */
    List<Integer> getDocs() {
        return m_docs;
    }
}
