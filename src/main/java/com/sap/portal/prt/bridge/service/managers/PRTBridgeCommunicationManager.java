/*
 * Connects the PRT bridge to the engine's cluster messaging and keeps the PRT cluster context in
 * step with the engine's participants. Outbound calls (send, sendAndWaitForAnswer, broadcasts,
 * ping) check the target id against the PRT cluster context, serialize a Message and pass its
 * bytes to the engine message context, turning engine failures into PRT exceptions or error
 * Messages. Inbound, receive (one-way) and receiveWait (request and reply) decode the bytes back
 * into a Message and route it by type: PRT messages go to the bridge accessor, and bridge-internal
 * types answer state, version, cluster-list and ping requests. Cluster events and started
 * notifications, the latter tracked in mm_notifiedBridges, add or remove PRT cluster elements,
 * with version data read over JMX. The constructor reads its cluster context from the service
 * frame, and destroy nulls that context, after which every sending method throws
 * PRTMessageContextException.
 */
package com.sap.portal.prt.bridge.service.managers;

import com.sap.engine.frame.cluster.ApplicationClusterContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.event.ClusterEventListener;
import com.sap.engine.frame.cluster.message.DestinationLostException;
import com.sap.engine.frame.cluster.message.DestinationNotAvailableException;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.cluster.message.NoListenerOnDestinationException;
import com.sap.engine.frame.cluster.message.ResponseTimedOutException;
import com.sap.engine.services.httpserver.interfaces.HttpProvider;
import com.sap.jmx.ObjectNameFactory;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.bridge.service.ProviderDescriptor;
import com.sap.portal.prt.bridge.service.mbeans.PRTMBeanRuntime;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement;
import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterIdNotUniqueException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.ISAPJ2EEMessageContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTBroadCastException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageContextException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageListenerException;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeVersion;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.management.MBeanServer;

/**
 * Acts as the engine's message listener and cluster event listener and also as the PRT-side
 * message context, so one object both sends and receives; it is built from the service frame and
 * shares that frame's log and version managers.
 */
