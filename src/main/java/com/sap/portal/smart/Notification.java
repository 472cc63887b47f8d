package com.sap.portal.smart;

import com.sap.portal.smart.utility.SMARTLogger;

import java.io.Serializable;

/**
 * Serializable base data holder. Strings start as "NA" and numbers as 0. AdminDBWriter treats a 0
 * time stamp or node ID as unset.
 */
public class Notification implements INotification,Serializable{

	private int mm_nodeID = 0;

	private long mm_timeStamp = 0;

	private String mm_objectID = "NA";

	private String mm_userID = "NA";

	private String mm_objectTitle = "NA";

	private String mm_objectType = "NA";

	private String mm_userDisplayName = "NA";

	/**
	 * Constructor:
	 * It is a protected class constructor to be traced
	 * in SMARTLogger.getLogger() according to the trace level - if DEBUG the Notification
	 * prarameters will be listed.
	 */
	protected Notification() {
		super();
		
		// toString() is dispatched dynamically, so a subclass override runs here as well.
		if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG))
			SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv",this.toString());
	}

	/*******************************************************************************************************************************************************************************
	 ************************************************************************** set/get values
	 ***************************************************************************** ************************************************************************
	 */

	/**
	 * setNodeID())&getNodeID(): set/get the mm_nodeID value.
	 * 
	 * @param int
	 */
	public void setNodeID(int p_nodeID) {
		// 0 is read by AdminDBWriter as unset and replaced with IConstants.getNodeID().
		mm_nodeID = p_nodeID;
	}

	public int getNodeID() {
		return mm_nodeID;
	}

	/**
	 * setTimeStamp())&getTimeStamp(): set/get the mm_timeStamp value.
	 * 
	 * @param long
	 */
	public void setTimeStamp(long p_timeStamp) {
		// In milliseconds, as it is compared with System.currentTimeMillis(). A value of 0 is
		// replaced by the current time in AdminDBWriter.
		mm_timeStamp = p_timeStamp;
	}

	public long getTimeStamp() {
		return mm_timeStamp;
	}

	/**
	 * setObjectID())&getObjectID(): set/get the mm_objectID value.
	 * 
	 * @param String
	 */
	public void setObjectID(String p_objectID) {
		// AdminDBWriter overwrites this with the "pcd:"-normalized ID before mapping it.
		mm_objectID = p_objectID;
	}

	public String getObjectID() {
		return mm_objectID;
	}

	/**
	 * setUserID())&getUserID(): set/get the mm_userID value.
	 * 
	 * @param String
	 */
	public void setUserID(String p_userID) {
		mm_userID = p_userID;
	}

	public String getUserID() {
		return mm_userID;
	}

	/**
	 * setObjectTitle())&getObjectTitle(): set/get the mm_objectTitle
	 * value.
	 * 
	 * @param String
	 */
	public void setObjectTitle(String p_objectTitle) {
		mm_objectTitle = p_objectTitle;
	}

	public String getObjectTitle() {
		return mm_objectTitle;
	}

	/**
	 * setObjectType())&getObjectType(): set/get the mm_objectType value.
	 * 
	 * @param String
	 */
	public void setObjectType(String p_objectType) {
		mm_objectType = p_objectType;
	}

	public String getObjectType() {
		return mm_objectType;
	}

	/**
	 * setUserDisplayName())&getUserDisplayName(): set/get the
	 * mm_userDisplayName value.
	 * 
	 * @param String
	 */
	public void setUserDisplayName(String p_userDisplayName) {
		mm_userDisplayName = p_userDisplayName;
	}

	public String getUserDisplayName() {
		return mm_userDisplayName;
	}

	/**
	 * toString() method:
	 * Used to list the Notification parameters values. These parameters will be
	 * traced in the SMARTLogger.getLogger()
	 * @return String - contains the Notification's parameters values.
	 */
	public String toString() {

		// One "name = value" line per field, each ending in "\n", e.g. "mm_nodeID = 0\n" for a
		// fresh object.
		StringBuffer buffer = new StringBuffer();

		buffer.append("mm_nodeID = " + this.mm_nodeID + "\n");
		buffer.append("mm_timestamp = " + this.mm_timeStamp + "\n");
		buffer.append("mm_objectID = " + this.mm_objectID + "\n");
		buffer.append("mm_userID = " + this.mm_userID + "\n");
		buffer.append("mm_objectTitle = " + this.mm_objectTitle + "\n");
		buffer.append("mm_objectType  = " + this.mm_objectType + "\n");
		buffer.append("mm_userDisplayName = " + this.mm_userDisplayName + "\n");

		return buffer.toString();
	}

}
