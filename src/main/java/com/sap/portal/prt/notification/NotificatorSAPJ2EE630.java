package com.sap.portal.prt.notification;

import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageHandler;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTBroadCastException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageListenerException;
import com.sap.portal.prt.sapj2ee.bridge.IPRTBridgeAccessor;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.service.notification.FileData;
import com.torberel.portal.prt.service.notification.ITopicActionListener;
import com.torberel.portal.prt.service.notification.ITopicListener;
import com.torberel.portal.prt.service.notification.StreamData;
import com.torberel.portal.prt.service.notification.TopicData;
import com.torberel.portal.prt.service.notification.TopicDataContainer;
import com.torberel.portal.prt.service.notification.TopicType;
import com.torberel.portal.prt.util.http.FilePart;
import com.torberel.portal.prt.util.http.MultiPartParser;
import com.torberel.portal.prt.util.http.ParamPart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Singleton message handler registered with the PRT messenger under the name LISTENER. Plain
 * listeners are kept per exact topic or per prefix, with several listeners per key. Action
 * listeners are kept as one per exact topic. Published containers are delivered to this server
 * directly and sent to other servers over the cluster channel.
 */
public class NotificatorSAPJ2EE630 implements IPRTMessageHandler {

	/* singleton instance */
	private static volatile NotificatorSAPJ2EE630 mm_instance = null;

	private static final String STRING_EMPTY = "";
	/* listener name */
	private static final String LISTENER = "NotificationSAPJ2EE630";
	/* Standard topics not ending with "*" */
	private Hashtable mm_topicSub = new Hashtable();
	/* Prefix topics (subscribed with a trailing "*") */
	private Hashtable mm_topicSubPrefix = new Hashtable();
	/* Topics with Action callback */
	private Hashtable mm_topicActionSub = new Hashtable();
	/* Prefix topics with Action callback */
	private Hashtable mm_topicActionSubPrefix = new Hashtable();
	

	/* debugging, tracing, logging */
	private Location mm_logger;

	/* Communication between local J2EE servers */
	private IPRTBridgeAccessor mm_accessor;
	private IPRTMessageContext mm_msgContext;
	private int mm_localClusterID = -1;
	private boolean mm_isChannelClusterCommunicationCompatible = false;

	private boolean mm_testmode = false;

	/**
	 * Class constructor for NotificationSAPJ2EE630.
	 * <p>
	 * Create context for Message Service. Register this service in the receive Message Handles.
	 */
	private NotificatorSAPJ2EE630(boolean isChannelClusterCommunicationCompatible) throws PortalRuntimeException {

		mm_isChannelClusterCommunicationCompatible = isChannelClusterCommunicationCompatible;

		// create and initialize logging
		mm_logger = SAPLogger.LOC_NOTIFICATION;

		// build communictaion APIs
		mm_accessor = PRTBridgeAccessor.getInstance();

		// Captured once; it becomes the "ID" of error containers built from a plain string.
		mm_localClusterID = mm_accessor.getClusterContext().getCurrentServer().getId();

		// register this service in the receive Message Handles
		mm_msgContext = mm_accessor.getMessengerContext();

		// A registration failure is only traced, and the instance is still created and returned.
		try {
			mm_msgContext.register(this);
		} catch (PRTMessageListenerException e) {
			mm_logger.traceThrowableT(500, "caught Exception while registering " + LISTENER + " ", e);
		}

	}

	/**
	 * Return the sole existing instance of the service.
	 * <p>
	 * Creates a new instance if non exists.
	 * 
	 * @return NotificatorSAPJ2EE630 instance
	 */
	public static NotificatorSAPJ2EE630 getInstance(boolean isChannelClusterCommunicationCompatible)
			throws PortalRuntimeException {
		// Synchronization is only necessary when creating instance.
		// We do syncro in the required scope only for less impact.
		if (mm_instance == null) {
			// The second null check inside the lock keeps two racing threads from both
			// constructing, and volatile makes the new instance visible to threads that skip the
			// lock.
			synchronized (NotificatorSAPJ2EE630.class) {
				if (mm_instance == null) {
					mm_instance = new NotificatorSAPJ2EE630(isChannelClusterCommunicationCompatible);
				} else {
					// Every call overwrites the compatibility flag, so the last caller's value
					// applies to all users of the singleton.
					mm_instance.mm_isChannelClusterCommunicationCompatible = isChannelClusterCommunicationCompatible;
				}
			}
		} else {
			mm_instance.mm_isChannelClusterCommunicationCompatible = isChannelClusterCommunicationCompatible;
		}

		return mm_instance;
	}

