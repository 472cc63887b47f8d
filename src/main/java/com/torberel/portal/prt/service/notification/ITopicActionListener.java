package com.torberel.portal.prt.service.notification;

/**
 * Receives the topics it subscribed to and answers each.
 */
public interface ITopicActionListener {

    /** @return the answer to the topic. */
    public TopicDataContainer handleTopic(TopicDataContainer container);
}
