/*
 * Checks outgoing PRT messages and passes them to an ISAPJ2EEMessageContext, and routes incoming
 * messages to registered handlers by listener name. Every send, broadcast and wait method first
 * rejects any message whose type id is not 102. It then requires both the message context and the
 * ClusterContext to be set. The methods that target specific servers also require each target id
 * to exist in the cluster and not be a dispatcher before delegating. Incoming messages arrive
 * through distributeMessage or distributeMessageWait, which search the listener vector that
 * register fills. After destroy the message context is null, so later send calls throw
 * PRTMessageContextException.
 */
package com.sap.portal.prt.sapj2ee.core.clustercommunication;

import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageHandler;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.ISAPJ2EEMessageContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTBroadCastException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageContextException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageListenerException;
import com.sap.portal.prt.sapj2ee.core.cluster.ClusterContext;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Wrapper to Manage Message Context. This class can to send message into a cluster, and to
 * distribute received Message with listener registration.
 */
public class MessageContextWrapper implements IPRTMessageContext {
	/**
	 * Closes the id suffix in error texts, so server 5 yields "... [ID:5]".
	 */
	private static final String END_ID_LABEL = "]"; //$NON-NLS-1$
	private static final String ID_LABEL = " [ID:"; //$NON-NLS-1$
	/**
	 * Carries every outgoing message; destroy sets it to null, which the send methods report as
	 * uninitialised.
	 */
	private ISAPJ2EEMessageContext mm_sapj2eeMessageContext = null;
	/**
	 * Used to check that a target id exists and is not a dispatcher; it is destroyed together with
	 * this wrapper.
	 */
	private ClusterContext mm_clusterContext = null;
	/**
	 * Registered handlers in insertion order; lookups scan it linearly and return the first name
	 * match.
	 */
	private Vector mm_listeners = null;

