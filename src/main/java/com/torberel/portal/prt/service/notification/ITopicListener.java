package com.torberel.portal.prt.service.notification;

/**
 * Receives the topics it subscribed to.
 */
public interface ITopicListener {

    public void handleTopic(TopicDataContainer container);
}
