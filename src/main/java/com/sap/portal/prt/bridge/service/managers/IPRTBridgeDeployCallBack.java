package com.sap.portal.prt.bridge.service.managers;

import com.sap.engine.services.deploy.DeployCallback;

/**
 * <PRE>
 * Interface of the PRTBridgeDeployCallBack class implemented from the default callback of the deployment process.
 *
 * Callback is called when deployment is finished. It gives feedback regarding status of the deployment.
 * 
 * </PRE>
 *
 */
public interface IPRTBridgeDeployCallBack extends DeployCallback {

}
