package com.sap.portal.smart;

import com.sap.portal.smart.utility.SMARTLogger;

import java.io.Serializable;

/**
 * Admin-action notification: the action ID, the affected object and a property's old and new
 * value, on top of the Notification fields. Unset strings read as "NA" and the action ID as 0.
 */
public class AdminActionsNotification extends Notification implements
		IAdminActionsNotification,Serializable {

	private int mm_actionPerformedID = 0;

	private String mm_objectEffetctedID = "NA";

	private String mm_oldValue = "NA";

	private String mm_newValue = "NA";

	private String mm_objectEffectedTitle = "NA";

	private String mm_objectEffectedType = "NA";

	private String mm_propertyName = "NA";

	/**
	 * Constructor:
	 * It is a protected class constructor. It will call the super Class constructor and be traced
	 * in SMARTLogger.getLogger() according to the trace level - if DEBUG the AdminActionsNotification
	 * prarameters will be listed.
	 */
	protected AdminActionsNotification() {
		super();

		// The field initializers have run by this point, so the traced values are the defaults: 0
		// and "NA".
		if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG))
			SMARTLogger
					.getLogger()
					.trace(
							SMARTLogger.SMARTTraceLevel.DEBUG,
							"com.sap.content.report.smart.smartreaderwritersrv",
							"The admin actions prameter values: "
									+ this.toString());
	}

	/*******************************************************************************************************************************************************************************
	 ************************************************************************** set/get values
	 ***************************************************************************** ************************************************************************
	 */
	public void setActionPerformedID(int p_actionPerformedID) {
		// AdminDBWriter uses this ID to look up the action title and key in ActionMapping.
		mm_actionPerformedID = p_actionPerformedID;
	}

	public int getActionPerformedID() {
		return mm_actionPerformedID;
	}

	public void setObjectEffetctedID(String p_objectEffetctedID) {
		// AdminDBWriter maps this ID to the affected-object key. It keeps the main object's title
		// and type and does not add a "pcd:" prefix.
		mm_objectEffetctedID = p_objectEffetctedID;
	}

	public String getObjectEffetctedID() {
		return mm_objectEffetctedID;
	}

	public void setOldValue(String p_oldValue) {
		mm_oldValue = p_oldValue;
	}

	public String getOldValue() {
		return mm_oldValue;
	}

	public void setNewValue(String p_newValue) {
		mm_newValue = p_newValue;
	}

	public String getNewValue() {
		return mm_newValue;
	}

	public void setObjectEffectedTitle(String p_objectEffectedTitle) {
		mm_objectEffectedTitle = p_objectEffectedTitle;
	}

	public String getObjectEffectedTitle() {
		return mm_objectEffectedTitle;
	}

	public void setObjectEffectedType(String p_objectEffectedType) {
		mm_objectEffectedType = p_objectEffectedType;
	}

	public String getObjectEffectedType() {
		return mm_objectEffectedType;
	}

	public void setPropertyName(String p_propertyName) {
		// AdminDBWriter writes the property name, old value and new value unchanged as the last
		// three insert parameters.
		mm_propertyName = p_propertyName;
	}

	public String getPropertyName() {
		return mm_propertyName;
	}

	/**
	 * toString() method:
	 * Used to list the AdminActionsNotification's parameters values. 
	 * These parameters will be traced in the SMARTLogger.getLogger()
	 * @return String - contains the AdminActionsNotification's parameters values.
	 * 
	 * This is an overriding method, and it also calls the super class's toString()
	 */
	public String toString() {
		// The result covers only the seven fields of this class, one "name = value" line each.
		super.toString();

		StringBuffer buffer = new StringBuffer();
		
		buffer.append("mm_actionPerformedID = "+ this.mm_actionPerformedID + "\n");
		buffer.append("mm_objectEffetctedID = " + this.mm_objectEffetctedID + "\n");
		buffer.append("mm_oldValue = " + this.mm_oldValue + "\n");
		buffer.append("mm_newValue = " + this.mm_newValue + "\n");
		buffer.append("mm_objectEffectedTitle = "+ this.mm_objectEffectedTitle + "\n");
		buffer.append("mm_objectEffectedType = " + this.mm_objectEffectedType + "\n");
		buffer.append("mm_propertyName = " + this.mm_propertyName + "\n");

		return buffer.toString();
	}

}
