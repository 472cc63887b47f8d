/*
 * Pairs a fixed topic type with a changeable string value. Package code changes the value through
 * setTopicValue, and toString renders it as {type=value}.
 */
package com.torberel.portal.prt.service.notification;

/**
 * A typed value of a topic.
 */
public class TopicData {

    private final TopicType m_type;
    private String m_value;

    public TopicData(TopicType type, String value) {
        m_type = type;
        m_value = value;
    }

    /** @return the value. */
    public String getTopicValue() {
        return m_value;
    }

    void setTopicValue(String value) {
        m_value = value;
    }

    public String toString() {
        return "{" + m_type + "=" + m_value + "}";
    }
}
