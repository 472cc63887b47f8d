package com.torberel.portal.prt.registry.content;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stream source over a set of properties, read in the properties file format.
 */
public class StreamSource implements IStreamSource {

    private final Properties m_properties;

    public StreamSource(Properties properties) {
        m_properties = properties;
    }

    /**
     * @return true if the content is a set of properties.
     */
    public boolean containsProperties() {
        return m_properties != null;
    }

    public InputStream getInputStream() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m_properties.store(out, null);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
