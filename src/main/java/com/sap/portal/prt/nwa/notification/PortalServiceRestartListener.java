/*
 * Answers the "startPortalService" and "stopPortalService" notification topics through a single
 * shared listener. init obtains the notificator and subscribes to both topics, handleTopic turns
 * each message into a response container whose "XML" entry reports the outcome, and destroy
 * unsubscribes and drops the singleton. init must run before destroy, which uses the notificator
 * that init sets.
 */
package com.sap.portal.prt.nwa.notification;

import com.sap.portal.prt.broker.IPortalServiceBroker;
import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.notification.NotificatorSAPJ2EE630;
import com.sap.portal.prt.service.ServiceManager;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.service.notification.ITopicActionListener;
import com.torberel.portal.prt.service.notification.TopicData;
import com.torberel.portal.prt.service.notification.TopicDataContainer;

/**
 * Handles the start/stop topics of Portal Services.
 */
public class PortalServiceRestartListener implements ITopicActionListener {

  private NotificatorSAPJ2EE630 mm_notificator;
  private static volatile PortalServiceRestartListener mm_instance = null;
  private Location mm_logger = SAPLogger.LOC_SERVICES;
  

  private PortalServiceRestartListener() {

  }

  public void init() {
    mm_notificator = NotificatorSAPJ2EE630.getInstance(true);

    //subscribe for corresponding topics 
    mm_notificator.subscribe("startPortalService", this);
    mm_notificator.subscribe("stopPortalService", this);
  }

  public static PortalServiceRestartListener getInstance() {
    if (mm_instance == null) {
      synchronized (PortalServiceRestartListener.class) {
        if (mm_instance == null) {
          mm_instance = new PortalServiceRestartListener();

        }
      }
    }
    return mm_instance;
  }
  /**
   * Removes the subscriptions and drops the instance.
   */
  public void destroy() {
    mm_notificator.unsubscribe("startPortalService", this);
    mm_notificator.unsubscribe("stopPortalService", this);
    mm_notificator = null;
    // Clearing the instance lets the next getInstance build a new listener, which needs init again
    // before it receives topics.
    mm_instance = null;
  }

  public TopicDataContainer handleTopic(TopicDataContainer container) {
    String topicName = container.getTopicName();
    TopicDataContainer containerResponse = null;
    // A missing "serviceName" entry leaves the name as the empty string.
    TopicData data = container.getTopicDataValue("serviceName");
    String serviceName = "";
    if (data != null) {
      serviceName = data.getTopicValue();
    }

    // Topic names are compared ignoring case.
    if ("startPortalService".equalsIgnoreCase(topicName)) {
      containerResponse = new TopicDataContainer("startPortalService");

      try {
        // Looking the service up through the service manager counts as starting it; any exception
        // turns the response into an "error" topic carrying the exception's cause and is traced.
        ServiceManager.getInstance().get(serviceName);
        containerResponse.addTopicData("XML", " Start of Portal Service " + serviceName
            + " Succeeded");
      } catch (Exception e) {
        containerResponse.updateTopicName("error");
        containerResponse.addTopicData("XML", " Start of Portal Service Failed: " + e.getCause());
        mm_logger.traceThrowableT(400, "[PortalServiceRestartListener.handleTopic] Exception occurs while starting service " + serviceName + " :"
            + e.toString() + " ", e);
      }

    } else if ("stopPortalService".equalsIgnoreCase(topicName)) {
      containerResponse = new TopicDataContainer("stopPortalService");
      // Stopping releases the service through the broker and reports success whenever release
      // returns without throwing.
      IPortalServiceBroker broker = PortalAppBroker.getPortalServiceBroker();
      broker.releasePortalService(serviceName);
      containerResponse.addTopicData("XML", " Stop of Portal Service " + serviceName
          + " Succeeded");
    } else {
      // Any other topic is rejected with an exception instead of a response.
      throw new UnsupportedOperationException("[SerivceRuntimeQueryHandler.handleTopic] unknown topic: " + topicName);
    }
    return containerResponse;
  }
}