	/**
	 * Returns true if workplace property excludePrtBridgeMismatchVersion is set on true
	 * <p>
	 * Returns false if the parametre doesn't exist
	 * 
	 * @return boolean
	 */

	private boolean isExcludeBridgeMistmatchVersion() {

		String byPass = ResourceManager.getInstance().getWorkplaceProperty("excludePrtBridgeMismatchVersion");

		// Only "true" in any letter case enables the bypass, and a missing or other value gives
		// false. The property is read on every send, not cached.
		return (byPass != null) ? byPass.equalsIgnoreCase("true") : false;
	}

	/**
	 * Subscribe ITopicListener
	 * 
	 * @param topic
	 * @param listener
	 */
	public synchronized void subscribe(String topic, ITopicListener listener) {

		// A trailing "*" marks a prefix subscription and is stripped before storing. For example,
		// "a.b*" is stored under "a.b" and matches every topic starting with "a.b", including
		// "a.b" itself. A lone "*" gives the empty prefix, which matches every topic.
		if (topic.endsWith("*")) {
			/*
			 * WE MANAGE THE PREFIX
			 */
			topic = topic.substring(0, topic.length() - 1);

			Vector v = ((Vector) mm_topicSubPrefix.get(topic));
			if (v != null) {
				// contains() compares with equals, so subscribing the same listener twice stores
				// it once.
				if (!v.contains(listener)) {// without duplication
					v.addElement(listener);
					mm_topicSubPrefix.put(topic, v);
				}
			} else {
				v = new Vector();
				v.addElement(listener);
				mm_topicSubPrefix.put(topic, v);
			}
		} else {
			Vector v = ((Vector) mm_topicSub.get(topic));
			if (v != null) {
				// the duplication of listeners is not authorized
				if (!v.contains(listener)) {
					v.addElement(listener);
					mm_topicSub.put(topic, v);
				}
			} else {
				v = new Vector();
				v.addElement(listener);
				mm_topicSub.put(topic, v);
			}

		}
		mm_logger.infoT("[Subscribe] Listener " + listener.toString() + " subscribes to the topic " + topic);
	}

	/**
	 * 
	 * Subscribe ITopicActionListener (use standard PRT Messenger with Reply Action)
	 * 
	 * @param topic
	 * @param listener
	 */
	public void subscribe(String topic, ITopicActionListener listener) {
		ITopicActionListener old_listener = null;

		// At most one action listener per topic: a new subscription replaces the previous one, and
		// only the replacement is logged.
		old_listener = (ITopicActionListener) mm_topicActionSub.put(topic, listener);
		if (old_listener != null) {
			mm_logger.infoT("[Subscribe] ActionListener " + old_listener.toString() + " which listen the topic " + topic
					+ ",  has been replaced by a new listener (" + listener.toString() + ")");
		}
	}

	/**
	 * unsubscribe a topic
	 * 
	 * @param topic
	 * @param listener
	 */

	public void unsubscribe(String topic, ITopicListener listener) {
		Vector v;
		// The topic must be given in the same form as at subscribe time, with or without "*", to
		// reach the right table. An emptied vector stays in the table.
		if (topic.endsWith("*")) {
			v = ((Vector) mm_topicSubPrefix.get(topic.substring(0, topic.length() - 1)));
		} else {
			v = ((Vector) mm_topicSub.get(topic));
		}

		if (v != null) {
			v.removeElement(listener);
			mm_logger.infoT("[Unsubscribe] " + listener.toString() + " does not more subscribe to " + topic + ".");
		} else {
			mm_logger.infoT("[Unsubscribe] " + topic + " topic does not exist.");
		}
	}

	/**
	 * unsubscribe a topic
	 * 
	 * @param topic
	 * @param listener
	 */
	public void unsubscribe(String topic, ITopicActionListener listener) {
		// The listener argument is not compared, so whatever action listener holds this topic is
		// removed.
		mm_topicActionSub.remove(topic);
	}

	/**
	 * Return the name of the listener
	 * 
	 * @return String LISTENER
	 */
	public String getNameListener() {
		return LISTENER;
	}

	/**
	 * Build a default PRT Message in error
	 * 
	 * @param id
	 * @param content
	 * @param errorMsg
	 * @return Message
	 */
	private Message buildMessageERROR(int id, String content, int errorMsg) {
		// Encoded with the platform default charset; buildTopicContainerERROR decodes the bytes
		// with the same charset.
		byte[] dataResponse = content.getBytes();

		Message msg = new Message(errorMsg, // type
				dataResponse, // data
				0, // offset
				dataResponse.length, // length
				LISTENER); // name_listener

		// The emitter id becomes the "ID" entry of the error container, so it names the server the
		// message was meant for.
		msg.setIdEmitter(id);
		return msg;
	}

