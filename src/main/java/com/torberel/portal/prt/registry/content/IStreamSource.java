package com.torberel.portal.prt.registry.content;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content that can be read as a stream.
 */
public interface IStreamSource {

    /** @return a new stream over the content. */
    public InputStream getInputStream() throws IOException;
}
