package com.torberel.portal.prt.service.notification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Topic data holding the content of a stream; it is sent as an unnamed file part.
 */
public class StreamData extends TopicData {

    private InputStream m_stream;
    private byte[] m_content;

    public StreamData(InputStream stream) {
        this(new TopicType("stream"), stream);
    }

    StreamData(TopicType type, InputStream stream) {
        super(type, null);
        m_stream = stream;
    }

    /** @return the content, read from the stream on first use. */
    byte[] getContent() throws IOException {
        if (m_content == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                for (int n = m_stream.read(buffer); n != -1; n = m_stream.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                m_stream.close();
            }
            m_content = out.toByteArray();
        }
        return m_content;
    }
}
