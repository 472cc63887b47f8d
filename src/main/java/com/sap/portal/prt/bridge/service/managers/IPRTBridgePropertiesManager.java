package com.sap.portal.prt.bridge.service.managers;

import com.sap.engine.frame.container.event.ContainerEventListener;

/**
 * The interface of the PRTBridge properties manager, a ContainerEventListener
 * to enable listening and responce to container events.
 * 
 *
 */
public interface IPRTBridgePropertiesManager extends ContainerEventListener {
    
}
