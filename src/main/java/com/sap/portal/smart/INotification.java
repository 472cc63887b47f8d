/*
 * Common fields of every notification: node, timestamp, user, and the object acted on. The writers
 * read them to resolve node, time, user and object keys.
 */
package com.sap.portal.smart;

public interface INotification {
	// getters and setters
	void setNodeID(int p_nodeID);

	int getNodeID();

	void setTimeStamp(long p_timeStamp);

	long getTimeStamp();

	void setObjectID(String p_objectID);

	String getObjectID();

	void setUserID(String p_userID); 

	String getUserID(); 
 
	void setObjectTitle(String p_objectTitle);

	String getObjectTitle();

	void setObjectType(String p_objectType);

	String getObjectType();

	void setUserDisplayName(String p_userDisplayName);

	String getUserDisplayName();
}
