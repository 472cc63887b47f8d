/*
 * Wraps a servlet response so that the body a servlet writes is captured in memory and not passed
 * to the wrapped response. The servlet gets either a PrintWriter over a pooled string writer or an
 * output stream over a byte array, whichever it asks for first; asking for the other throws
 * IllegalStateException. getData then returns the captured text. Status, locale, date, header and
 * content type setters do nothing, so those calls never reach the wrapped response;
 * setContentLength is recorded and also passed on.
 */
package com.sap.portal.prt.component;

import com.torberel.portal.prt.util.SmartStringWriter;
import com.torberel.portal.prt.util.StringBufferPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class HttpRootResponseWrapper extends HttpServletResponseWrapper {

    /**
     * Receives the bytes written through OStream.
     */
    private ByteArrayOutputStream mm_output = new ByteArrayOutputStream();
    private int mm_contentLength;
    private String mm_contentType;
    private ServletOutputStream mm_ostream;
    
    /**  
     * A smart string writer with an initial size of 25000 characters is used
     * for servlets writing into this wrapper.
     */
    private SmartStringWriter mm_strWriter = new SmartStringWriter(25000) {
        protected StringBufferPool getStringBufferPool()
        {
            return BUFFER_POOL;
        }
    };
    
    private PrintWriter mm_pwriter;

    // pool for the string buffers
    private static StringBufferPool BUFFER_POOL =
        StringBufferPool.createInstance("com.sap.portal.runtime.pool.async_response", 0, 0, 64);

    public HttpRootResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    public String getData() {
        // The writer is checked first and flushed so that text still in the PrintWriter reaches
        // the string writer before it is read.
        if (mm_pwriter != null){//means that getWriter was called instead of getOutputStream()
            mm_pwriter.flush();
            return mm_strWriter.toString();
        }
        else if (mm_ostream!=null){
            try{
                mm_ostream.flush();
                byte[] b = mm_output.toByteArray();
                // The bytes are decoded with the platform default charset.
                return new String(b);
            }
            catch(IOException e){
                e.printStackTrace();
                return null;
            }
            
        }
        else
            return null;

    }

    public ServletOutputStream getOutputStream() {
        // Follows the servlet rule that writer and stream exclude each other; repeated calls
        // return the same stream.
        if (mm_pwriter == null){
            if (mm_ostream == null) {
                mm_ostream = new OStream(mm_output);
            }
            return mm_ostream;
        }else
            throw new IllegalStateException();
    }

    private void _getOutputStream() {
    	if (mm_ostream == null) {
    		mm_ostream = new OStream(mm_output);
    	}
    }

    public void setContentLength(int length) {
        // Kept locally for getContentLength and also forwarded to the wrapped response.
        mm_contentLength = length;
        super.setContentLength (length);
    }

    public int getContentLength() {
        return mm_contentLength;
    }

    /**
     * The type is discarded and not forwarded to the wrapped response.
     */
    public void setContentType(String type) {
    }

    public String getContentType() {
        return mm_contentType;
    }
    
    public PrintWriter getWriter(){
        // Mirror of getOutputStream: throws once a stream was handed out, otherwise creates the
        // PrintWriter on the first call and reuses it.
        if (mm_ostream == null){
            if (mm_pwriter == null)
                mm_pwriter = new PrintWriter(mm_strWriter);
            return mm_pwriter;
        }else
            throw new IllegalStateException();
    }

    /**
     * Forwards every write unchanged to the given stream and adds no buffering of its own.
     */
    public static class OStream extends ServletOutputStream {

        private OutputStream stream;

        public OStream(OutputStream output) {
            stream = output;
        }

        public void write(int b) throws IOException {
            stream.write(b);
        }

        public void write(byte[] b) throws IOException {
        	stream.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
 		   stream.write(b, off, len);
        }
    }
    
    /**
     * Status codes set by the servlet are dropped.
     */
    public void setStatus (int sc) {
    }
    
    public void setStatus (int sc, String sm) {
    }
    public void setLocale (Locale loc) {
    }
    public void setResponse (ServletResponse response) {
        // Passes straight to the superclass, replacing the wrapped response.
        super.setResponse (response);
    }
    public void setDateHeader (String name, long date) {
    }
    
    public void setHeader(String name, String value) {
    }
    public void setIntHeader(String name, int value) {
    }
        
}
