package com.sap.portal.prt.sapj2ee.bridge;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.ISAPJ2EEMessageContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageListenerException;
import com.sap.portal.prt.sapj2ee.api.eventcommunication.IDispatcherManager;
import com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext;
import com.sap.portal.prt.sapj2ee.bridge.exceptions.PRTBridgeAccessorException;
import com.sap.portal.prt.sapj2ee.core.cluster.ClusterContext;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.MessageContextWrapper;
import com.sap.portal.prt.sapj2ee.core.eventcommunication.DispatcherEvent;
import com.sap.portal.prt.sapj2ee.core.serverinformation.SAPJ2EEInformation;

/**
 * Implementation of the accessor to allow that all protocol available in cluster
 * (RFC and P2P).<br>
 * Provides the global acces to the other manager.<br>
 */
public class PRTBridgeAccessor implements IPRTBridgeAccessor {

	private MessageContextWrapper mm_localMessageContext = null;
	private ClusterContext mm_localClusterContext = null;

	// the SAP EP6.0 context for real Server
	private SAPJ2EEInformation mm_localSAPJ2EEContext = null;

	private DispatcherEvent mm_localDispatcherEvent = null;

	// the instance
	private static PRTBridgeAccessor instance = null;

	// the ApplicationServiceContext (SAP specific)
	private ApplicationServiceContext mm_applicationServiceContext = null;

	/**
	 * constructor of the Accessor.
	 * 
	 * @param idServer -
	 *            <code>int </code> - The identifier of the server instance in
	 *            the J2EE cluster. <br>
	 *            This id should be unique for each cluster.
	 * @param clusterGroupName -
	 *            <code>String </code> - The cluster group name. May be null.
	 * @param sapj2eeMessageContext -
	 *            <code>ISAPJ2EEMessageContext </code> - instance of the Message
	 *            Service context. Can't be null.
	 * 
	 * @exception PRTBridgeAccessorException
	 */
	public PRTBridgeAccessor(int idServer, String clusterGroupName, ISAPJ2EEMessageContext sapj2eeMessageContext) throws PRTBridgeAccessorException {
		// This call must come first: it runs the single-instance check and creates the cluster
		// context that the message context wrapper is built from.
		this(idServer, clusterGroupName);

		/* Initialize the Message context */
		mm_localMessageContext = new MessageContextWrapper(sapj2eeMessageContext, mm_localClusterContext);
	}

	/**
	 * constructor of the Accessor.
	 * 
	 * @param idServer -
	 *            <code>int </code> - The identifier of the server instance in
	 *            the J2EE cluster. <br>
	 *            This id should be unique for each cluster.
	 * @param sapj2eeMessageContext -
	 *            <code>ISAPJ2EEMessageContext </code> - instance of the Message
	 *            Service context. Can't be null.
	 * 
	 * @exception PRTBridgeAccessorException
	 */
	public PRTBridgeAccessor(int idServer, ISAPJ2EEMessageContext sapj2eeMessageContext) throws PRTBridgeAccessorException {
		// Goes through this(idServer), which passes an empty, non-null group name, so the cluster
		// context comes from the two-argument ClusterContext constructor.
		this(idServer);

		/* Initialize the Message context */
		mm_localMessageContext = new MessageContextWrapper(sapj2eeMessageContext, mm_localClusterContext);
	}

	/**
	 * constructor of the Accessor.
	 * 
	 * @param idServer -
	 *            <code>int </code> - The identifier of the server instance in
	 *            the J2EE cluster. <br>
	 *            This id should be unique for each cluster.
	 * @param clusterGroupName -
	 *            <code>String </code> - The cluster group name. May be null.
	 * 
	 * @exception PRTBridgeAccessorException
	 */
	public PRTBridgeAccessor(int idServer, String clusterGroupName) throws PRTBridgeAccessorException {
		// CHECK if already exist
		if (instance != null) {
			// Only one accessor may exist at a time. Another can be built only after destroy()
			// clears the static instance.
			throw new PRTBridgeAccessorException("the PRTBridgeAccessor instance is already initialized");
		}
		// A null group name selects ClusterContext(int). Any non-null name, even an empty one,
		// uses the two-argument constructor.
		if (clusterGroupName != null) {
			mm_localClusterContext = new ClusterContext(idServer, clusterGroupName);
		} else {
			mm_localClusterContext = new ClusterContext(idServer);
		}
		/* Intitialize the dispatcher */
		mm_localDispatcherEvent = new DispatcherEvent();

		// INSTANCIATE
		instance = this;
	}

	/**
	 * constructor of the Accessor.
	 * 
	 * @param idServer -
	 *            <code>int </code> - The identifier of the server instance in
	 *            the J2EE cluster. <br>
	 *            This id should be unique for each cluster.
	 * 
	 * @exception PRTBridgeAccessorException
	 */
	public PRTBridgeAccessor(int idServer) throws PRTBridgeAccessorException {

		// The empty string is not null, so this path never reaches ClusterContext(int).
		this(idServer, "");
	}