	/**
	 * The constructor
	 * 
	 * @param sapj2eeMessageContext The ISAPJ2EEMessageContext instance
	 * @param clusterContext The SAPJ2EE_ClusterContext instance
	 */
	public MessageContextWrapper(ISAPJ2EEMessageContext sapj2eeMessageContext, ClusterContext clusterContext) {
		// Both arguments may be null; the send methods then throw instead of delegating.
		this.mm_sapj2eeMessageContext = sapj2eeMessageContext;
		this.mm_clusterContext = clusterContext;
		// Starts with capacity 2 and grows as handlers register.
		this.mm_listeners = new Vector(2);
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#destroy()
	 */
	synchronized public void destroy() {
		// Clearing the reference first makes any concurrent or later send fail with
		// PRTMessageContextException rather than use a released context.
		this.mm_sapj2eeMessageContext = null;
		if (this.mm_clusterContext != null) {
			// Destroying the shared ClusterContext here means it must not be reused elsewhere
			// after this wrapper is destroyed.
			this.mm_clusterContext.destroy();
		}
		this.mm_listeners.clear();
		// From here on register, unregister and the distribute methods must not be called, because
		// they dereference this vector.
		this.mm_listeners = null;
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#send(int, com.sap.portal.prt.sapj2ee.core.clustercommunication.Message, boolean)
	 */
	public void send(int serverId, Message msg, boolean excludePrtBridgeMismatchVersion) throws PRTMessageException, PRTMessageContextException, PRTClusterException {
		// Only messages of type 102 pass; any other type is rejected before the context or cluster
		// state is checked.
		if (msg.getMsgTypeId() != 102) {
			throw new PRTMessageException("the message is not a PRT Message !");
		}
		// The checks run in a fixed order (message context, then cluster context, then id
		// existence, then dispatcher role), and the first failure decides which exception is
		// thrown.
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				if (this.mm_clusterContext.existsClusterElement(serverId)) {
					// Dispatcher nodes are refused as targets, so only non-dispatcher cluster
					// elements receive direct messages.
					if (!this.mm_clusterContext.getClusterElementbyID(serverId).isDispatcher()) {
						this.mm_sapj2eeMessageContext.send(serverId, msg, excludePrtBridgeMismatchVersion);
						return;
					}
					throw new PRTClusterException("the cluster element is a dispatcher !! " + ID_LABEL + serverId + END_ID_LABEL);
				}
				throw new PRTMessageContextException("the id doesn't exist in the Cluster GROUP " + ID_LABEL + serverId + END_ID_LABEL);
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#send(int[], com.sap.portal.prt.sapj2ee.core.clustercommunication.Message, boolean)
	 */
	public void send(int[] serverId, Message msg, boolean excludePrtBridgeMismatchVersion) throws PRTMessageContextException, PRTClusterException, PRTMessageException {
		// The type check runs before the array is touched, so a wrong type fails the same way for
		// any array.
		if (msg.getMsgTypeId() != 102) {
			throw new PRTMessageException("the message is not a PRT Message !");
		}
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				// All ids are validated before anything is sent. With ids {3, 7}, where 7 is
				// unknown, the loop throws at 7 and server 3 receives nothing.
				for (int i = 0; i < serverId.length; i++) {
					if (!this.mm_clusterContext.existsClusterElement(serverId[i])) {
						throw new PRTMessageContextException("the id doesn't exist in the Cluster GROUP " + ID_LABEL + serverId[i] + END_ID_LABEL);
					}
					if (this.mm_clusterContext.getClusterElementbyID(serverId[i]).isDispatcher()) {
						throw new PRTClusterException("the cluster element is a dispatcher !! " + ID_LABEL + serverId[i] + END_ID_LABEL);
					}
				}
				// An empty array passes validation unchanged and is handed to the underlying
				// context as is.
				this.mm_sapj2eeMessageContext.send(serverId, msg, excludePrtBridgeMismatchVersion);
				return;
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#sendAndWaitForAnswer(int[], com.sap.portal.prt.sapj2ee.core.clustercommunication.Message, boolean)
	 */
	public Message[] sendAndWaitForAnswer(int[] serverId, Message msg, boolean excludePrtBridgeMismatchVersion) throws PRTBroadCastException, PRTMessageContextException, PRTClusterException, PRTMessageException {
		if (msg.getMsgTypeId() != 102) {
			throw new PRTMessageException("the message is not a PRT Message !");
		}
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				// Validates every target, as the multi-target send does, so the wait begins only
				// when all ids are acceptable.
				for (int i = 0; i < serverId.length; i++) {
					if (!this.mm_clusterContext.existsClusterElement(serverId[i])) {
						throw new PRTMessageContextException("the id doesn't exist in the Cluster GROUP " + ID_LABEL + serverId[i] + END_ID_LABEL);
					}
					if (this.mm_clusterContext.getClusterElementbyID(serverId[i]).isDispatcher()) {
						throw new PRTClusterException("the cluster element is a dispatcher !! " + ID_LABEL + serverId[i] + END_ID_LABEL);
					}
				}
				// The answers array comes straight from the underlying context and is returned
				// unchanged.
				return this.mm_sapj2eeMessageContext.sendAndWaitForAnswer(serverId, msg, excludePrtBridgeMismatchVersion);
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#sendAndWaitForAnswer(int, com.sap.portal.prt.sapj2ee.core.clustercommunication.Message, boolean)
	 */
	public Message sendAndWaitForAnswer(int serverId, Message msg, boolean excludePrtBridgeMismatchVersion) throws PRTMessageContextException, PRTClusterException, PRTMessageException {
		if (msg.getMsgTypeId() != 102) {
			throw new PRTMessageException("the message is not a PRT Message !");
		}
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				if (this.mm_clusterContext.existsClusterElement(serverId)) {
					if (!this.mm_clusterContext.getClusterElementbyID(serverId).isDispatcher()) {
						// The single answer from the underlying context is returned unchanged,
						// with no check on its type.
						return this.mm_sapj2eeMessageContext.sendAndWaitForAnswer(serverId, msg, excludePrtBridgeMismatchVersion);
					}
					throw new PRTClusterException("the cluster element is a dispatcher !! " + ID_LABEL + serverId + END_ID_LABEL);
				}
				throw new PRTMessageContextException("the id doesn't exist in the Cluster GROUP ");
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#broadCastMessage(com.sap.portal.prt.sapj2ee.core.clustercommunication.Message, boolean)
	 */
	public void broadCastMessage(Message msg, boolean excludePrtBridgeMismatchVersion) throws PRTMessageException, PRTMessageContextException, PRTClusterException {
		if (msg.getMsgTypeId() != 102) {
			throw new PRTMessageException("the message is not a PRT Message !");
		}
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				// Broadcasts skip per-id and dispatcher checks; which nodes receive the message is
				// left to the underlying context.
				this.mm_sapj2eeMessageContext.broadCastMessage(msg, excludePrtBridgeMismatchVersion);
				return;
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#broadCastAndWaitForAnswer(com.sap.portal.prt.sapj2ee.core.clustercommunication.Message, boolean)
	 */
	public Message[] broadCastAndWaitForAnswer(Message msg, boolean excludePrtBridgeMismatchVersion) throws PRTBroadCastException, PRTMessageException, PRTMessageContextException, PRTClusterException {
		if (msg.getMsgTypeId() != 102) {
			throw new PRTMessageException("the message is not a PRT Message !");
		}
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				// The cluster context is required here although it is not used for filtering.
				return this.mm_sapj2eeMessageContext.broadCastAndWaitForAnswer(msg, excludePrtBridgeMismatchVersion);
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#ping(int, boolean)
	 */
	public boolean ping(int id, boolean excludePrtBridgeMismatchVersion) throws PRTMessageException, PRTMessageContextException, PRTClusterException {
		// Unlike send, an unknown id is reported as PRTClusterException, and this check runs
		// before the message context is tested. If the cluster context is null the check is
		// skipped and the later branch reports it.
		if (this.mm_clusterContext != null && !this.mm_clusterContext.existsClusterElement(id)) {
			throw new PRTClusterException("the id doesn't exist in the Cluster GROUP " + ID_LABEL + id + END_ID_LABEL);
		}
		if (this.mm_sapj2eeMessageContext != null) {
			if (this.mm_clusterContext != null) {
				// Dispatchers cannot be pinged; only non-dispatcher ids reach the underlying ping.
				if (!this.mm_clusterContext.getClusterElementbyID(id).isDispatcher()) {
					return this.mm_sapj2eeMessageContext.ping(id, excludePrtBridgeMismatchVersion);
				}
				throw new PRTClusterException("the cluster element is a dispatcher !! " + ID_LABEL + id + END_ID_LABEL);
			}
			throw new PRTClusterException("the SAPJ2EE_ClusterContext instance is no initialized");
		}
		throw new PRTMessageContextException("the SAPJ2EE_MessageContext instance is no initialized");
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#register(com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageHandler)
	 */
	public void register(IPRTMessageHandler listener) throws PRTMessageListenerException {
		// Duplicates are detected with Vector.contains, which compares by equals. Registering the
		// same handler twice throws, so each handler appears once in the vector.
		if (this.mm_listeners.contains(listener)) {
			throw new PRTMessageListenerException("this listener is already registered (" + listener + ") ");
		}
		// Handlers are not checked for distinct names; if two share a name, lookups reach only the
		// one registered first.
		this.mm_listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#unregister(com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageHandler)
	 */
	public void unregister(IPRTMessageHandler listener) {
		// Removing a handler that was never registered does nothing.
		this.mm_listeners.remove(listener);
	}

	/**
	 * Distribute the PRT Message
	 * 
	 * @param msg The PRT Message
	 * @throws PRTMessageListenerException
	 */
	public void distributeMessage(Message msg) throws PRTMessageListenerException {
		// A null target finds no handler, because the lookup calls equals(null) on each name, so
		// this method throws for it.
		IPRTMessageHandler listener = foundListenerbyNameListener(msg.getListenerTarget());
		if (listener != null) {
			listener.receive(msg);
			return;
		}
		// Thrown whenever no registered handler's name equals the target, including when no
		// handler is registered at all.
		throw new PRTMessageListenerException("The listener does not exist ! (" + msg.getListenerTarget() + ")");
	}

	/**
	 * Distribute the PRT Message and return the listener's answer
	 * 
	 * @param msg The PRT Message
	 * @return the answer, or null if the message has no listener target
	 */
	public Message distributeMessageWait(Message msg) throws PRTMessageException, PRTMessageListenerException {
		// Unlike distributeMessage, a null target is handled separately below and yields no
		// exception.
		String listenertarget = msg.getListenerTarget();
		// A message without a target gets a null answer, so callers must accept null.
		if (listenertarget != null) {
			IPRTMessageHandler listener = foundListenerbyNameListener(listenertarget);
			if (listener != null) {
				return listener.receiveWait(msg);
			}
			throw new PRTMessageListenerException("The listener does not exist ! (" + listenertarget + ")");
		}
		// Reached only for a null target; an unknown non-null target throws above.
		return null;
	}

	/**
	 * Get the PRT Message listener Instance for the listener name
	 * @param Name The listener name
	 * @return IPRTMessageHandler instance or null
	 */
	private IPRTMessageHandler foundListenerbyNameListener(String Name) {
		IPRTMessageHandler item = null;
		// Walks the vector in insertion order, so the earliest registered handler with a matching
		// name wins.
		for (Enumeration _enum = this.mm_listeners.elements(); _enum.hasMoreElements();) {
			item = (IPRTMessageHandler) _enum.nextElement();
			// The comparison is case-sensitive, and handlers are expected to return a non-null
			// name here.
			if (item.getNameListener().equals(Name)) {
				return item;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext#clearHTTPCache()
	 */
	public void clearHTTPCache() {
		// There is no null check here, so this call requires a message context that is still set,
		// which means destroy must not have run yet.
		this.mm_sapj2eeMessageContext.clearHTTPCache();
	}
}
