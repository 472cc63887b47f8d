package com.sap.portal.prt.sapj2ee.bridge;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterContext;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext;
import com.sap.portal.prt.sapj2ee.api.eventcommunication.IDispatcherManager;
import com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext;

/**
 * Interface of the bridge accessor.<br> Provides the entry to the PRTBridge.<br>
 * Gets the instance of the Manager: Clustercontext, DispatcherContext,
 * MessageContext
 */
public interface IPRTBridgeAccessor {

	/**
	 * gets the message context 
	 * @return <code>IPRTMessageContext</code> instance of the local message
	 * communication.
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageContext
	 */
	public IPRTMessageContext getMessengerContext();

	/**
	 * gets the cluster context
	 * 
	 * @return <code>IPRTClusterContext</code> instance of the cluster manager.
	 * @see com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterContext
	 */
	public IPRTClusterContext getClusterContext();

	/**
	 * gets the Server context
	 * 
	 * @return <code>ISAPJ2EEContext</code> instance of the Server manager.
	 * @see com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext
	 */
	public ISAPJ2EEContext getSAPJ2EEContext();

	/**
	 * gets the Dispatcher context
	 * 
	 * @return <code>IDispatcherManager</code> instance of the dispatcher
	 * manager.
	 * @see com.sap.portal.prt.sapj2ee.api.eventcommunication.IDispatcherManager
	 */
	public IDispatcherManager getRFCDispactherContext();

	/**
	 * gets the EP6.0 ApplicationServiceContext instance
	 * 
	 * @return <code>ApplicationServiceContext</code> instance of the
	 * application service context.
	 * @see  ApplicationServiceContext
	 */
	public ApplicationServiceContext getSAPJ2EEApplicationServiceContext();
}
