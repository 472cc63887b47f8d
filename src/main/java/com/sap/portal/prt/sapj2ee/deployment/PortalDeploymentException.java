/*
 * An IOException that carries a separate root cause, merges the cause's message into its own and
 * prints the cause's stack trace after a "Caused by: " line. printShortStackTrace sends that same
 * output through a filtering writer that keeps the first four lines and the first lines after each
 * nested-exception header, and drops the other stack frame lines.
 */
package com.sap.portal.prt.sapj2ee.deployment;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * This Exception wraps any other (checked or unchecked) cause Exception.
 */

public class PortalDeploymentException extends IOException {

    /**
     * Platform line separator, falling back to "\n"; it joins the two messages in getMessage.
     */
    protected static final String NEWLINE = System.getProperty("line.separator", "\n");

    /**
     * Separate from Throwable's own cause; only this class's printing and getMessage use it.
     */
    private Throwable rootCause;

    public PortalDeploymentException() {
    }

    public PortalDeploymentException(String s) {
        super(s);
    }

    /**
     * With no own message, getMessage returns just the root cause's message.
     */
    public PortalDeploymentException(Throwable aRootCause) {
        super();
        rootCause = aRootCause;
    }

    public PortalDeploymentException(String s, Throwable aRootCause) {
        super(s);
        rootCause = aRootCause;
    }

    public void printStackTrace(PrintStream out) {
        // Holding the stream's lock keeps the own trace and the cause's trace together when other
        // threads write to the same stream.
        synchronized (out) {
            // The header line printed here comes from toString, which uses getMessage, so it
            // already includes the root cause's message.
            super.printStackTrace(out);
            if (rootCause != null) {
                out.println();
                out.println("Caused by: ");
                rootCause.printStackTrace(out);
            }
        }
    }

