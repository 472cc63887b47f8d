/*
 * Management interface exposing the bridge service's status byte and version string.
 */
package com.sap.portal.prt.bridge.service.mbeans;

/**
 *        PRTBridge mbeans.
 *  
 */
public interface PRTBridgeRuntimeMBean {
	public byte getStateService();
	public String getVersion();			
}