	/**
	 * Receive a PRT Message
	 * 
	 * @param msg
	 */
	public void receive(Message msg) {
		TopicDataContainer topicContainer = messageToTopicContainer(msg);
		if (topicContainer == null) {
			mm_logger.debugT("[receive] topicContainer is null");
		}
		notifySubscribers(topicContainer.getTopicName(), topicContainer);
	}

	/**
	 * Notifies to all the subscribers in the local server of a received message. It does not pass through the communication level of the J2EE Application
	 * Server.
	 * 
	 * @param topicContainer
	 */
	private void receiveLocally(TopicDataContainer topicContainer) {
		if (topicContainer == null) {
			mm_logger.debugT("[receiveLocally] topicContainer is null");
		}
		notifySubscribers(topicContainer.getTopicName(), topicContainer);

	}

	/**
	 * Receive a PRT Message with Action type (PRT Messenger management of send and waitforAnswer)
	 * 
	 * @param msg
	 */
	public Message receiveWait(Message msg) {
		Message message = null;

		TopicDataContainer topicContainer = messageToTopicContainer(msg);
		TopicDataContainer containerResponse;

		if (topicContainer == null) {
			mm_logger.debugT("[receiveWait] topicContainer is null");
		}

		int sender = mm_accessor.getClusterContext().getCurrentServer().getId();
		containerResponse = notifyActionSubscribers(topicContainer.getTopicName(), topicContainer);

		// The responding server adds its own id, so a broadcast caller can tell which server each
		// reply came from.
		containerResponse.addTopicData("ID", "" + sender);

		byte[] dataContainer = containerResponse.toByteArray();
		// Sent as type 102, which messageToTopicContainer parses as multipart data rather than as
		// an error.
		message = new Message(Message.PRT_MESSAGE, dataContainer, 0, dataContainer.length, LISTENER);

		return message;
	}

	/**
	 * Notifies to all the Action subscribers in the local server of a received message, and return the response of the action callback. It does not pass
	 * through the communication level of the J2EE Application Server.
	 * 
	 * @param topicContainer
	 * @return TopicDataContainer topicResponse
	 */
	public TopicDataContainer receiveLocallyWait(TopicDataContainer topicContainer) {
		TopicDataContainer containerResponse;

		containerResponse = notifyActionSubscribers(topicContainer.getTopicName(), topicContainer);

		return containerResponse;

	}

	/**
	 * Publish to a specified server with a PRT Messenger management of waitforAnswer
	 * 
	 * @param id
	 * @param topic
	 * @param container
	 * @return topicDataContainer
	 */
	public TopicDataContainer publishAndWait(int id, String topic, TopicDataContainer container) {
		// verifyContainer also refreshes mm_testmode, so it must run before the test-mode check
		// below.
		if (!verifyContainer(container)) {
			return messageToTopicContainer(buildMessageERROR(id, "The topicDataContainer is null, it is not possible to send a null value.",
					Message.PRT_ERROR_MESSAGE));
		}

		Message messageReceived = null;
		// These defaults apply when no exception is thrown but the messenger still returns null.
		int errorMsg = Message.PRT_ERROR_CONNECTION;
		String content = "Error while sending message.";
		boolean local = false;
		try {

			int currentID = mm_accessor.getClusterContext().getCurrentServer().getId();

			byte[] dataContainer = container.toByteArray();
			Message msg = new Message(Message.PRT_MESSAGE, dataContainer, 0, dataContainer.length, LISTENER);

			// In test mode even the local server is reached through the messenger.
			if ((id == currentID) && !mm_testmode) {
				// the target is the local server: the action listeners are called directly
				local = true;
				// The local path hands the caller's own container object to the listener, not a
				// parsed copy.
				return receiveLocallyWait(container);
			} else {
				if (mm_isChannelClusterCommunicationCompatible) {
					messageReceived = mm_msgContext.sendAndWaitForAnswer(id, msg, isExcludeBridgeMistmatchVersion());
				} else {
					messageReceived = buildMessageERROR(id,
							"PRTBridge version and Notification Service version are not compatible.", 110);
				}
			}
		} catch (PRTClusterException ce) {
			content = "Cluster element " + id + " not found or is a Dispatcher [" + ce.toString() + "]";
			errorMsg = 109;

			mm_logger.traceThrowableT(400, "[NotificationSAPJ2EE630.publishAndWait] Error while sending message to " + id, ce);
			mm_logger.warningT(content);

		} catch (PRTMessageException me) {
			errorMsg = Message.PRT_ERROR_MESSAGE;
			content = "The message is not a PRT_MESSAGE, or is data content is empty or the offset into the data content is empty : " + me.toString();
			mm_logger.traceThrowableT(400, "[NotificationSAPJ2EE630.publishAndWait] Error while sending message to " + id + " content: "
					+ content, me);
		} catch (Exception e) {
			// Failures on the local listener path are reported as 110, and remote send failures as
			// 111.
			if (local) {
				content = "Exception while sending local message : " + e.toString();
				errorMsg = Message.PRT_ERROR_MESSAGE;
			} else {
				errorMsg = Message.PRT_ERROR_CONNECTION;
				content = "Exception while sending message to " + id + " : " + e.toString();
			}
			mm_logger.traceThrowableT(500, "[NotificationSAPJ2EE630.publishAndWait] Error while sending message to " + id, e);
		}

		// Every path ends in a container: failures become containers named "error", never null and
		// never an exception.
		if (messageReceived == null) {
			messageReceived = buildMessageERROR(id, content, errorMsg);
		}

		return messageToTopicContainer(messageReceived);

	}

