/* Stand-in for the application server's JSP runtime: the buffered writer of a page (the JSP "out"). */
package com.sap.engine.services.servlets_jsp.lib.jspruntime;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;

/**
 * Buffers the page's output and hands it to the underlying writer when the buffer is full (auto flush), when
 * flushed, or when the page context is released. Without auto flush a full buffer is an error.
 */
public class JspWriterImpl extends JspWriter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final Writer m_out;
    private final char[] m_buffer;
    private int m_count;
    private boolean m_flushed;

    public JspWriterImpl(Writer out, int bufferSize, boolean autoFlush) {
        super(bufferSize, autoFlush);
        m_out = out;
        m_buffer = new char[bufferSize];
    }

    public void write(char[] chars, int off, int len) throws IOException {
        while (len > 0) {
            if (m_count == m_buffer.length) {
                if (m_buffer.length > 0 && !autoFlush) {
                    throw new IOException("JSP buffer overflow");
                }
                flushBuffer();
                if (m_buffer.length == 0) {
                    m_out.write(chars, off, len);
                    return;
                }
            }
            int n = Math.min(len, m_buffer.length - m_count);
            System.arraycopy(chars, off, m_buffer, m_count, n);
            m_count += n;
            off += n;
            len -= n;
        }
    }

    /** Hands the buffered output to the underlying writer. */
    public void flushBuffer() throws IOException {
        if (m_count > 0) {
            m_out.write(m_buffer, 0, m_count);
            m_count = 0;
            m_flushed = true;
        }
    }

    public void newLine() throws IOException {
        write(LINE_SEPARATOR);
    }

    public void print(boolean b) throws IOException {
        write(String.valueOf(b));
    }

    public void print(char c) throws IOException {
        write(String.valueOf(c));
    }

    public void print(int i) throws IOException {
        write(String.valueOf(i));
    }

    public void print(long l) throws IOException {
        write(String.valueOf(l));
    }

    public void print(float f) throws IOException {
        write(String.valueOf(f));
    }

    public void print(double d) throws IOException {
        write(String.valueOf(d));
    }

    public void print(char[] s) throws IOException {
        write(s);
    }

    public void print(String s) throws IOException {
        write(String.valueOf(s));
    }

    public void print(Object obj) throws IOException {
        write(String.valueOf(obj));
    }

    public void println() throws IOException {
        newLine();
    }

    public void println(boolean x) throws IOException {
        print(x);
        newLine();
    }

    public void println(char x) throws IOException {
        print(x);
        newLine();
    }

    public void println(int x) throws IOException {
        print(x);
        newLine();
    }

    public void println(long x) throws IOException {
        print(x);
        newLine();
    }

    public void println(float x) throws IOException {
        print(x);
        newLine();
    }

    public void println(double x) throws IOException {
        print(x);
        newLine();
    }

    public void println(char[] x) throws IOException {
        print(x);
        newLine();
    }

    public void println(String x) throws IOException {
        print(x);
        newLine();
    }

    public void println(Object x) throws IOException {
        print(x);
        newLine();
    }

    /** Drops the buffered output; fails once output has been handed on. */
    public void clear() throws IOException {
        if (m_flushed) {
            throw new IOException("JSP buffer already flushed");
        }
        m_count = 0;
    }

    public void clearBuffer() throws IOException {
        m_count = 0;
    }

    public void flush() throws IOException {
        flushBuffer();
        m_out.flush();
    }

    /** Flushes; the underlying writer belongs to the response and stays open. */
    public void close() throws IOException {
        flush();
    }

    public int getRemaining() {
        return m_buffer.length - m_count;
    }
}
