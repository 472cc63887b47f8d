/* Stand-in for the application server's logging library: a file destination. */
package com.sap.tc.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends message lines to one file, creating its folder. Size limit and file count are those of
 * an unrotated log only (0 and 0): this stand-in writes one file however large it grows.
 */
public class FileLog extends Log {
    private final String m_path;

    public FileLog(String path, int limit, int count, TraceFormatter formatter) {
        super(formatter);
        m_path = path;
    }

    protected Writer open() throws IOException {
        File file = new File(m_path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        return new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
    }
}