	/**
	 * Verify the container and checks if the parametre "notification.testMode" is set to true
	 * 
	 * @param container
	 * @return true, false : false if the container is null
	 */
	private boolean verifyContainer(TopicDataContainer container) {
		// Re-read on every call. If the property is absent, the previous mode stays. Any value
		// other than "true" switches test mode off.
		if (System.getProperty("notification.testMode") != null) {
			if (System.getProperty("notification.testMode").equals("true"))
				mm_testmode = true;
			else
				mm_testmode = false;
		}

		if (container == null) {
			mm_logger.warningT("The topic data container to send is null, error from the emitter");
			return false;
		}
		return true;
	}

	/**
	 * Broadcast to all the J2EE Application server and return the response of all the Listener
	 * 
	 * @param topic
	 * @param container
	 * @return topicDataContainer[]
	 */
	public TopicDataContainer[] broadcastAndWait(String topic, TopicDataContainer container) {
		
		TopicDataContainer dataContainer[] = broadcastNodesAndWait(topic, container,  null);

		return dataContainer;
	}

	/**
	 * Converts an array of PRT Messages to a TopicDataContainer array.
	 * 
	 * @param msgs
	 * @return topicDataContainer
	 */
	private TopicDataContainer[] messageToTopicContainer(Message msgs[]) {

		// Results keep the order of the input messages.
		Vector container = new Vector();
		int size = msgs.length;
		for (int i = 0; i < size; i++) {
			container.addElement(messageToTopicContainer(msgs[i]));
		}

		Object[] objects = container.toArray();

		TopicDataContainer[] contResponse = new TopicDataContainer[objects.length];

		for (int i = 0; i < size; i++) {
			contResponse[i] = (TopicDataContainer) objects[i];// ! ClassCastExeption if this object cannot be cast 
		}

		return contResponse;
	}

	/**
	 * Publish only a topic
	 * 
	 * @param topic
	 * @param container
	 */
	public void publish(String topic, TopicDataContainer container) {
		// *********** Broadcast the message to others
		if (verifyContainer(container)) {
			try {
				// Build PRT message from the TopicDataContainer
				byte[] dataContainer = container.toByteArray();

				Message msg = new Message(Message.PRT_MESSAGE, dataContainer, 0, dataContainer.length, LISTENER);
				// Local subscribers are notified directly before the broadcast; in test mode this
				// direct call is skipped.
				if (!mm_testmode) {
					receiveLocally(container);// on ne passe pas par le canal !!!
				}

				// When not compatible, only local delivery happens, and no error is reported to
				// the caller.
				if (mm_isChannelClusterCommunicationCompatible)
					mm_msgContext.broadCastMessage(msg, isExcludeBridgeMistmatchVersion());

			} catch (PRTMessageException me) {
				mm_logger.warningT("[NotificationSAPJ2EE630.publish] Error while sending message : " + me.toString());
			} catch (PRTClusterException ce) {
				mm_logger.traceThrowableT(500, "[NotificationSAPJ2EE630.publish] Error while sending message : " + ce.toString(), ce);
			} catch (Exception e) {
				mm_logger.traceThrowableT(500, "[NotificationSAPJ2EE630.publish] Error while sending message : " + e.toString(), e);
			}

		} else {
			// A null container is the only case where publish throws; send failures are only
			// logged.
			throw new IllegalArgumentException("[publish] the topidatacontainer is null??");
		}
	}

