package com.sap.portal.pcm.indexing;

import com.sap.portal.pcm.indexing.jndi2lucene.Jndi2LuceneConvertor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * The indexing of PCM objects: one Lucene index per content provider, and the convertor of JNDI
 * search filters into Lucene queries.
 */
public final class ClusteredIndexingUtils {

    private static final ClusteredIndexingUtils mm_service = new ClusteredIndexingUtils();

    private final Map<String, Directory> m_indexes = new HashMap<String, Directory>();

    private final Jndi2LuceneConvertor m_convertor = new Jndi2LuceneConvertor();

    private ClusteredIndexingUtils() {
    }

    /** @return the indexing of this process. */
    public static ClusteredIndexingUtils getService() {
        return mm_service;
    }

    /**
     * Counts the index updates that wait in the queue, up to max. Updates are written to the
     * index when they are made, so none waits.
     */
    public int countQueueEnumeration(int max) {
        return 0;
    }

    public Jndi2LuceneConvertor getJndi2LuceneConvertor() {
        return m_convertor;
    }

    /** @return the index of the provider; an empty one is created on first use. */
    synchronized Directory getIndex(String provider) throws IOException {
        Directory index = m_indexes.get(provider);
        if (index == null) {
            index = new RAMDirectory();
            // An empty first commit makes the index readable; no text is analysed for it.
            new IndexWriter(index, new IndexWriterConfig(Version.LUCENE_4_10_4, null)).close();
            m_indexes.put(provider, index);
        }
        return index;
    }
}
