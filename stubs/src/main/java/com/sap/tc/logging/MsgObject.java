/* Stand-in for the application server's logging library: a message object carrying an id and a text. */
package com.sap.tc.logging;

/** A message of a log record; its id is written with the record. */
public class MsgObject {
    private final String m_id;

    public MsgObject(String id, String text) {
        m_id = id;
    }

    String getId() {
        return m_id;
    }
}