	/**
	 * Builds a default topic container in error
	 * 
	 * @param message
	 * @return TopicDataContainer container
	 */
	private TopicDataContainer buildTopicContainerERROR(Message message) {
		TopicDataContainer container = new TopicDataContainer("error");
		container.addTopicData("ID", "" + message.getIdEmitter());

		byte[] data = message.getData();
		// The bytes are decoded with the platform default charset, as they were encoded.
		String content = new String(data);
		container.addTopicData("XML", content);

		return container;
	}

	/**
	 * Builds a default topic container in error
	 * 
	 * @param message
	 * @return TopicDataContainer container
	 */
	private TopicDataContainer buildTopicContainerERROR(String message) {
		TopicDataContainer container = new TopicDataContainer("error");

		container.addTopicData("ID", "" + mm_localClusterID);
		container.addTopicData("XML", message);

		return container;
	}

	/**
	 * Converts a PRT Message to TopicDataContainer
	 * 
	 * @param message
	 * @return TopicDataContainer container
	 */
	private TopicDataContainer messageToTopicContainer(Message message) {
		/* *****************Message to TopicDataContainer */
		TopicDataContainer container = null;

		// we add the type of the message in parameter (ERROR or not)
		switch (message.getMsgTypeId()) {

			// Type ids 108 to 114 are treated as error payloads carrying plain text. Everything
			// else, including 102, is parsed as multipart data.
			case Message.PRT_ERROR_MISMATCHVERSION:
			case Message.PRT_ERROR_LISTENERTARGET:
			case Message.PRT_ERROR_MESSAGE:
			case Message.PRT_ERROR_CONNECTION:
			case Message.PRT_ERROR_DOESNTEXISTS:
			case Message.PRT_ERROR_ISSTOPPED:
			case Message.PRT_ERROR_IDNOTFOUND:
				container = buildTopicContainerERROR(message);
				break;
			default:
				container = buildTopicContainer(message);
				break;
		}

		return container;
	}

	/**
	 * Converts a PRT Message to TopicDataContainer.
	 * <p>
	 * Build ParamPart, FilePart, StringBuffer,FileData objects to Put in the topic container.
	 * 
	 * @param message
	 * @return TopicDataContainer container
	 */
	private TopicDataContainer buildTopicContainer(Message message) {
		TopicDataContainer container = new TopicDataContainer("response");

		MultiPartParser aParser = null; // Objet Parser recuperé
		ByteArrayInputStream input = new ByteArrayInputStream(message.getData());
		try {
			// The boundary is fixed to "BOUNDARY". If parsing fails, the empty "response"
			// container is returned without a topic name.
			aParser = new MultiPartParser(input, "BOUNDARY");
		} catch (IOException e) {
			mm_logger.traceThrowableT(400, "[buildTopicContainer] Problem during TopicDataContainer building.", e);
		}

		/* We treat the parameter tab */
		if (aParser != null) {
			Hashtable aHashParam = aParser.getParameterParts();

			Object key;
			Object value_element;
			Enumeration keys = aHashParam.keys();
			while (keys.hasMoreElements()) {

				key = keys.nextElement();

				value_element = aHashParam.get(key);

				// Each property is one entry. Values shaped like {type=value} become typed
				// TopicData, and any other value is kept as a plain string.
				if (value_element instanceof Properties) {
					Properties properties = (Properties) value_element;

					Enumeration keys_properties = properties.keys();

					while (keys_properties.hasMoreElements()) {

						key = keys_properties.nextElement();

						String value = (String) properties.get(key);

						TopicData topicData = stringToTopicData(value);
						if (topicData != null) {// the pattern is correct.
							container.addTopicData((String) key, topicData);
						} else {
							mm_logger.debugT("[buildTopicContainer] topicData (key=" + key + ") is not value well-formed (" + value
									+ ")\r\nFRom the message following: " + message.toString());
							container.addTopicData((String) key, value);
						}

					}
				} else {// elements object are ParamPart

					// Any parameter that is not Properties is taken to be a ParamPart. Its bytes
					// are decoded with the default charset.
					ParamPart part = (ParamPart) value_element;
					byte[] valueBytes = part.getValue();

					container.addTopicData((String) key, new String(valueBytes));
				}
			}

			Hashtable aFileParam = aParser.getFileParts();
			keys = aFileParam.keys();

			while (keys.hasMoreElements()) {
				Object fileKey = keys.nextElement();

				Object fileValue = aFileParam.get(fileKey);

				// named files become FileData, unnamed ones StreamData
				if (fileValue instanceof FilePart) {
					FilePart filePart = (FilePart) fileValue;
					InputStream is = filePart.getInputStream();
					// A part with a non-empty file name becomes FileData whose path is the part
					// key; an unnamed part becomes StreamData. Values that are not FilePart are
					// ignored.
					if (!filePart.getFileName().equalsIgnoreCase(STRING_EMPTY)) {

						FileData fileData = new FileData(is);
						fileData.setFilePath((String) fileKey);
						container.addTopicData((String) fileKey, fileData);

					} else {
						StreamData streamData = new StreamData(is);
						container.addTopicData((String) fileKey, streamData);
					}
				}
			}

			// get the topic name from the topic data and build a new
			// TopicDataContainer (remove the topic name from the topic data)
			TopicData topicName = container.getTopicDataValue("TOPICNAME");
			// The "TOPICNAME" entry carries the real topic. It is moved into the container name
			// and removed, so listeners do not see it as data. Without it the container keeps the
			// name "response".
			if (topicName != null) {

				String name = topicName.getTopicValue();
				if (name != null) {

					container.updateTopicName(name);
					container.removeTopicData("TOPICNAME");
				} else {
					mm_logger.debugT("[Error getTopicValue()][" + topicName + "]the  name is null [" + message.toString() + "]");
				}
			} else {
				mm_logger.debugT("[Error getTopicDataValue(TopicDataContainer.TOPIC_NAME)] topicName is null [" + message.toString() + "]");
			}
		}

		return container;
	}