	/**
	 * constructor of the Accessor.
	 * 
	 * @exception PRTBridgeAccessorException
	 */
	public PRTBridgeAccessor() throws PRTBridgeAccessorException {
		// CHECK if already exist
		if (instance != null) {
			throw new PRTBridgeAccessorException("the PRTBridgeAccessor instance is already initialized");
		}
		// INSTANCIATE
		mm_localMessageContext = null;
		// With this constructor, getters that read these fields return null, and distributeMessage
		// fails, because no message context exists.
		mm_localClusterContext = null;
		mm_localDispatcherEvent = null;

		// The static instance is set even though no context was created, so a later constructor
		// call still throws.
		instance = this;
	}

	/***************************************************************************
	 * @return the PRTBridgeAccessor Instance
	 */
	public static IPRTBridgeAccessor getInstance() {
		// Returns null before any constructor has run and again after destroy().
		return instance;
	}

	/**************************************************************************
	 * destroy all elements
	 ***************************************************************************/
	public void destroy() {
		// The message, server and dispatcher contexts are destroyed. The cluster and application
		// service contexts are only dropped.
		if (instance != null) {
			if (mm_localMessageContext != null)
				mm_localMessageContext.destroy();

			mm_localMessageContext = null;
			mm_localClusterContext = null;
			if (mm_localSAPJ2EEContext != null)
				mm_localSAPJ2EEContext.destroy();

			mm_localSAPJ2EEContext = null;
			if (mm_localDispatcherEvent != null) {
				mm_localDispatcherEvent.destroy();
			}
			mm_localDispatcherEvent = null;
			mm_applicationServiceContext = null;
		}
		// Cleared even when already null, so destroy() may be called more than once. After it, a
		// new accessor can be constructed.
		instance = null;
	}

	/**************************************************************************
	 * @return the IPRTMessageContext Instance
	 ***************************************************************************/
	public IPRTMessageContext getMessengerContext() {

		// Reads through the static instance, not this. Calling it after destroy() throws
		// NullPointerException.
		return instance.mm_localMessageContext;
	}

	/**************************************************************************
	 * @return the IDispatcherManager Instance
	 ***************************************************************************/
	public IDispatcherManager getRFCDispactherContext() {

		// Reads this object's own field, so after destroy() it returns null instead of throwing.
		return mm_localDispatcherEvent;
	}

	/**************************************************************************
	 * @return the cluster Instance
	 ***************************************************************************/
	public IPRTClusterContext getClusterContext() {
		// Like getMessengerContext, this requires the static instance to be set.
		return instance.mm_localClusterContext;
	}

	/***************************************************************************
	 * Send the message to an element of the cluster.
	 * 
	 * @param id - the emitter id used when the message has none.
	 * @param msg - <code>Message</code> the user message (Serializable).</br>
	 *            Can't be null.
	 * @exception PRTMessageListenerException
	 *                <p>
	 */
	public void distributeMessage(int id, Message msg) throws com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageListenerException {

		/* no emitter set yet: use the given id */
		if (msg.getIdEmitter() == -1) {
			// An emitter of -1 means none is set. Only then is the caller's id written, and an
			// emitter already set is kept. msg must not be null.
			msg.setIdEmitter(id);
		}
		this.mm_localMessageContext.distributeMessage(msg);
	}

	/***************************************************************************
	 * Send the message to an element of the cluster & wait the answer
	 * 
	 * @param id - the emitter id used when the message has none.
	 * @param msg - <code>Message</code> the user message (Serializable).</br>
	 *            Can't be null.
	 * @return <code>Message</code> the final message.
	 * @throws PRTMessageListenerException, PRTMessageException
	 *                <p>
	 */
	public Message distributeMessageWait(int id, Message msg) throws PRTMessageListenerException, PRTMessageException {
		/* no emitter set yet: use the given id */
		if (msg.getIdEmitter() == -1) {
			msg.setIdEmitter(id);
		}

		// Blocks until the answer comes back. It needs a constructor that took an
		// ISAPJ2EEMessageContext, otherwise the field is null.
		return this.mm_localMessageContext.distributeMessageWait(msg);
	}

	/**************************************************************************
	 * @return the cluster Instance
	 * @see IPRTBridgeAccessor#getClusterContext()
	 *      <p>
	 ***************************************************************************/
	public ClusterContext getClusterContextInstance() {
		// Returns the same object as getClusterContext(), but with the concrete type and read from
		// this object.
		return mm_localClusterContext;
	}

	/***************************************************************************
	 * @return - SAP specific
	 */
	public ISAPJ2EEContext getSAPJ2EEContext() {
		// Null until setSAPJ2EEContext is called. destroy() destroys whatever was set here.
		return mm_localSAPJ2EEContext;
	}

	public void setSAPJ2EEContext(SAPJ2EEInformation context) {
		// Replacing a context does not destroy the previous one.
		mm_localSAPJ2EEContext = context;
	}

	/**
	 * @return - SAP specific
	 */
	public ApplicationServiceContext getSAPJ2EEApplicationServiceContext() {
		return mm_applicationServiceContext;
	}

	/**
	 * @param value -
	 *            SAP specific
	 */
	public void setSAPJ2EEApplicationServiceContext(ApplicationServiceContext value) {
		// destroy() only drops this reference; it never destroys the object.
		mm_applicationServiceContext = value;
	}

}
