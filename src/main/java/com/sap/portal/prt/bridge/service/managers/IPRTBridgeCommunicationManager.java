package com.sap.portal.prt.bridge.service.managers;

import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTBroadCastException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageContextException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

import java.util.ArrayList;

/**
 * <PRE>
 * Interface of PRTBridgeCommunicationManager.
 *
 * This interface declare methods relative to :
 *
 * - send messages to one or more nodes
 * - broadcast message to all the nodes
 * - change the cluster server node list
 *
 * Method clarification:
 *
 * - ping : test if two nodes is connected in tcp/ip
 *
 * </PRE>
 *
 */
public interface IPRTBridgeCommunicationManager extends IPRTManager {

	
	/**
	 * Interface constants are implicitly public static final, so every implementer and caller
	 * shares this one value. Changing it changes all of them at once. Its unit is set by the code
	 * that reads it.
	 */
	public final static long TIMEOUT = 30000;

	
	/**
	 * ID which represent a notification message
	 */
	public final static int PRTBRIDGE_NOTIFICATION_STATE_STARTED = 123456789;
		

	/**
	 * ID which represent a Client message (client asks to server)
	 */	
	public final static int PRTBRIDGE_ASK_PRTBRDIGE_CLUSTER_LIST = 888006789;
	
	
	/**
	 * 
	 * 
	 * Method responible to send the corresponding message (MsgId,Msgdata,tablistener) on the server node determined by the Id  nERId asynchronously. By default, the tab MessageListener
	 * should implement interface MessageListener.
	 * 
	 * -	nERId: Id SAP node whith whom the message should be sent
	 * -	abstractMsg: message contains in Msgdata
	 * -	sharedcall: boolean indicate if the call should be done synchronoulsy. If the result is locked and a other thread is already executed the PRTbridge would be executed as well.
	 * 
	 * Methods can throw 3 different exception
	 * 	-	PRTMessageException
	 * 	-	PRTMessageContextException,
	 * 	-	PRTClusterException
	 * 
	 * 
 	 *
	 */
	public void send(int nERId, Message abstractMsg, boolean sharedcall) throws PRTMessageException, PRTMessageContextException,
	PRTClusterException;

	/**
	 * 
	 * Method responible sent to the list of nodes a message( MsgId,Msgdata) , some parameters like message listener and other should be set with the setter methods in PRTMessageManager.
	 * The message is sent asynchronously and it is not saved in the database.
	 * 
	 * PRECONDITION : send tab nERIds of SAP Node.
	 * 
	 * -	nERIds: Tab Id SAP node whith whom the message should be sent
	 * -	sharedcall: boolean indicate if the call should be done synchronoulsy. If the result is locked and a other thread is already executed.
	 * 	 
	 *
	 */
	public void send(int[] nERIds, Message msg, boolean sharedcall) throws PRTMessageException, PRTMessageContextException,
	PRTClusterException;
	
	 
	/**
	 * 
	 * Method sent to the list of server the message defined by the  MsgID and Msgdata and waited for an answer. If an errors has been occured , when a node send a message answer,
	 * the method return an exception.
	 * By default a the sent is done asynchronously , for the time being when the answer in an exception in on will be thrown
	 * 
	 * parameters:
	 * 
	 * -	nERIds: List of node id of the cluster
	 * - 	abstractMsg: message to sent includes in Msgdata
	 * - 	sharedcall: boolean indicate if the call should be done synchronoulsy. True then the messagedata is a flocker system which force thread to wait. If the result is locked and a other thread is already executed.
	 * 		then application would be executed as well.
	 *  
	 * Result: table of Message received from the different registers
	 * 
	 * 
	 * .
	 */   
	public Message[] sendAndWaitForAnswer(int[] nERIds, Message abstractMsg, boolean sharedcall) throws PRTMessageException, PRTMessageContextException,
	PRTClusterException, PRTBroadCastException;
	
	
	/**
	 * Sent one message to a node and wait for the answer. This call would be executed asynchronoulsly. If the result is locked and a other thread is already executed.
	 * 
	 * parameters:
	 * 
	 * -	nERIds: node id of the cluster
	 * - 	abstractMsg: message to sent includes in Msgdata
	 * - 	sharedcall: boolean indicate if the call should be done synchronoulsy.
	 * 
	 * Result: Message comes from other node
	 * 
	 * 
	 * .
	 */
	public Message sendAndWaitForAnswer(int nERId, Message abstractMsg, boolean sharedcall) throws PRTMessageException, PRTMessageContextException,
	PRTClusterException;


	/**
	 * Sent one message to all cluster nodes without  Sent the same result as broadcastAndWaitForAnswer . 
	 * 
	 * parameters:
	 * 
	 * - 	abstractMsg: message to sent includes in Msgdata
	 * - 	sharedcall: boolean indicate if the call should be done synchronoulsy.
	 * 
	 * 
	 * 
	 *
	 */
	public void broadCastMessage(Message abstractMsg, boolean sharedcall) throws PRTMessageException,PRTMessageContextException,
	PRTClusterException;
	

	/**
	 * 
	 * Sent and wait for an answer to each process(other than the current one) on the cluster engine of the server node.
	 * 
	 * parameters:
	 * 
	 * - 	abstractMsg: message to sent includes in Msgdata
	 * - 	sharedcall: boolean indicate if the call should be done synchronoulsy.
	 * 
	 * Return: table of Sting which represent the different message which should incorporate the corresponding studisting for each node and the name 


	 */ 
	public Message[] broadCastAndWaitForAnswer(Message abstractMsg, boolean sharedcall) throws PRTBroadCastException, 
	PRTMessageException,PRTMessageContextException,
	PRTClusterException;
	
	/**
	 * Sent to facke server ID and need to receice aronud result fron eqch node. 
	 * 
	 * parameters:
	 * 
	 * - 	nERid an fake Id
	 * - 	sharedcall: boolean indicate if the call should be done synchronoulsy.
	 * 
	 * Return: boolean indicate if the Ping is ok or not


	 */ 
	public boolean ping(int nERId,boolean sharedcall) throws PRTMessageException,PRTMessageContextException, PRTClusterException;

	
	/**
	 * Sent a notification when the server is up.
	 * 
	 * parameters:
	 * 
	 * - 	nERId Id of the server which is started.
	 *
	 */	
	public void sentPRTBridgeStartedNotfication(int nERId);
	/**
	 * This is the broadcast counterpart of the single-node notification above. It takes no node
	 * Id.
	 */
	public void broadcastPRTBridgeStartedNotfication();
	
	/**
	 * Returns the IDs, which are currently available in all clusters to which the server is connected.
	 * 
	 * Returns a string with the cluster IDs seperated by comma, e.g. ID1, ID2, ID3
	 * 
	 * @return A list of all availabe cluster IDs
	 */
	public String getListClusterIDFromServer(int j2eeServerID);
	/**
	 * The list is a raw ArrayList with no declared element type, so callers must cast each element
	 * themselves.
	 */
	public ArrayList getListJ2eeServerWithoutCurrentServer();
	
}
