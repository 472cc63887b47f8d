/*
 * Reentrant writer-preference read/write lock whose end-of-write and end-of-read steps return null
 * without delegating when no write hold or active reader exists. This lets a release with nothing
 * held end as a no-op.
 */
package com.sap.portal.prt.util;

import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

public class ExtendedReentrantWriterPreferenceReadWriteLock extends ReentrantWriterPreferenceReadWriteLock {
    
    protected synchronized WriterPreferenceReadWriteLock.Signaller endWrite()
    {
        if( writeHolds_ > 0)
            return(super.endWrite());
        else
            return(null);
    }
    

    protected synchronized WriterPreferenceReadWriteLock.Signaller endRead()
    {
        if( activeReaders_ > 0)
            return(super.endRead());
        else
            return(null);
    }
    
}
