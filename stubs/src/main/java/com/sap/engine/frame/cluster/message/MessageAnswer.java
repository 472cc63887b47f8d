/* Stand-in for the application server's answer to a cluster message. */
package com.sap.engine.frame.cluster.message;

/**
 * The bytes a {@link MessageListener} answers with: a slice of an array.
 */
public class MessageAnswer {

    private final byte[] m_message;
    private final int m_offset;
    private final int m_length;

    public MessageAnswer(byte[] message) {
        this(message, 0, message.length);
    }

    public MessageAnswer(byte[] message, int offset, int length) {
        m_message = message;
        m_offset = offset;
        m_length = length;
    }

    public byte[] getMessage() {
        return m_message;
    }

    public int getOffset() {
        return m_offset;
    }

    public int getLength() {
        return m_length;
    }
}
