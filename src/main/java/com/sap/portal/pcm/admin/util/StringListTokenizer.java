package com.sap.portal.pcm.admin.util;

/**
 * Length-prefixed string list. Write mode builds the text; read mode consumes a copy of it.
 * Example: tokens "ab" and "" become "2:ab0:".
 */
class StringListTokenizer {

    private static final String DELIM = ":";
    private StringBuffer buf;
    private int mode;

    private static final int WRITE_MODE = 0;
    private static final int READ_MODE = 1;

    /**
     * Creates an empty tokenizer for writing.
     */
    public StringListTokenizer() {
        mode = WRITE_MODE;
        buf = new StringBuffer();
    }

    /**
     * Creates a tokenizer for reading the given state.
     * @param state
     */
    public StringListTokenizer(String state) {
        mode = READ_MODE;
        buf = new StringBuffer(state);
    }

    /**
     * appendToken - append a token (string of arbitrary length)
     * @param token
     */
    public void appendToken(String token) {
        if (mode != WRITE_MODE) {
            throw new RuntimeException("attempt to write to read-only StringList");
        }
        // The length prefix lets tokens contain ":", so "a:b" is written as "3:a:b". A null token
        // throws NullPointerException here.
        buf.append(token.length());
        buf.append(DELIM);
        buf.append(token);
    }

    /**
     * getToken - get first token (string of arbitrary length)
     * @return String - the token (or null if none is left)
     */
    public String getToken() {
        // -1 is returned only for an empty buffer, so null marks the end of the list.
        int tokenLength = getPositiveNumber();
        if (tokenLength < 0) {
            return null;
        }
        else {
            String rval = buf.substring(0, tokenLength);
            buf.delete(0, tokenLength);
            return rval;
        }
    }

    /**
     * appendPositiveNumber - append a positive number
     * @param number
     */
    public void appendPositiveNumber(int number) {
        if (mode != WRITE_MODE) {
            throw new RuntimeException("attempt to write to read-only StringList");
        }
        // Numbers must not be negative, because a stored -1 would read back like the end of the
        // list.
        buf.append(number);
        buf.append(DELIM);
    }

    /**
     * getPositiveNumber - get a (small) positive number
     * @return int an integer number, or -1 if nothing is left
     */
    public int getPositiveNumber() {
        if (mode != READ_MODE) {
            throw new RuntimeException("attempt to read from write-only StringList");
        }
        if (buf.length() == 0) {
            return -1;
        }
        else {
            // Scanning starts at 1 because the first character is always part of the number.
            int i = 1;
            String ch;
            while (true) {
                // A buffer with no further ":" makes substring throw
                // StringIndexOutOfBoundsException.
                ch = buf.substring(i, i + 1);
                if (ch.equals(DELIM)) {
                    String number = buf.substring(0, i);
                    // Text that is not a number throws NumberFormatException before anything is
                    // removed from the buffer.
                    int rval = Integer.parseInt(number);
                    buf.delete(0, i + 1);
                    return rval;
                }
                else {
                    i++;
                }
            }
        }
    }

    /**
     * @return String the current buffer content
     */
    public String toString() {
        return buf.toString();
    }
}