	/**
	 * Transforms the String like {key=value} in a topic Data. If null or the string is not well-formed, return null
	 * 
	 * @param string_
	 * @return topicData
	 */
	private TopicData stringToTopicData(String string_) {
		int ind;

		String string = string_;

		if (string == null) {
			mm_logger.debugT("[stringToTopicData] the value 'string' is null .");
			return null;
		}
		// Characters before the first '{' are dropped; for example, "x{t=v}" becomes "{t=v}".
		if (string.length() > 0) {
			if (string.charAt(0) != '{') {
				mm_logger.debugT("[stringToTopicData] the illegal characters detected before the '{' of the topic data, the characters are removed.");
				if (string.indexOf('{') != -1) {
					int subind = string.indexOf('{');
					string = string.substring(subind);

				}

			}

		}

		TopicData topicData = null;
		// we are looking for the '=' position.
		ind = string.indexOf('=');
		if (ind != -1) {
			String key = string.substring(0, ind);
			// Braces are removed only where present, so "{a=b" still gives key "a" and value "b".
			if (key.length() > 0) {
				if (key.charAt(0) == '{') {
					key = key.substring(1, key.length());
				}
			}
			String value = string.substring(ind + 1);
			if (value.length() > 0) {
				if (value.charAt(value.length() - 1) == '}') {
					value = value.substring(0, value.length() - 1);
				}
			}
			topicData = new TopicData(new TopicType(key), value);

			return topicData;
		}
		mm_logger.debugT("[stringToTopicData] the value is not well-formed (" + string + ")");
		return null;

	}

	/**
	 * Notify all subscribers.
	 * <p>
	 * If an ITopicListener fails, the exception is traced and the notification goes on.
	 * 
	 * @param topic
	 * @param topicContainer
	 */
	private void notifySubscribers(String topic, TopicDataContainer topicContainer) {
		Vector listeners = ((Vector) mm_topicSub.get(topic));
		if ((listeners == null) || (listeners.size() == 0)) {
			listeners = new Vector();
		}

		Hashtable list = new Hashtable();

		for (int i = 0; i < listeners.size(); i++) {
			Object _listener = listeners.elementAt(i);

			if (_listener instanceof ITopicListener) {
				try {
					executeHandleTopic((ITopicListener) _listener, topicContainer);
				} catch (IllegalStateException e) {
					mm_logger.traceThrowableT(500, "[notifyActionSubscribers] Listener " + _listener.getClass()
							+ " has been expired, this listener removed.", e);
					mm_topicActionSub.remove(topic);
				}
			}

		}

		/* Topic in prefix */
		Enumeration prefixKeys = mm_topicSubPrefix.keys();

		while (prefixKeys.hasMoreElements()) {
			String topicPrefix = prefixKeys.nextElement().toString();
			// A listener that matches both the exact topic and a prefix, or two prefixes, receives
			// the same container more than once.
			if (topic.startsWith(topicPrefix)) {
				// All listeners that subscribes to this prefix
				Vector listenersPrefix = ((Vector) mm_topicSubPrefix.get(topicPrefix));
				for (int i = 0; i < listenersPrefix.size(); i++) {
					Object _listener = listenersPrefix.elementAt(i);

					if (_listener instanceof ITopicListener) {
						try {
							executeHandleTopic((ITopicListener) _listener, topicContainer);
						} catch (IllegalStateException e) {
							mm_logger.traceThrowableT(500, "[notifyActionSubscribers] Listener " + _listener.getClass()
									+ " has been expired, this listener removed.", e);
							mm_topicActionSub.remove(topic);
						}
					}
				}
			}
		}

		Enumeration keys = list.keys();
		while (keys.hasMoreElements()) {
			ITopicListener topicListener = (ITopicListener) keys.nextElement();
			topicListener.handleTopic(topicContainer);

			mm_logger.infoT("[Publish] Listener " + topicListener + " has been notified.");
			mm_logger.infoT(topicContainer.toString());
		}

	}

