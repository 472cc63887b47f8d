package com.sap.portal.pcm.indexing;

import java.io.IOException;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;

/**
 * Searches the index of one content provider (for example "pcd"), as it was when the searcher
 * was opened.
 */
public class ClusteredIndexSearcher extends IndexSearcher {

    public ClusteredIndexSearcher(String provider) throws IOException {
        super(DirectoryReader.open(ClusteredIndexingUtils.getService().getIndex(provider)));
    }

    /** Closes the reader of the index. */
    void close() throws IOException {
        getIndexReader().close();
    }
}