public class PRTBridgeCommunicationManager implements MessageListener,
        ISAPJ2EEMessageContext, ClusterEventListener,
        IPRTBridgeCommunicationManager {
	/** Used internaly to ask whether a remote prtbridge is started */
	private static final int PRTBRIDGE_NOTIFICATION_GET_STATE_TYPE = 9000002;

	/** return string used internaly to notify that we are started */
	private static final String PRTBRIDGE_NOTIFICATION_GET_STATE_RESPONSE = "##_PRTBRIDGE_READY_##";

	/** Used internaly to ask the version of a remote prtbridge */
	private static final int PRTBRIDGE_NOTIFICATION_GET_VERSION_TYPE = 9000001;

	/** JMX service constant */
	private static final String JMX_SERVICE_NAME = "jmx";

	/** receiver valid */
	private static final int RECEIVER_VALID = 0;

	/** state of PRT Bridge */
	private static final int PRTBRIDGE_STARTED = 0;
	/**
	 * PRTBridge is not installed on this cluster element;
	 */
	private static final int PRTBRIDGE_NOT_FOUND = 1;
	/**
	 * PRTBridge is not started on this cluster element;
	 */
	private static final int PRTBRIDGE_STOPPED = 2;

	/**
	 * Engine cluster context used for every outgoing message; each public send method tests it for
	 * null first and throws PRTMessageContextException once destroy has cleared it.
	 */
	private ApplicationClusterContext mm_SAPJ2EEclusterContext = null;

	private PRTBridgeServiceFrame mm_serviceFrame = null;

	/**
	 * Cluster id of the local participant, assigned only in the constructor; it is the emitter id
	 * of notifications and answers and lets the join and send paths skip the local element.
	 */
	private int mm_idcurrent = -1;

	private IPRTBridgeLogManager mm_log = null;

	/**
	 * Per emitter id: absent means no started notification has arrived from that peer yet, false
	 * means one arrived but this node has not broadcast its own to it, true means the broadcast
	 * reached it. A plain HashMap written by both receive and
	 * broadcastPRTBridgeStartedNotfication.
	 */
	private HashMap<Integer, Boolean> mm_notifiedBridges = null;

	/**
	 * Creates a Communication Manager Object. There is only 1 Communication
	 * Manager per SAP J2EE Cluster element.
	 *
	 * @param prtServiceFrame
	 */
	public PRTBridgeCommunicationManager(PRTBridgeServiceFrame prtServiceFrame) {
		mm_serviceFrame = prtServiceFrame;
		// The frame's app service context must already give access to the cluster context here,
		// because the local id and the log manager are read from it right away.
		mm_SAPJ2EEclusterContext = mm_serviceFrame.getAppServiceContext()
				.getClusterContext();
		mm_idcurrent = mm_SAPJ2EEclusterContext.getClusterMonitor().
				getCurrentParticipant().getClusterId();
		mm_log = mm_serviceFrame.getLogManager();

		mm_notifiedBridges = new HashMap<>();
	}

	/**
	 * register the cluster element
	 */
	public void registerClusterElementAlreadyExists() {

		// Joins every engine participant the PRT context does not know yet, then the local
		// participant, which is checked on its own. elementJoin can still refuse an element after
		// its checks, so calling this again later retries the refused ones; a null participant
		// array skips even the local join.
		ClusterElement[] clusters = mm_SAPJ2EEclusterContext.getClusterMonitor().getParticipants();
		if (clusters != null) {
			for (int i = 0; i < clusters.length; i++) {
				// add element to PRT cluster context !
				if (PRTBridgeAccessor.getInstance().getClusterContext().
						getClusterElementbyID(
								clusters[i].getClusterId()) == null) {
					elementJoin(clusters[i]);
				}
			}
			ClusterElement current = mm_SAPJ2EEclusterContext
					.getClusterMonitor().getCurrentParticipant();
			if (PRTBridgeAccessor.getInstance().getClusterContext().
					getClusterElementbyID(current.getClusterId()) == null) {
				elementJoin(current);
			}
		}
	}

	/**
	 * Send a message to a specific destination with a "NO" response. The
	 * message is sent to the correct destination by identifier.
	 *
	 * @param serverId
	 * @param msg
	 * @param excludePrtBridgeMismatchVersion
	 */
	public void send(int serverId, Message msg,
			boolean excludePrtBridgeMismatchVersion) throws PRTMessageException,
			PRTMessageContextException,
			PRTClusterException {
		// The message is traced and passed to the engine only when checkReceiver finds the id in
		// the PRT cluster context; for an unknown id the call returns with nothing sent and no
		// error. Each failure is logged before it is rethrown as a PRT exception.
		if (mm_SAPJ2EEclusterContext != null) {
			try {
				boolean result = checkReceiver(serverId,
						excludePrtBridgeMismatchVersion);
				if (result)// send Message to the receiver
				{
					// Trace Message
					mm_log.traceMessage("send", mm_idcurrent, serverId, msg,
							true);
					// The message type id also serves as the engine message type, and the payload
					// is the whole serialized Message, so the receiving node can rebuild it with
					// Message.fromBytes in receive.
					mm_SAPJ2EEclusterContext.getMessageContext().send(
							serverId, msg.getMsgTypeId(), msg.toByteArray(), 0,
							msg.toByteArray().length);
				}
			} catch (ClusterException ce) {
				mm_serviceFrame.getLogManager().logInfo(
						"Cannot send the message");

				// A ClusterException from the engine becomes PRTClusterException, and an
				// IOException from serializing the message becomes PRTMessageException.
				throw new PRTClusterException(ce, "Cannot send the message");
			} catch (IOException ioe) {

				mm_serviceFrame.getLogManager().logInfo(
						"Cannot send the message");

				throw new PRTMessageException(ioe, "Cannot send the message");
			}
			// Commnunication Manager not initialized
		} else {
			throw new PRTMessageContextException(
					"the SAPJ2EE_ClusterContext instance is no initialized");

		}
	}

	/**
	 * Sends a message to each of the given cluster elements with a "NO"
	 * response.
	 *
	 * @param serverId
	 * @param msg
	 * @param excludePrtBridgeMismatchVersion
	 */
	public void send(int[] serverId, Message msg,
			boolean excludePrtBridgeMismatchVersion) throws PRTMessageException,
			PRTMessageContextException,
			PRTClusterException {
		// Sends go out one at a time in array order; the first exception stops the loop, so ids
		// after the failing one get nothing. An empty array sends nothing.
		for (int i = 0; i < serverId.length; i++) {
			send(serverId[i], msg, excludePrtBridgeMismatchVersion);
		}
	}

	/**
	 * Sends a message to a specific destination with a "YES" response. The
	 * message's destination is specified in terms of the destination nodes' ids
	 *
	 * @param serverId
	 * @param msg
	 * @param excludePrtBridgeMismatchVersion
	 */
	public Message[] sendAndWaitForAnswer(int[] serverId, Message msg,
			boolean excludePrtBridgeMismatchVersion) throws PRTMessageException,
			PRTMessageContextException,
			PRTClusterException, PRTBroadCastException {
		// Answers are stored at the same index as their server id. A PRTMessageException or
		// PRTMessageContextException from any target aborts the whole call. A PRTClusterException
		// is mapped from its engine cause to an error Message for that slot and the loop goes on;
		// a cause outside the four checked types leaves the slot null. Example: ids {3,4} with 4
		// timing out give {answer from 3, error Message with id 4 and type
		// SAPJ2EE_RESPONSE_TIMED_OUT}.
		if (mm_SAPJ2EEclusterContext != null) {
			if (serverId.length > 0) {
				Message[] responses = new Message[serverId.length];
				for (int i = 0; i < responses.length; i++) {
					try {
						responses[i] = sendAndWaitForAnswer(
								serverId[i], msg,
								excludePrtBridgeMismatchVersion);
					} catch (PRTMessageException pce) {
						throw pce;
					} catch (PRTMessageContextException pcme) {
						throw pcme;
					} catch (PRTClusterException pcie) {
						// Check ClusterException and generate Exception
						if (pcie.getCause() instanceof DestinationNotAvailableException) {
							// Each check below tests the cause separately, and at most one of
							// these exception types applies, so a slot gets one error Message.
							responses[i] = createMsgError(
									serverId[i],
									Message.SAPJ2EE_ERROR_DESTINATION_NOT_AVAILABLE,
									msg.getListenerTarget());
						}
						if (pcie.getCause() instanceof NoListenerOnDestinationException) {
							responses[i] = createMsgError(
									serverId[i],
									Message.SAPJ2EE_NO_LISTENER_ON_DESTINATION,
									msg.getListenerTarget());
						}
						if (pcie.getCause() instanceof DestinationLostException) {
							responses[i] = createMsgError(
									serverId[i],
									Message.SAPJ2EE_DESTINATION_LOST,
									msg.getListenerTarget());
						}
						if (pcie.getCause() instanceof ResponseTimedOutException) {
							responses[i] = createMsgError(
									serverId[i],
									Message.SAPJ2EE_RESPONSE_TIMED_OUT,
									msg.getListenerTarget());
						}

					}
				}
				return responses;
			} else {
				// An empty id array returns an empty result without touching the engine.
				return new Message[0];
			}
		} else { // Commnunication Manager not initiallized
			throw new PRTMessageContextException(
					"the SAPJ2EE_ClusterContext instance is no initialized");
		}
	}

	/**
	 * Sends a message to a specific destination with a "YES" response. The
	 * message's destination is specified in terms of the destination nodes' id
	 *
	 * @param serverId
	 * @param msg
	 * @param excludePrtBridgeMismatchVersion
	 */
	public Message sendAndWaitForAnswer(int serverId, Message msg,
			boolean excludePrtBridgeMismatchVersion) throws PRTMessageException,
			PRTMessageContextException,
			PRTClusterException {
		// A known id blocks for up to TIMEOUT waiting for the engine answer, which
		// wrapMessageAnswer decodes and which is null if decoding fails. An unknown id returns a
		// PRT_ERROR_IDNOTFOUND error Message rather than throwing, so callers must check the
		// answer's type as well as catching exceptions.
		if (mm_SAPJ2EEclusterContext != null) {
			try {
				boolean result = checkReceiver(serverId,
						excludePrtBridgeMismatchVersion);
				if (result)// send Message to the receiver
				{
					Message AnswerMsg = null;
					// Trace Message
					mm_log.traceMessage("sendAndWaitForAnswer", mm_idcurrent,
							serverId, msg, true);
					// The answer bytes are decoded with their offset and length, so a reply built
					// by receiveWait on the other node comes back as the Message it serialized.
					AnswerMsg = wrapMessageAnswer(mm_SAPJ2EEclusterContext
							.getMessageContext().sendAndWaitForAnswer(
									serverId,
									msg.getMsgTypeId(),
									msg.toByteArray(),
									0,
									msg.toByteArray().length,
									TIMEOUT));

					return AnswerMsg;

				} else {
					return createMsgError(
							serverId,
							Message.PRT_ERROR_IDNOTFOUND,
							msg.getListenerTarget());
				}
			} catch (ClusterException ce) {
				mm_serviceFrame.getLogManager().logInfo(
						"Cannot send the message");

				// Same mapping as the one-way send: engine errors become PRTClusterException,
				// serialization errors become PRTMessageException, each logged first.
				throw new PRTClusterException(ce, "Cannot send the message");

			} catch (IOException ioe) {

				mm_serviceFrame.getLogManager().logInfo(
						"Cannot send the message");

				throw new PRTMessageException(ioe, "Cannot send the message");
			}
			// Commnunication Manager not initiallized
		} else {
			throw new PRTMessageContextException(
					"the SAPJ2EE_ClusterContext instance is no initialized");
		}
	}

	/**
	 * Broadcasts a message. A message is sent to all the cluster elements
	 * excluding me. "NO" response.
	 *
	 * @param msg
	 * @param excludePrtBridgeMismatchVersion
	 */
	public void broadCastMessage(Message msg,
			boolean excludePrtBridgeMismatchVersion) throws PRTMessageException,
			PRTMessageContextException,
			PRTClusterException {
		// Commnunication Manager not initiallized
		if (mm_SAPJ2EEclusterContext != null) {
			// Sends one-way to every PRT context id except the local one via send(int[]), so a
			// failure to one target stops delivery to the rest.
			send(getAllIdsWhitoutHimself(), msg,
					excludePrtBridgeMismatchVersion);

		} else {
			throw new PRTMessageContextException(
					"the SAPJ2EE_ClusterContext instance is no initialized");
		}
	}

	/**
	 *
	 * Returns the ids of all cluster elements except himself.
	 *
	 */
	private int[] getAllIdsWhitoutHimself() {
		// get all IDs
		int[] allids = PRTBridgeAccessor.getInstance().getClusterContext()
				.getIDClusterElementsWithoutDispatcher();
		// ids to send the message
		int[] ids = new int[allids.length - 1];
		// The result array has one slot fewer than the full id list, which requires the local id
		// to appear exactly once in that list. Example: ids {1,2,3} with local id 2 give {1,3}.
		int count = 0;
		// filter him self
		for (int i = 0; i < allids.length; i++) {
			// The local id is read from the engine's current participant on each pass, not from
			// mm_idcurrent.
			if (mm_SAPJ2EEclusterContext.getClusterMonitor()
					.getCurrentParticipant().getClusterId() != allids[i]) {
				ids[count] = allids[i];
				count++;
			}
		}
		return ids;
	}

	/**
	 * Broadcasts a message. A message is sent to all the cluster elements with
	 * a "YES" response. The messages is sent to all the known participants
	 * except himself.
	 *
	 * @param msg
	 * @param excludePrtBridgeMismatchVersion
	 */
	public Message[] broadCastAndWaitForAnswer(Message msg,
			boolean excludePrtBridgeMismatchVersion) throws PRTBroadCastException,
			PRTMessageException,
			PRTMessageContextException,
			PRTClusterException {
		// Commnunication Manager not initiallized
		if (mm_SAPJ2EEclusterContext != null) {
			// Goes through the array form, so cluster errors for a single node become error
			// Messages in its slot and do not abort the broadcast.
			return sendAndWaitForAnswer(getAllIdsWhitoutHimself(), msg,
					excludePrtBridgeMismatchVersion);
		} else {
			throw new PRTMessageContextException(
					"the SAPJ2EE_ClusterContext instance is no initialized");
		}
	}



	/**
     * ping client cluster element (get a ping back if the destination element is up)
     * @param id
     * @return available
     * @throws PRTMessageException
     * @throws PRTMessageContextException
     * @throws PRTClusterException
     */
    public boolean ping(int id,boolean excludePrtBridgeMismatchVersion)
			throws PRTMessageException, PRTMessageContextException,
			PRTClusterException {
		// Sends a one-byte PING_REQUEST and reports true only when the answer's type is
		// PING_RESPONSE, the type receiveWait uses for ping replies. An id unknown to the PRT
		// context returns a PRT_ERROR_IDNOTFOUND Message and so gives false, as does an answer
		// that could not be decoded.
		if (mm_SAPJ2EEclusterContext != null) {
			byte[] bmsg = new byte[1];
			bmsg[0] = 1;
			Message msg = new Message(id,
					Message.PING_REQUEST, bmsg, 0,
					bmsg.length, null);

			Message response = sendAndWaitForAnswer(id, msg, excludePrtBridgeMismatchVersion);
			if (response == null) {
				return false;
			} else {
				boolean pingres = response.getMsgTypeId() == Message.PING_RESPONSE;
				return pingres;
			}
		} else {
			throw new PRTMessageContextException(
					"the SAPJ2EE_ClusterContext instance is no initialized");
		}
	}

	/**
	 * the client cluster element is lost
	 *
	 * @param element
	 */
	public void elementLoss(ClusterElement element) {
		// Removes the element from the PRT context using the minimal wrapper, which carries no
		// version data.
		if (mm_serviceFrame.getLogManager().isTraceMode()) {
			mm_serviceFrame.getLogManager().logInfo(
					"Bridge service elementLoss " + element.getName());
		}
		mm_serviceFrame
				.getPRTbridgeAccessor()
				.getClusterContextInstance()
				.elementLoss(wrapperClusterElement(element));

	}

	/**
	 * the client cluster join in the cluster
	 *
	 * @param element
	 */
	public void elementJoin(ClusterElement element) {
		if (mm_serviceFrame.getLogManager().isTraceMode()) {
			mm_serviceFrame.getLogManager().logInfo(
					"Bridge service elementJoin " + element.getName());
		}

		// The OS name stored on the PRT element is the local JVM's system property, not one read
		// from the joining element; the core version is fetched only for SERVER elements and stays
		// "n.a" for the others.
		String osname = System.getProperty("os.name");
		String coreversion = "n.a";
		if (element.getType() == ClusterElement.SERVER) {
			coreversion = getCoreVersion(element.getClusterId());

		}



		try {
			// dispatchers are added without any check
		    if (element.getType() == 1)
		    {
		        // An element of type 1 goes into the PRT context with no remote check and the
		        // method returns right away.
		        mm_serviceFrame
				.getPRTbridgeAccessor()
				.getClusterContextInstance()
				.elementJoin(
						wrapperClusterElement(element, coreversion, osname));
		        return;
		    }

			// The local element counts as valid without any check; any other element goes through
			// remoteCheckReceiver, which tests only engine participant membership and SERVER type.
			int res = RECEIVER_VALID;
			// check the remote element
			if (mm_idcurrent != element.getClusterId()) {
				res = remoteCheckReceiver(element.getClusterId(), true);
			}
			if (res == RECEIVER_VALID) {
				// add element to PRT cluster context
				mm_serviceFrame
						.getPRTbridgeAccessor()
						.getClusterContextInstance()
						.elementJoin(
								wrapperClusterElement(element, coreversion,
										osname));
				return;
			}
			// there is a problem, the remote elemet is not ok.
			String msg = "\r\n"
					+ "The cluster server element " + element.getClusterId()
					+ " is not added in the EP cluster context,\r\n";
			// The reason appended to the log text depends on the code returned by the check; a
			// code not listed here leaves only the first sentence.
			if (res == Message.PRT_ERROR_MISMATCHVERSION) {
				msg += "   because the version of prtbridge on "
						+ element.getClusterId()
						+ " is not compatible with this cluster server.\r\n";
			} else if (res == Message.PRT_ERROR_ISSTOPPED) {
				msg += "   because prtbridge on "
						+ element.getClusterId()
						+ " is stopped  or not yet started (maybe the server is starting or shuting down).\r\n";
			} else if (res == Message.PRT_ERROR_DOESNTEXISTS) {
				msg += "   because prtbridge on " + element.getClusterId()
						+ " is not installed.\r\n";
			}

			// A refused element is only logged; it is not retried here, but a later state change
			// event or registerClusterElementAlreadyExists calls elementJoin again.
			mm_serviceFrame.getLogManager().logInfo(msg);
		} catch (PRTClusterIdNotUniqueException e) {
			// the element may already be known, since it is also added
			// on state change events of the cluster
			mm_serviceFrame.getLogManager().logInfo(
					"Element ID already exist. This might be because we are verifying it's existance also in cange state events in the cluster: "+e.getMessage());
		}

	}

	/**
	 * Calls getManagerProperties("ServiceManager") on the kernel MBean of the given cluster id
	 * through the JMX service and reads SAP_J2EE_Engine_Version. The result is "n.a" when the
	 * property is missing and "in progress.." when any step throws, including a missing JMX
	 * service or MBean.
	 */
	private String getCoreVersion(int clusterID) {
	    String coreversion;
	    try {
	        // get properties
	        Properties managerProp = null;
	        MBeanServer server = (MBeanServer) mm_serviceFrame
	        .getAppServiceContext().getContainerContext()
	        .getObjectRegistry().getServiceInterface(JMX_SERVICE_NAME);
	        managerProp = (Properties) server.invoke(

	                ObjectNameFactory.getNameForServerChildPerNode("SAP_J2EEKernelPerNode",
					"kernel_" + clusterID, String
							.valueOf(clusterID), "\"\""),
					"getManagerProperties",
					new Object[] { "ServiceManager" },
					new String[] { "java.lang.String" });
			coreversion = managerProp.getProperty(
					"SAP_J2EE_Engine_Version", "n.a");
		} catch (Exception e) {
			coreversion = "in progress..";
		}
		return coreversion;
	}

	/**
	 * receive message form Cluster (one way)
	 */
	public void receive(int channelId, int type, byte[] data, int offset,
			int length) {
		Message sendmsg;
		try {
			// The whole data array is decoded into a Message; a decoding failure lands in the
			// catch blocks at the end, which only log.
			sendmsg = Message.fromBytes(data, 0, data.length);

			// A started notification is handled only the first time a given emitter sends it. A
			// repeat from the same emitter fails this test, falls into the else chain, matches
			// none of the types there and is dropped.
			if (sendmsg.getMsgTypeId() == PRTBRIDGE_NOTIFICATION_STATE_STARTED
					&& mm_notifiedBridges
							.get(new Integer(sendmsg.getIdEmitter())) == null) {
				// this is a message sent by nodes to notify us that they are
				// started
				mm_serviceFrame
						.getLogManager()
						.logInfo(
								"Receive  PRTBRIDGE_NOTIFICATION_STATE_STARTED from "
										+ channelId);
				ProviderDescriptor remoteservice = null;
				PRTBridgeVersion prtversion = null;
				// The payload is the sender's local version string; if it is missing or does not
				// parse, the versions stay null and the notification is still handled.
				if (sendmsg.getData() != null) {
					String dataVersion = new String(sendmsg.getData());
					try {
						remoteservice = new ProviderDescriptor(dataVersion);
					} catch (IllegalArgumentException e1) {
						mm_serviceFrame.getLogManager().logInfo(
								"receive the prtbridge notifcation started from "
										+ channelId
										+ " but the version is not correct("
										+ dataVersion + ").");
						remoteservice = null;
					}
				} else {
					remoteservice = null;
				}

				if (remoteservice != null) {
					prtversion = new PRTBridgeVersion(remoteservice
							.getMajorVersion(), remoteservice.getMinorVersion(),
							remoteservice.getMicroVersion(), remoteservice
									.getProviderName());

				}

				Object clusterelementObject = mm_serviceFrame
						.getPRTbridgeAccessor().getClusterContextInstance()
						.getClusterElementbyID(sendmsg.getIdEmitter());

				// For a known element only the core version is refreshed, plus the bridge version
				// when the payload parsed; no answer notification is sent in this case.
				if (clusterelementObject != null) {
					// the element is already known, only update its versions
					com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement clusterelement = (com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement) clusterelementObject;
					String coreversion = getCoreVersion(sendmsg.getIdEmitter());
					clusterelement.setCoreVersion(coreversion);
					if (remoteservice != null) {
						clusterelement.setPrtbridgeversion(prtversion);
					}
				} else {
					// try to add the portal server to the prt cluster
					// this is the case when the prtbridge service starts before
					// the client (portal)
					ClusterElement element = mm_serviceFrame
							.getAppServiceContext().getClusterContext()
							.getClusterMonitor().getParticipant(channelId);
					// The element is looked up by the channel id in the engine monitor and joined
					// with the versions just parsed. A started notification then goes straight
					// back to that channel so the peer can add this node too. If the engine does
					// not know the channel, nothing is joined or sent.
					if (element != null) {
						try {
							mm_serviceFrame.getPRTbridgeAccessor()
									.getClusterContextInstance().elementJoin(
											wrapperClusterElement(element,
													getCoreVersion(channelId),
													System
															.getProperty("os.name"),
													prtversion));
							mm_serviceFrame.getLogManager().logInfo(
									"The cluster server " + channelId
											+ " is added in the EP Cluster context.");
							// I am started, so I notify the remote one with
							// messages
							mm_serviceFrame.getLogManager().logInfo(
									"Return ready state notfication to "
											+ channelId + ".");
							sentPRTBridgeStartedNotfication(channelId);
						} catch (PRTClusterIdNotUniqueException e1) {
							mm_serviceFrame.getLogManager().logInfo(e1.getMessage());
						}
					}
				}
				// The emitter is recorded as false even when the join failed or the element was
				// not found, so later notifications from it are ignored and
				// broadcastPRTBridgeStartedNotfication will send to it once and mark it true.
				if (mm_notifiedBridges
						.get(new Integer(sendmsg.getIdEmitter())) == null) {
					mm_notifiedBridges.put(
							new Integer(sendmsg.getIdEmitter()),
							new Boolean(false));
				}
			} else {
				// PRT_MESSAGE payloads go to the bridge accessor for delivery to their listener
				// target; a missing listener surfaces as PRTMessageListenerException and is only
				// logged.
				if (sendmsg.getMsgTypeId() == Message.PRT_MESSAGE) {
					mm_log.traceMessage("receive", channelId, mm_idcurrent,
							sendmsg, false);
					// response is cross by another thread , then nothing to do
					// at this level
					mm_serviceFrame.getPRTbridgeAccessor()
							.distributeMessage(channelId, sendmsg);
				} else if (sendmsg.getMsgTypeId() == Message.SEND_MESSAGE) {
					System.out.println("Message receive " + sendmsg);
				} else if (sendmsg.getMsgTypeId() == Message.SEND_INFO_CLUSTER) {
					System.out.println("PRTBridge Message >>> " + sendmsg);

					// A SEND_INFO_CLUSTER payload equal to the stop marker removes the emitter
					// from the PRT context by id; any other payload is only printed.
					if (sendmsg.getData() != null && sendmsg.getData().length > 0) {

						String data_ = new String(sendmsg.getData());
						if (data_
								.equals("__#STOP#__")) {
							String message = "### PRTBRIDGE WARNING: the prtbridge service on the cluster server "
									+ sendmsg.getIdEmitter() + " is stopped";
							message += "\r\n    (may be due the server is stopped), the cluster server "
									+ sendmsg.getIdEmitter()
									+ " is removed of the EP cluster server list.";
							mm_serviceFrame.getLogManager().logInfo(message);
							// remove element
							mm_serviceFrame.getPRTbridgeAccessor()
									.getClusterContextInstance().elementLoss(
											sendmsg.getIdEmitter());
						}

					}

				}
			}
		}

		catch (InvalidClassException ice) {
			mm_serviceFrame
					.getLogManager()
					.logInfo(
							"!! Receive an incompatible message (check your the version of your PRTBridge !!)"
									+ ice.getMessage());

		} catch (IOException ioe) {
			mm_serviceFrame.getLogManager().logInfo(
					"IOException Caught while recieving a message "
							+ ioe.getMessage());

		} catch (PRTMessageListenerException mle) {
			mm_serviceFrame.getLogManager().logInfo(
					"PRTMessageListenerException Caught while recieving a message "
							+ mle.getMessage());
		}

	}

	/**
	 * Sends one started notification, carrying the local bridge version string, to a single
	 * channel. It does nothing for the local id, only logs failures and does not update
	 * mm_notifiedBridges.
	 */
	public void sentPRTBridgeStartedNotfication(int channelId) {
		byte[] data = mm_serviceFrame.getVersionManager()
				.getPRTBridgeVersionLocal().toString().getBytes();

		Message notifymsg = new Message(mm_idcurrent,
				PRTBRIDGE_NOTIFICATION_STATE_STARTED,
				data, 0, data.length, null);

		if (mm_idcurrent != channelId) {
			try {
				// send a message to the portal
				mm_SAPJ2EEclusterContext.getMessageContext().send(channelId,
						notifymsg.getMsgTypeId(), notifymsg.toByteArray(), 0,
						notifymsg.toByteArray().length);
			} catch (Exception e) {
				String msg = "[sentPRTBridgeStartedNotfication]Error during the PRTBridge State notification to "
						+ channelId + " :" + e.getMessage();
				mm_serviceFrame.getLogManager().logInfo(msg);
			}
		}

	}

	/**
	 * Sends the started notification to every SERVER participant except the local one whose map
	 * entry is absent or false. Only an entry that was false is switched to true, and only after a
	 * successful send; absent entries stay absent, so those peers get it again on each broadcast
	 * until their own notification arrives. Example: map {4:false}, participants 3, 4 and 5 with
	 * local id 3: sends to 4 and 5, map becomes {4:true}.
	 */
	public void broadcastPRTBridgeStartedNotfication() {
		// ready to receive from portal
		byte[] data = mm_serviceFrame.getVersionManager()
				.getPRTBridgeVersionLocal().toString().getBytes();
		Message notifymsg = new Message(mm_idcurrent,
				PRTBRIDGE_NOTIFICATION_STATE_STARTED,
				data, 0, data.length, null);

		ClusterElement[] t = mm_serviceFrame.getAppServiceContext()
				.getClusterContext().getClusterMonitor().getParticipants();
		for (int i = 0; i < t.length; i++) {
			if (mm_idcurrent != t[i].getClusterId()
					&& t[i].getType() == ClusterElement.SERVER) {
				// The map is keyed by cluster id, so entries written by receive for an emitter id
				// match the participant id here.
				Boolean sentNotification = (Boolean) mm_notifiedBridges
						.get(new Integer(t[i].getClusterId()));
				if (sentNotification == null || sentNotification.booleanValue() == false) {
					try {
						// send a message to the portal
						mm_SAPJ2EEclusterContext.getMessageContext().send(
								t[i].getClusterId(), notifymsg.getMsgTypeId(),
								notifymsg.toByteArray(), 0,
								notifymsg.toByteArray().length);
						// mark that this notification was sent.
						if (sentNotification != null
								&& sentNotification.booleanValue() == false) {
							mm_notifiedBridges.put(new Integer(t[i]
									.getClusterId()), new Boolean(true));
						}
					} catch (Exception e) {
						String msg = "[broadcastPRTBridgeStartedNotfication]Error during the PRTBridge State notification to "
								+ t[i].getClusterId()
								+ "\n"
								+ e.getMessage();
						mm_serviceFrame.getLogManager().logInfo(msg);
					}
				}
			}
		}

	}

	/**
	 * receive message form Cluster (two way)
	 */
	public MessageAnswer receiveWait(int channelId, int type, byte[] data,
			int offset, int length) {
		Message sendmsg = null;
		try {
			sendmsg = Message.fromBytes(data, 0, data.length);
			// Answers with the local server id list as text. Example: local id 10 and server
			// participants 11 and 12 give "[10,11,12]", returned inside a Message of the same
			// type.
			if (sendmsg.getMsgTypeId() == PRTBRIDGE_ASK_PRTBRDIGE_CLUSTER_LIST) {
				mm_serviceFrame.getLogManager().logDebug(
						"PRTBridge Receive PRTBRIDGE_ASK_PRTBRDIGE_CLUSTER_LIST  from "
								+ channelId);
				ArrayList<Integer> list_ = getListJ2eeServers();
				String list_sent = "[";
				for (int i = 0; i < list_.size(); i++) {
					list_sent += list_.get(i).intValue();
					if (i < list_.size() - 1)
						list_sent += ",";
				}
				list_sent += "]";
				Message answer = new Message(
						mm_idcurrent,
						PRTBRIDGE_ASK_PRTBRDIGE_CLUSTER_LIST,
						list_sent.getBytes(), 0, list_sent.getBytes().length,
						null);
				mm_log.traceMessage("receiveWait answer to "
						+ "PRTBRIDGE_ASK_PRTBRDIGE_CLUSTER_LIST ", channelId,
						mm_idcurrent, answer, false);
				return new MessageAnswer(answer.toByteArray());

			}
			if (sendmsg.getMsgTypeId() == PRTBRIDGE_NOTIFICATION_GET_STATE_TYPE) {
				mm_serviceFrame
						.getLogManager()
						.logDebug(
								"PRTBridge Receive PRTBRIDGE_NOTIFICATION_GET_STATE_TYPE from "
										+ channelId);
				// A state request is answered with the ready string only when its payload is not
				// empty; an empty payload falls through to the generic answer at the end. The
				// senders in isStartedPRTBridge and isCompatible therefore use a one-byte payload.
				if (sendmsg.getData() != null && sendmsg.getData().length > 0) {
					// just answer with a message we started
					return new MessageAnswer(
							PRTBRIDGE_NOTIFICATION_GET_STATE_RESPONSE
									.getBytes(), 0,
							PRTBRIDGE_NOTIFICATION_GET_STATE_RESPONSE
									.getBytes().length);
				}
			}
			if (sendmsg.getMsgTypeId() == PRTBRIDGE_NOTIFICATION_GET_VERSION_TYPE) {
				mm_serviceFrame.getLogManager().logDebug(
						"PRTBridge Receive PRTBRIDGE_NOTIFICATION_GET_VERSION_TYPE from "
								+ channelId);
				// Version requests follow the same rule: only a non-empty payload gets the local
				// version string as the raw answer, not wrapped in a Message.
				if (sendmsg.getData() != null && sendmsg.getData().length > 0) {
					String version = mm_serviceFrame.getVersionManager()
							.getPRTBridgeVersionLocal().toString();
					return new MessageAnswer(version.getBytes(), 0, version
							.getBytes().length);
				}
			}
			if (sendmsg.getMsgTypeId() == Message.PRT_MESSAGE) {
				mm_log.traceMessage("receiveWait", channelId, mm_idcurrent,
						sendmsg, false);
				// The accessor's reply Message is serialized as the engine answer; only the
				// incoming message is traced, both before and after dispatch.
				Message answer = mm_serviceFrame.getPRTbridgeAccessor()
						.distributeMessageWait(channelId, sendmsg);

				mm_log.traceMessage("receiveWait answer", channelId,
						mm_idcurrent, sendmsg, false);
				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			}
			// The one-byte body is shared by the ping reply and the generic alive reply below; any
			// type not handled above gets an ANSWER_MESSAGE.
			byte[] bmsg = new byte[1];
			bmsg[0] = 1;
			if (sendmsg.getMsgTypeId() == Message.PING_REQUEST) {
				System.out.println("Ping Request from "
						+ sendmsg.getIdEmitter());
				// The reply carries the requester's channel id, and its PING_RESPONSE type is what
				// ping checks on the sending side.
				Message answer = new Message(channelId,
						Message.PING_RESPONSE,
						bmsg, 0, 1, null);

				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			} else {
				// alive response
				Message answer = new Message(channelId,
						Message.ANSWER_MESSAGE,
						bmsg, 0, 1, null);
				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			}
		}

		catch (InvalidClassException ice) {
			// InvalidClassException is a subclass of IOException, so its handler has to stay
			// before the IOException one. Each handler answers with an error Message of a matching
			// type; if building it throws, for example because decoding failed and sendmsg is
			// still null, the raw error text is returned instead.
			String msgerr = "!! Receive an incompatible message (check your the version of your PRTBridge !!)";
			mm_serviceFrame.getLogManager().logInfo(msgerr);
			try {
				Message answer = new Message(
						mm_idcurrent,
						Message.PRT_ERROR_MISMATCHVERSION,
						msgerr.getBytes(), 0, msgerr.getBytes().length, sendmsg
								.getListenerTarget());
				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			} catch (Exception ex) {
				String error = "Error in ClusterCommunication Class (Id: "
						+ mm_idcurrent + "): " + ice.toString();
				mm_serviceFrame.getLogManager().logInfo(error);
				return new MessageAnswer(error.getBytes(),
						0, error.getBytes().length);
			}
		} catch (PRTMessageListenerException mle) {
			// Used when the accessor cannot find the message's listener target; the reply type is
			// PRT_ERROR_LISTENERTARGET.
			String msgerr = "The listener does not exist !  : " + mle.toString();
			mm_serviceFrame.getLogManager().logInfo(msgerr);
			try {
				Message answer = new Message(mm_idcurrent,
						Message.PRT_ERROR_LISTENERTARGET,
						msgerr.getBytes(), 0, msgerr.getBytes().length,
						sendmsg.getListenerTarget());
				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			} catch (Exception ex) {
				String error = "Error in ClusterCommunication Class (Id: "
						+ mm_idcurrent + "): " + mle.toString();
				mm_serviceFrame.getLogManager().logError(error);
				return new MessageAnswer(error.getBytes(),
						0, error.getBytes().length);
			}
		} catch (IOException e) {
			String msgerr = "Problem of connection with this cluster element : "
					+ e.toString();
			mm_serviceFrame.getLogManager().logInfo(msgerr);

			try {
				Message answer = new Message(mm_idcurrent,
						Message.PRT_ERROR_CONNECTION,
						msgerr.getBytes(), 0, msgerr.getBytes().length,
						sendmsg.getListenerTarget());

				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			} catch (Exception ex) {
				String error = "Error in ClusterCommunication Class (Id: "
						+ mm_idcurrent + "): " + e.toString();
				mm_serviceFrame.getLogManager().logInfo(error);
				return new MessageAnswer(error.getBytes(),
						0, error.getBytes().length);
			}
		} catch (PRTMessageException mae) {
			String msgerr = "!! Message Error: " + mae.toString();
			mm_serviceFrame.getLogManager().logInfo(msgerr);
			try {
				Message answer = new Message(
						mm_idcurrent,
						Message.PRT_ERROR_MESSAGE,
						msgerr.getBytes(), 0, msgerr.getBytes().length, sendmsg
								.getListenerTarget());
				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			} catch (Exception ex) {
				String error = "Error in ClusterCommunication Class (Id: "
						+ mm_idcurrent + "): " + mae.toString();
				mm_serviceFrame.getLogManager().logInfo(error);
				return new MessageAnswer(error.getBytes(),
						0, error.getBytes().length);
			}
		} catch (Exception e) {
			// Any other exception is answered as PRT_ERROR_MESSAGE, the same type used for
			// PRTMessageException, so the sender cannot tell the two apart by type.
			String msgerr = " - Error unknown - " + e.toString();
			mm_serviceFrame.getLogManager().logInfo(msgerr);
			try {
				Message answer = new Message(
						mm_idcurrent,
						Message.PRT_ERROR_MESSAGE,
						msgerr.getBytes(), 0, msgerr.getBytes().length, sendmsg
								.getListenerTarget());

				return new MessageAnswer(answer.toByteArray(),
						0, answer.toByteArray().length);
			} catch (Exception ex) {
				String error = "Error in ClusterCommunication Class (Id: "
						+ mm_idcurrent + "): " + e.toString();
				mm_serviceFrame.getLogManager().logInfo(error);
				return new MessageAnswer(error.getBytes(),
						0, error.getBytes().length);
			}
		}
	}

	/**
	 * Checks that the element identified by id is known in the PRT cluster
	 * context.
	 *
	 * @param id
	 *            of the cluster element.
	 * @return true if the element is known
	 */
	private boolean checkReceiver(int id, boolean checkPrtBridgeVersion) {
        // Looks the id up only in the PRT cluster context's element list, not in the engine
        // monitor, and returns true on the first match, so an element must have passed elementJoin
        // before anything can be sent to it.
        IPRTClusterElement[] elements = mm_serviceFrame
                .getPRTbridgeAccessor().getClusterContext()
                .getClusterElements();
		for (int i = 0; i < elements.length; i++) {
			// the element exist in the cluster
			if (elements[i].getId() == id) {
				// no information about the version for the moment
				return true;
			}
		}
		return false;
	}

    /**
	 * Checks that the element identified by id is a server participant of the
	 * SAP J2EE cluster.
	 *
	 * @param id
	 *            of the cluster element.
	 * @return RECEIVER_VALID or 112 when prtbridge is not installed
	 */
	private int remoteCheckReceiver(int id, boolean checkPrtBridgeVersion) {
	    // Scans the engine participants for the id. The element is valid only when it is present
	    // and of type SERVER; anything else, including a missing id, returns
	    // PRT_ERROR_DOESNTEXISTS.
	    ClusterElement[] elements = mm_serviceFrame
		.getAppServiceContext().getClusterContext()
		.getClusterMonitor().getParticipants();
	boolean exists = false;
	ClusterElement element = null;
	for (int i = 0; i < elements.length; i++) {
			// the element exist in the cluster
		if (elements[i].getClusterId() == id) {
		    exists  = true;
		    element = elements[i];
		    break;
		}
	}



		if (exists && element.getType()==ClusterElement.SERVER)
		{
			return RECEIVER_VALID;
		}

		return Message.PRT_ERROR_DOESNTEXISTS;
	}

	/**
	 *
	 * @param clusterID
	 * @return PRTBRIDGE_STARTED or PRTBRIDGE_STOPPED
	 */
	private int isStartedPRTBridge(int clusterID) {
		// Asks the remote bridge's runtime MBean for getStateService through JMX. If that fails,
		// the same question goes as a cluster message and any answer other than the ready string
		// means stopped.
		try {
			MBeanServer server = (MBeanServer) mm_serviceFrame
					.getAppServiceContext().getContainerContext()
					.getObjectRegistry().getServiceInterface(JMX_SERVICE_NAME);
			Object state = server.invoke(ObjectNameFactory
					.getNameForServerChildPerNode("PRTBridge_JMX_SECTION",
							PRTMBeanRuntime.class.getName(),
							String.valueOf(clusterID), "\"\""), "getStateService",
					new Object[] {}, new String[] {});

			int stateService = ((Byte) state).byteValue();

			// The state byte is compared with 5; any other value is reported as stopped.
			if (5 != stateService) {
				return PRTBRIDGE_STOPPED;
			} else {
				return PRTBRIDGE_STARTED;
			}
		} catch (Exception e2) {
			// via cluster notification
			try {
				// A non-empty payload is needed, because receiveWait answers the state request
				// only when data is present; the wait is 10000 ms.
				byte[] data = new byte[] { 0 };
				MessageAnswer response = mm_SAPJ2EEclusterContext
						.getMessageContext().sendAndWaitForAnswer(clusterID,
								PRTBRIDGE_NOTIFICATION_GET_STATE_TYPE, data, 0,
								data.length, 10000L);

				if (response == null || response.getMessage() == null) {
					return PRTBRIDGE_STOPPED;
				} else {
					String resp = new String(response.getMessage());
					if (resp == null ||
							!resp
									.equals(PRTBRIDGE_NOTIFICATION_GET_STATE_RESPONSE)) {
						return PRTBRIDGE_STOPPED;
					}
					return PRTBRIDGE_STARTED;
				}
			} catch (ClusterException e) {
				return PRTBRIDGE_STOPPED;
			}
		}
	}

	/**
	 * Builds a local Message that looks like a remote error. Its id is the target server id, its
	 * payload is a fixed prefix plus a text for the type, and the listener target is kept.
	 * Example: PRT_ERROR_IDNOTFOUND gives "Remote Error on the cluster element : the id doesn't
	 * exist in the Cluster GROUP ".
	 */
	private Message createMsgError(int id, int type, String target) {
		String msg = "Remote Error on the cluster element : ";
		switch (type) {
		case Message.PRT_ERROR_MISMATCHVERSION:
			msg += "PRTBridge Version mismatch between the emitter and the receiver !";
			break;
		case Message.PRT_ERROR_LISTENERTARGET:
			msg += "The listener does not exist ! (" + target + ")";
			break;
		case Message.PRT_ERROR_MESSAGE:
			msg += " - Error unknown - ";
			break;
		case Message.PRT_ERROR_CONNECTION:
			msg += "Problem of connection with this cluster element";
			break;
		case Message.PRT_ERROR_DOESNTEXISTS:
			msg += "PRTBridge is not installed on this cluster element !";
			break;
		case Message.PRT_ERROR_ISSTOPPED:
			msg += "PRTBridge is stopped on this cluster";
			break;
		case Message.PRT_ERROR_IDNOTFOUND:
			msg += "the id doesn't exist in the Cluster GROUP ";
			break;
		case Message.SAPJ2EE_ERROR_DESTINATION_NOT_AVAILABLE:
			msg += "Cluster element is not available !";
			break;
		case Message.SAPJ2EE_NO_LISTENER_ON_DESTINATION:
			msg += "No listener on the destination";
			break;
		case Message.SAPJ2EE_DESTINATION_LOST:
			msg += "Connection lost with this cluster element";
			break;
		case Message.SAPJ2EE_RESPONSE_TIMED_OUT:
			msg += "Connection timed out with this cluster element";
			break;
		default:
			msg += " - no information about error  - ";
			break;
		}

		// The type is kept as the message type id, which is how callers such as ping and
		// sendAndWaitForAnswer(int[]) tell errors apart from real answers.
		Message error = new Message(id, type,
				msg.getBytes(), 0, msg.getBytes().length,
				target);
		return error;
	}

	/**
	 * check the compatility between the 2 prtbridge, the current and the element
	 * identified by id
	 *
	 * @param id
	 * @return true if the versions are compatible
	 */
	private boolean isCompatible(int id) {
		// Reads the remote bridge version through JMX getVersion and falls back to a version
		// request sent as a cluster message. An unparsable answer, no answer or any failure leaves
		// remoteservice null.
		ProviderDescriptor remoteservice = null;
		try {
			// get properties
			MBeanServer server = (MBeanServer) mm_serviceFrame
					.getAppServiceContext().getContainerContext()
					.getObjectRegistry().getServiceInterface(JMX_SERVICE_NAME);
			remoteservice = new ProviderDescriptor(
					(String) server
							.invoke(ObjectNameFactory
									.getNameForServerChildPerNode(
											"PRTBridge_JMX_SECTION",
											PRTMBeanRuntime.class
													.getName(), String
													.valueOf(id), "\"\""),
									"getVersion", new Object[] {},
									new String[] {}));
		} catch (java.lang.Exception e) {
			// via cluster notification
			try {
				byte[] data = new byte[] { 0 };
				MessageAnswer response = mm_SAPJ2EEclusterContext
						.getMessageContext()
						.sendAndWaitForAnswer(
								id,
								PRTBRIDGE_NOTIFICATION_GET_VERSION_TYPE,
								data,
								0,
								data.length,
								10000L);

				if (response != null && response.getMessage() != null) {
					String resp = new String(response.getMessage());
					try {
						remoteservice = new ProviderDescriptor(resp);
					} catch (IllegalArgumentException e2) {
						// prtbridge has old state
						remoteservice = null;
					}
				} else {
					// prtbridge has old state
					remoteservice = null;
				}
			} catch (Exception e1) {
				mm_serviceFrame
						.getLogManager()
						.logInfo(
								"Verify the compatibility of PRTBridge on the cluster "
										+ id
										+ " fail using clusterNotif "
										+ e1.getMessage());
				remoteservice = null;
			}

		} finally {

			// The finally block replaces a null descriptor with one whose version parts are all
			// "-1", so the comparison below runs without a null check and fails unless the local
			// major version is also "-1".
			if (remoteservice == null) {
				remoteservice = new ProviderDescriptor();
				remoteservice.setMajorVersion("-1");
				remoteservice.setMicroVersion("-1");
				remoteservice.setMinorVersion("-1");
			}

		}

		// Compatible means equal major versions and a local minor version that is not lower,
		// compared as strings character by character. Example: local 7.3 against remote 7.2 gives
		// true; remote 8.0 gives false.
		if (mm_serviceFrame.getVersionManager().getPRTBridgeVersionLocal()
				.getMajorVersion()
				.equals(remoteservice.getMajorVersion())) {
			return mm_serviceFrame.getVersionManager().getPRTBridgeVersionLocal()
					.getMinorVersion().compareTo(
							remoteservice.getMinorVersion()) >= 0;
		}
		return false;

	}

	/**
	 * Returns null when the answer bytes do not decode; ping treats that as false and
	 * getListClusterIDFromServer returns null.
	 */
	private Message wrapMessageAnswer(MessageAnswer msgSAPJ2EE) {
		Message msg;
		try {
			msg = Message.fromBytes(msgSAPJ2EE.getMessage(), msgSAPJ2EE
					.getOffset(), msgSAPJ2EE.getLength());
			return msg;
		} catch (IOException e) {
			mm_serviceFrame.getLogManager().logInfo(e.getMessage());
		}
		return null;
	}

	/**
	 *
	 * @param element
     * @param coreversion
     * @param osname
	 * @return the PRT cluster element
	 */
	private com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement wrapperClusterElement(
			com.sap.engine.frame.cluster.ClusterElement element, String coreversion,
			String osname) {
		// Gets the remote bridge version over JMX for other elements and uses the local version
		// for the current one. On any exception the version becomes "1","0","0" with an empty
		// provider, or null for a type 1 element, and the exception is traced at severity 300.
		PRTBridgeVersion vers = null;
		try {
			// get properties
			MBeanServer server = (MBeanServer) mm_serviceFrame
					.getAppServiceContext().getContainerContext()
					.getObjectRegistry().getServiceInterface(JMX_SERVICE_NAME);
			ProviderDescriptor remoteservice = null;
			if (element.getClusterId() != mm_serviceFrame
					.getAppServiceContext().getClusterContext()
					.getClusterMonitor().getCurrentParticipant()
					.getClusterId()) {
				remoteservice = new ProviderDescriptor(
						(String) server
								.invoke(
										ObjectNameFactory
												.getNameForServerChildPerNode(
														"PRTBridge_JMX_SECTION",
														PRTMBeanRuntime.class
																.getName(),
														String
																.valueOf(element
																		.getClusterId()),
														"\"\""), "getVersion",
										new Object[] {}, new String[] {}));

			} else {
				remoteservice = mm_serviceFrame.getVersionManager()
						.getPRTBridgeVersionLocal();
			}
			vers = new PRTBridgeVersion(remoteservice.getMajorVersion(),
					remoteservice.getMinorVersion(), remoteservice
							.getMicroVersion(), remoteservice.getProviderName());

		} catch (Exception e) {
			vers = new PRTBridgeVersion("1", "0", "0", "");
			if (element.getType() == 1) {
				vers = null;
			}
			Location.getLocation(PRTBridgeCommunicationManager.class.getPackage().getName()).traceThrowableT(300,
					"PRTBridgeVersion was set to "+vers+"due to exception ",e);
		}
		return wrapperClusterElement(element, coreversion, osname, vers);
	}

	/**
	 *
	 * @param element
     * @param coreversion
     * @param osname
     * @param vers
	 * @return the PRT cluster element
	 */
	private com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement wrapperClusterElement(
			com.sap.engine.frame.cluster.ClusterElement element, String coreversion,
			String osname, PRTBridgeVersion vers) {
		com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement clusterinfo = null;

		// Copies the engine element's id, group, name, host name and address, join port and state,
		// passes whether its type is 1, and adds the given core version, OS name and bridge
		// version.
		clusterinfo = new com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement(element
				.getClusterId(), element.getGroupId(), element.getName(),
				element.getAddress().getHostName(), element.getAddress()
						.getHostAddress(), element.getJoinPort(), element
						.getState(), (1 == element
				.getType()), coreversion, osname, vers);
		return clusterinfo;
	}

	/**
     *
     * @param element
     * @return the PRT cluster element
     */
    private com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement wrapperClusterElement(
	    com.sap.engine.frame.cluster.ClusterElement element) {
	com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement clusterinfo = null;
	// Carries only the engine fields without versions; it is what elementLoss passes to the PRT
	// context.
	clusterinfo = new com.sap.portal.prt.sapj2ee.core.cluster.ClusterElement(element
		.getClusterId(), element.getGroupId(), element.getName(),
		element.getAddress().getHostName(), element.getAddress()
		.getHostAddress(), element.getJoinPort(), element
		.getState());
	return clusterinfo;
    }

	public void elementStateChanged(
			com.sap.engine.frame.cluster.ClusterElement element, byte oldState) {
		// Only the STARTING and RUNNING states trigger elementJoin; repeated joins of a known id
		// end in PRTClusterIdNotUniqueException, which elementJoin catches and logs.
		byte state = element.getState();
		if (state == ClusterElement.STARTING
				|| state == ClusterElement.RUNNING) {
			// joined started
			elementJoin(element);
		}
	}

	public void destroy() {
		// After this every send method throws PRTMessageContextException; the listener callbacks
		// still read mm_serviceFrame, now null, so they must not be invoked after destroy.
		mm_SAPJ2EEclusterContext = null;
		mm_serviceFrame = null;

	}

	public void clearHTTPCache() {
		// Looks up the engine's "http" service through the object registry and clears its cache
		// when the service is present.
		HttpProvider http = (HttpProvider) mm_serviceFrame
				.getAppServiceContext().getContainerContext()
				.getObjectRegistry().getServiceInterface("http");
		if (http != null) {
			http.clearCache();
		}

	}

	/**
	 *
	 * @param channelId
	 * @return the list of cluster ids known by the given server
	 */
	public String getListClusterIDFromServer(int channelId) {

		int id = mm_idcurrent;
		// The text of the request is not read by the receiver; only its type matters, and
		// receiveWait answers with a bracketed id list. The version flag passed here has no effect
		// on checkReceiver.
		byte[] data = "Ask PRTBridge Cluster servers list".getBytes();
		Message notifymsg = new Message(id,
				PRTBRIDGE_ASK_PRTBRDIGE_CLUSTER_LIST,
				data, 0, data.length, null);
		try {
			Message resMsg = this.sendAndWaitForAnswer(channelId, notifymsg,
					true);
			// Returns the remote list as text; an undecodable answer gives null. An id not in the
			// PRT context gives the error Message's text, and an exception gives its toString, so
			// callers get a string in most failure cases.
			if (resMsg == null)
				return null;
			return new String(resMsg.getData());
		} catch (Exception e2) {
			return e2.toString();
		}
	}

	/**
	 * get the list of j2ee servers of the ep that the prtbridge service know.
	 * @return the list of ids of j2ee servers(dispatchers are filtered).
	 */
	private ArrayList<Integer> getListJ2eeServers() {
		// Puts the local id first, then adds each participant of type SERVER; the answer to a
		// cluster-list request in receiveWait is built from this list.
		ClusterElement list[] = mm_serviceFrame.getAppServiceContext()
				.getClusterContext().getClusterMonitor().getParticipants();

		ArrayList<Integer> _list = new ArrayList<>();
		_list.add(new Integer(mm_idcurrent));
		for (int i = 0; i < list.length; i++) {
			ClusterElement c = list[i];
			if (c.getType() == ClusterElement.SERVER) {
				_list.add(new Integer(c.getClusterId()));
			}
		}
		return _list;
	}

	public ArrayList<Integer> getListJ2eeServerWithoutCurrentServer() {
		ClusterElement list[] = mm_serviceFrame.getAppServiceContext()
				.getClusterContext().getClusterMonitor().getParticipants();

		ArrayList<Integer> _list = new ArrayList<>();
		for (int i = 0; i < list.length; i++) {
			ClusterElement c = list[i];
			// The local server is filtered out using the service frame's current cluster id rather
			// than mm_idcurrent, and only SERVER participants are kept.
			if (mm_serviceFrame.getCurrentIDClusterServer() != c.getClusterId()
					&& c.getType() == ClusterElement.SERVER) {
				_list.add(new Integer(c.getClusterId()));
			}
		}
		return _list;
	}

}