	/**
	 * Management of handleTopic exception for standard Listener subscribers.
	 * <p>
	 * If an exception is raised, it is traced and not propagated.
	 * 
	 * 
	 * @param topicListener
	 * @param topicContainer
	 */
	private void executeHandleTopic(ITopicListener topicListener, TopicDataContainer topicContainer) throws java.lang.IllegalStateException {
		if (topicListener == null) {
			mm_logger.debugT("[executeHandleTopic]: topicListener is null");
		}
		if (topicContainer == null) {
			mm_logger.debugT("[executeHandleTopic]: topicContainer is null");
		}
		try {
			// Any Exception from a listener is traced and swallowed, so the remaining listeners
			// are still notified.
			topicListener.handleTopic(topicContainer);
		} catch (Exception e) {
			mm_logger.traceThrowableT(500, "[executeHandleTopic]: error during the call of the method handleTopic on the listerner "
					+ topicListener.getClass(), e);
		}
	}

	/**
	 * Notify an ITopicActionListener subscriber
	 * <p>
	 * If an ITopicActionListener crashed, the notification is stopped, and an error is returned as container
	 * 
	 * @param topic
	 * @param topicContainer
	 */
	private TopicDataContainer notifyActionSubscribers(String topic, TopicDataContainer topicContainer) {

		TopicDataContainer topicResponse = null;

		// Only exact topics are looked up. If no listener is found, an error container with this
		// server's id is returned, not an exception.
		ITopicActionListener listener = (ITopicActionListener) mm_topicActionSub.get(topic);
		if (listener == null) {
			return buildTopicContainerERROR("[Notification Warning] No Listeners found for the topic " + topic + " on this server, notify aborted.");
		}

		try {

			topicResponse = executeActionHandleTopic(listener, topicContainer);

			mm_logger.infoT("[notifyActionSubscribers] Listener " + listener.getClass() + " has been notified.");
			mm_logger.infoT(topicContainer.toString());

		} catch (IllegalStateException e) {
			mm_logger.traceThrowableT(500, "[notifyActionSubscribers] Listener " + listener.getClass() + " has been expired, this listener removed.",
					e);
			mm_topicActionSub.remove(topic);

		}

		// A listener that throws or returns null yields an "error" container, so callers never
		// receive null.
		if (topicResponse == null) {
			topicResponse = new TopicDataContainer("error");
			topicResponse.addTopicData("XML", "Error in the listener " + listener.getClass()
					+ "  during the process of handleTopic.");
		}

		return topicResponse;

	}

	/**
	 * Management of handleTopic exception for ITopicActionListener subscriber.
	 * <p>
	 * If an exception is raised, it is traced and null is returned.
	 * 
	 * @param topicListener
	 * @param topicContainer
	 * @return TopicDataContainer topicResponse
	 */
	private TopicDataContainer executeActionHandleTopic(ITopicActionListener topicListener, TopicDataContainer topicContainer)
			throws java.lang.IllegalStateException {

		if (topicListener == null) {
			mm_logger.debugT("[executeHandleTopic]: topicListener is null");
			return null;
		}
		if (topicContainer == null) {
			mm_logger.debugT("[executeHandleTopic]: topicContainer is null");
			return null;
		}
		TopicDataContainer topicResponse = null;
		try {
			topicResponse = topicListener.handleTopic(topicContainer);

		} catch (Exception e) {
			mm_logger.traceThrowableT(500, "[executeHandleTopic]: error during the call of the method handleTopic on the listerner "
					+ topicListener.getClass(), e);
		}

		return topicResponse;
	}

