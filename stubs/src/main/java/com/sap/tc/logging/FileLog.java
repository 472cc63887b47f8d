/* Stand-in for the application server's logging library: a file destination. */
package com.sap.tc.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends message lines to a file, creating its folder. With a size limit and a count above zero the file
 * is rotated: when a line would pass the limit, it goes on in the next of count files {@code path.0 ... path.n}.
 */
public class FileLog extends Log {
    private final String m_path;
    private final int m_limit;
    private final int m_count;
    private int m_index;
    private long m_written;

    public FileLog(String path, int limit, int count, TraceFormatter formatter) {
        super(formatter);
        m_path = path;
        m_limit = limit;
        m_count = count;
    }

    private File currentFile() {
        return m_limit > 0 && m_count > 0 ? new File(m_path + "." + m_index) : new File(m_path);
    }

    protected Writer open() throws IOException {
        File file = currentFile();
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        m_written = file.length();
        return new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8") {
            public void write(String s) throws IOException {
                super.write(s);
                m_written += s.length();
            }
        };
    }

    synchronized void write(LogRecord record) {
        if (m_limit > 0 && m_count > 0 && m_written >= m_limit) {
            close();
            m_index = (m_index + 1) % m_count;
            currentFile().delete();
        }
        super.write(record);
    }
}