    public void printStackTrace(PrintWriter out) {
        synchronized (out) {
            super.printStackTrace(out);
            if (rootCause != null) {
                out.println();
                out.println("Caused by: ");
                rootCause.printStackTrace(out);
            }
        }
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public String getMessage() {
        // Example: an own message "deploy failed" and a root message "disk full" give "deploy
        // failed", NEWLINE, "disk full". A null own message gives just "disk full", and a null
        // root message leaves the own message unchanged.
        String msg = super.getMessage();
        if (rootCause != null) {
            String originalMsg = rootCause.getMessage();
            if (originalMsg != null) {
                StringBuffer sb = new StringBuffer((msg != null ? msg.length() : 0) + originalMsg.length() + 1);
                if (msg != null)
                    sb.append(msg).append(NEWLINE);
                sb.append(originalMsg);
                msg = sb.toString();
            }
        }
        return msg;
    }

    public Throwable getRootCause() {
        return rootCause;
    }
    
    /**
     * Can replace the cause after construction; later getMessage and printStackTrace calls use the
     * new value.
     */
    public void setRootCause(Throwable aRootCause) {
        this.rootCause = aRootCause;
    }
    
    public void printShortStackTrace(PrintStream out) {
    	// Wraps the stream in a PrintWriter, whose flush passes through to the stream.
    	printShortStackTrace(new PrintWriter(out));
    }
    
    public void printShortStackTrace(PrintWriter out) {
    	// printStackTrace goes through the override above, so its "Caused by: " line reaches the
    	// filter and counts as a nested-exception header.
    	PrintWriter pw = new PrintWriter(new ShortStackTraceFilterWriter(out));
    	try {
	    	printStackTrace(pw);
    	} catch (Exception e) {
    		out.println();
    		out.println(getClass().getName() + ".printShortStackTrace(): error occuured:");
    		e.printStackTrace(out);
    	}
    	// checkError also flushes pw, and that flush writes the kept buffer through to out; a
    	// write error seen there is reported on out.
    	if (pw.checkError()) {
    		out.println();
    		out.println(getClass().getName() + ".printShortStackTrace(): error occuured.");
    	}
    }

    /**
     * Passes text through one character at a time and buffers each line until it knows whether to
     * keep it. Once the first initialLineCounter lines are through, a line is kept only when its
     * text, after leading whitespace, starts with a nested-exception token. A match keeps that
     * header line and the lines up to the next count of four line breaks.
     */
    private static class ShortStackTraceFilterWriter extends FilterWriter {

		private static final int BUF_SIZE       = 1024;
		
		/**
		 * Holds the pending output; when full it is written out before the next character is
		 * stored.
		 */
		private char[] buf              = new char[BUF_SIZE];
		private int pos                 = 0;
		/**
		 * False while the rest of a rejected line is being skipped.
		 */
		private boolean bufferOn        = true;
		/**
		 * Counts the buffered whitespace characters so the length check in write measures only
		 * visible characters.
		 */
		private int whitespacesInBuffer = 0;
		
		/**
		 * Matched case-insensitively against the start of a buffered line.
		 */
		private static final String[] DEFAULT_NESTED_EX_START_TOKENS = { "Original Exception:", "Caused by:" };
		
		private String[] nestedExStartTokensStr = DEFAULT_NESTED_EX_START_TOKENS;
		/**
		 * Filled in the constructor as char arrays for matching; maxNestedExStartTokenLen becomes
		 * the length of the longest token.
		 */
		private char[][] nestedExStartTokensCh = null;
		private int maxNestedExStartTokenLen = 0;
		
		/**
		 * Four line breaks pass through at the start of the trace and after each detected header:
		 * for a plain trace, the message line and the first three "at" lines.
		 */
		private int initialLineCounter = 4;
		/**
		 * A positive value counts the line breaks still to keep, and -1 means the filter is
		 * judging each line.
		 */
		private int currentLineCounter = initialLineCounter;
				
        public ShortStackTraceFilterWriter(Writer pOut) {
            super(pOut);
            
            // Converts the tokens once and records the longest length, which write uses to decide
            // when a line is long enough to test.
            this.nestedExStartTokensCh = new char[nestedExStartTokensStr.length][];
            for (int i=0; i<nestedExStartTokensStr.length; i++) {
                this.nestedExStartTokensCh[i] = new char[nestedExStartTokensStr[i].length()];
                nestedExStartTokensStr[i].getChars(0, this.nestedExStartTokensCh[i].length, this.nestedExStartTokensCh[i], 0);
                if (nestedExStartTokensStr[i].length() > maxNestedExStartTokenLen)
                    maxNestedExStartTokenLen = nestedExStartTokensStr[i].length();
            }
        }

        /*
         * @see java.io.Writer#write(char[], int, int)
         */
        public void write(char[] cbuf, int off, int len) throws IOException {
            // Routes every character through write(int) so the line filtering sees all output.
            for (int i=off; i<off+len; i++) {
                write(cbuf[i]);
            }
        }

        /*
         * @see java.io.Writer#write(int)
         */
        public void write(int c) throws IOException {
            ensureOpen();
        	// ensureOpen runs first, so any write after close throws an IOException.
        	if (bufferOn) {
        		if (pos == buf.length)
        			flushBuffer();
        		buf[pos++] = (char) c;
        		if (isWhitespace(c))
        		    whitespacesInBuffer++;
        		
        		// Example: while the counter is 4, the fourth line break brings it to 0, the
        		// buffered lines are written out and the counter becomes -1.
        		if (c == '\n') {
        		    if (currentLineCounter > 0)
        		        currentLineCounter--;
        			
        			if (currentLineCounter == 0) {
        			    flushBuffer();
        			    // set currentLineCounter to -1 ! Otherwise current line's beginning would be checked
        			    // for a nested exception prefix.
        			    currentLineCounter--;
        			}
        		}
        		
        		if (currentLineCounter < 0) {
        		    // The check waits until the buffer holds the longest token's 19 characters
        		    // beyond its whitespace. A shorter line is dropped at its line break unless it
        		    // may begin a token.
        		    if (pos >= maxNestedExStartTokenLen + whitespacesInBuffer) {
        		        if (isNestedExceptionPrefix()) {
        		            // nested exception detected, re-arm line counter and keep buffer on
        		            currentLineCounter = initialLineCounter;
        		        }
        		        else {
        		            // not a nested Exception: skip this line
        	        		pos = 0;
        	        		whitespacesInBuffer = 0;
        	        		bufferOn = false;
        		        }
        		    }
        		    else if (c == '\n' && !isNestedExceptionPrefix()) {
        		        // complete short line that is not a nested Exception: skip it, keep buffer on
        		        pos = 0;
        		        whitespacesInBuffer = 0;
        		    }
                }
        	}
        	else {
        		// just wait until the beginning of the next line and turn buffer back on
        		bufferOn = c == '\n';
        	}
        }
        
        public void write(String str, int off, int len) throws IOException {
            for (int i=off; i<off+len; i++) {
                write(str.charAt(i));
            }
        }
            
        /**
         * Writes out all buffered characters and resets the position and whitespace count.
         */
        private void flushBuffer() throws IOException {
        	out.write(buf, 0, pos);
        	pos = 0;
        	whitespacesInBuffer = 0;
        }

        private boolean isNestedExceptionPrefix() {
            // Leading whitespace such as the tab before "at" is skipped so that indented headers
            // still match.
            int bufStartIdx = 0;
            
            // skip whitespaces in buf
            while (isWhitespace(buf[bufStartIdx]) && bufStartIdx < pos)
                bufStartIdx++;
            
            for (int i=0; i<nestedExStartTokensCh.length; i++) {
                boolean isMatch = true;
                // Comparison stops at pos, so a buffer holding only the first part of a token
                // still counts as a match; this keeps short lines that may yet begin a header.
                for (int j=0, bufIdx=bufStartIdx; j<nestedExStartTokensCh[i].length && bufIdx<pos; bufIdx++, j++)
                    if (Character.toLowerCase(nestedExStartTokensCh[i][j]) != Character.toLowerCase(buf[bufIdx])) {
                        isMatch = false;
                        break;
                    }
                
                if (isMatch)
                    return true;
            }
            
            return false;
        }
        
        /**
         * Pending text is written only while lines are being kept; a line still under test stays
         * in the buffer.
         */
        public void flush() throws IOException {
        	if (currentLineCounter > 0)
        		flushBuffer();
        	super.flush();
        }
        
        public void close() throws IOException {
            ensureOpen();
            super.close();
            // Setting pos to -1 marks the writer closed for ensureOpen; a second close throws an
            // IOException.
            buf = null;
            nestedExStartTokensCh = null;
            nestedExStartTokensStr = null;
            pos = -1;
        }
        
        private void ensureOpen() throws IOException {
            if (pos < 0)
                throw new IOException("Stream is already closed.");
        }
        
        private boolean isWhitespace(int c) {
            return c=='\n' || c=='\r' || c=='\t' || c==' ';
        }
    }
}