	/**
	 * Destroy the instance: the topic tables are cleared, the references are released and the handler is unregistered.
	 */
	public static void destroyInstance() {
		// After this the tables of the old instance are null, so a reference obtained earlier must
		// not be used again. The next getInstance builds and registers a new instance.
		if (mm_instance != null) {
			mm_instance.mm_topicActionSub.clear();
			mm_instance.mm_topicActionSubPrefix.clear();
			mm_instance.mm_topicSub.clear();
			mm_instance.mm_topicSubPrefix.clear();

			mm_instance.mm_topicActionSub = null;
			mm_instance.mm_topicActionSubPrefix = null;
			mm_instance.mm_topicSub = null;
			mm_instance.mm_topicSubPrefix = null;
			mm_instance.mm_accessor = null;
			
			// mm_msgContext is still set here; only the accessor was released above.
			mm_instance.mm_msgContext.unregister(mm_instance);		

			mm_instance = null;
		}
	}

	/**
	 * Broadcast to the specified J2EE Application Servers and return the response of the corresponding Listeners.
	 * 
	 * @param topicName
	 * @param container
	 * @param nodes the target servers, or null for all servers
	 * @return topicDataContainer[]
	 */
	public TopicDataContainer[] broadcastNodesAndWait(String topicName, TopicDataContainer container, int[] nodes) {
		// A null container gives an empty array, whereas publish throws in the same case.
		if (!verifyContainer(container)) {
			return (new TopicDataContainer[0]);
		}

		Message[] messagesReceived = null;
		Message[] allMsgReceived = null;
		Message myMsg = null;
		try {
			byte[] dataContainer = container.toByteArray();

			Message msg = new Message(Message.PRT_MESSAGE, dataContainer, 0, dataContainer.length, LISTENER);
			// The local reply is built first, so it exists even if the cluster send fails.
			if (!mm_testmode)
				myMsg = receiveWait(msg);
			// local handling

			if (mm_isChannelClusterCommunicationCompatible) {
				/*
				 * sending to the other server of the cluster. The error are managed with the returns messages!
				 */
				if (nodes != null)
					messagesReceived = mm_msgContext.sendAndWaitForAnswer(nodes, msg, isExcludeBridgeMistmatchVersion());
				else
					messagesReceived = mm_msgContext.broadCastAndWaitForAnswer(msg, isExcludeBridgeMistmatchVersion());

			} else {
				messagesReceived = new Message[1];
				messagesReceived[0] = buildMessageERROR(mm_accessor.getClusterContext().getCurrentServer().getId(),
						"PRTBridge version and Notification Service version are not compatible.", 110);
			}
		} catch (PRTBroadCastException be) {
			// Replies gathered before the failure are kept. Null entries among them are replaced
			// by error messages with emitter -1 further down.
			messagesReceived = be.getPartialResult();
			mm_logger.traceThrowableT(500, "[NotificationSAPJ2EE630.broadcastAndWait] BroadCastException occurs.", be);
		} catch (Exception e) {
			mm_logger.traceThrowableT(500, "[NotificationSAPJ2EE630.broadcastAndWait] Exception occurs. [" + e.toString() + "]", e);//$NON-NLS-1$
			// If the failure came before the local reply was built, the local slot becomes an
			// error message. Otherwise the remote part becomes a single error message.
			if (myMsg == null) {
				myMsg = buildMessageERROR(mm_accessor.getClusterContext().getCurrentServer().getId(), "Exception while sending local message : " + e.toString(),
						Message.PRT_ERROR_MESSAGE);
			} else if (messagesReceived == null) {
				messagesReceived = new Message[1];
				messagesReceived[0] = buildMessageERROR(mm_accessor.getClusterContext().getCurrentServer().getId(), "Exception while sending message : "
						+ e.toString(), Message.PRT_ERROR_MESSAGE);
			}

		}

		// Result layout is the remote replies in received order, followed by the local reply. For
		// example, 3 remote replies plus the local one give length 4, with the local reply at
		// index 3. Without a local reply, as in test mode, the length is 3.
		int size = (messagesReceived == null) ? 0 : messagesReceived.length;

		if (myMsg != null)
			allMsgReceived = new Message[size + 1];
		else
			allMsgReceived = new Message[size];

		for (int i = 0; i < size; i++) {
			// control message null
			if (messagesReceived[i] == null) {
				allMsgReceived[i] = buildMessageERROR(-1, "Error while receiving response message.", Message.PRT_ERROR_MESSAGE);
			} else
				allMsgReceived[i] = messagesReceived[i];
		}
		if (myMsg != null)
			allMsgReceived[size] = myMsg; // ajout du message local.
		else
			mm_logger.debugT("[NotificationSAPJ2EE630.broadcastAndWait] the local message is null due at an error.");

		mm_logger.infoT("[NotificationSAPJ2EE630.broadcastAndWait] Topic Data published by : "
				+ mm_accessor.getClusterContext().getCurrentServer().getId());

		return messageToTopicContainer(allMsgReceived);

	}

}
