/*
 * Holds the string keys that name a change operation id, a changelist id and a recording-disable
 * flag.
 */
package com.sap.portal.pcd.cr;

public class PcdChangeRecordingConstants {
	
	public static final String CHANGE_OPERATION_ID_ENV_KEY = "com.sap.portal.pcd.cr.changeOperationId";
	public static final String CHANGELIST_ID_ENV_KEY = "com.sap.portal.pcd.cr.changelistId";
    
	public static final String DISABLE_RECORDING_ENV_KEY = "com.sap.portal.pcd.cr.disableRecording";
}
