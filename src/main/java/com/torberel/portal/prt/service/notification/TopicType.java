/*
 * Names a kind of topic data. STRING is the package-level type for plain string values, and
 * toString gives the name.
 */
package com.torberel.portal.prt.service.notification;

/**
 * Type of a topic data value.
 */
public class TopicType {

    static final TopicType STRING = new TopicType("string");

    private final String m_name;

    public TopicType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
