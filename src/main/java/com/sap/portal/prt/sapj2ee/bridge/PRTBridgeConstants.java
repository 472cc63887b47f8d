/*
 * Holds the bridge's fixed error and warning texts as public static final strings, grouped by
 * listener, cluster element, message, version and notification handling. The class has no state
 * and no methods, so every value is a compile-time constant that callers can join with their own
 * details.
 */
package com.sap.portal.prt.sapj2ee.bridge;

/**
 * The PRTBridgeConstants is a class that contains the base elements
 * of PRT Bridge. This class contains all static variables/public of the
 * PRTBridgeAccessor.
 */
public class PRTBridgeConstants {

	// Listener Management
	public static final String ERROR_LISTENER_NOT_EXISTS = "The listener does not exist ! ";

	// Cluster Elements Management
	public static final String ERROR_CLUSTER_ID_NOT_SERVER = "the cluster element is a dispatcher !! ";
	public static final String ERROR_CLUSTER_ID_NOT_FOUND = "the id doesn't exist in the Cluster GROUP ";
	public static final String ERROR_LISTENR_ALREADY_REGISTERED = "this listener is already registered";
	public static final String ERROR_CLUSTER_CONTEXT_INIT_FAIL = "the SAPJ2EE_ClusterContext instance is no initialized";

	// Message Management
	public static final String ERROR_MSG_TYPE_MISMATCH = "the message is not a PRT Message !";
	public static final String ERROR_MSG_CONTEXT_INIT_FAIL = "the SAPJ2EE_MessageContext instance is no initialized";
	public static final String ERROR_IN_CLUSTERCOMMUNICATION_CLASS = "Error in ClusterCommunication Class";

	// EXCEPTION (getting from the MessageLayer (ClusterCommunication framework).
	public static final String TITLE_REMOTE_ERROR = "Remote Error on the cluster element : ";
	/**
	 * The leading and trailing " - " let this text sit between other concatenated strings without
	 * adding its own spacing; ERROR_UNKNOWN below is padded the same way.
	 */
	public static final String ERROR_NO_INFORMATION = " - no information about error  - ";

	/**
	 * From here to ERROR_UNKNOWN the texts describe failures while reaching another cluster
	 * element. Each is a complete phrase with no separators, unlike the two padded placeholders.
	 */
	public static final String ERROR_CONNECTION_TIMEOUT = "Connection timed out with this cluster element";
	public static final String ERROR_NO_LISTENER_AT_DESTINATION = "No listener on the destination";
	public static final String ERROR_CLUSTER_ELEMENT_NOT_AVAILABLE = "Cluster element is not available !";
	public static final String ERROR_PRTBRIDGE_NOT_INSTALLED = "PRTBridge is not installed on this cluster element !";
	public static final String ERROR_CONNECTION_CLUSTER_ELEMENT = "Problem of connection with this cluster element";
	public static final String ERROR_UNKNOWN = " - Error unknown - ";

	public static final String ERROR_PRTBRIDGE_VERSION_MISMATCH = "PRTBridge Version mismatch between the emitter and the receiver !";

	public static final String ERROR_CONNECTION_LOST_WITH_ELEMENT = "Connection lost with this cluster element";
	public static final String ERROR_PRTBRIDGE_STOPPED = "PRTBridge is stopped on this cluster";
	/**
	 * The leading space keeps one space between this text and whatever is concatenated in front of
	 * it, such as an element id.
	 */
	public static final String ERROR_CLUSTER_ID_DUPLICATED = " the cluster element is already register!!";
	public static final String ERROR_SERIALIZATION_MESSAGE = "Content is not a Message";

	public static final String ERROR_MSG_NOT_COMPATIBLE = "!! Receive an incompatible message (check your the version of your PRTBridge !!)";

	public static final String ERROR_MSG_NOT_SENT = "Cannot send the message";

	// VERSION
	public static final String ERROR_UNABLE_READ_MANIFEST = "Unable to read the manifest file in the jar file";

	// PRTBridge Notification
	public static final String ERROR_PRTBRIDGE_NOTIFICATION = "PRT Bridge State Notification not sent!";

	/**
	 * The "!! WARNING" marker and the surrounding "!!" make this text read as a warning rather
	 * than an error.
	 */
	public static final String ERROR_IRJ_REFERENCE_NOT_EXISTS = "!! WARNING : The reference on EP6.0 to PRTBridge doesn't exist !!";
	public static final String ERROR_PRTBRIGE_ACESSOR_INIT_FAIL = "Cannot to access at the PRTBridgeAccessor instance";
}
