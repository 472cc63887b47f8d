/*
 * Publishes the bridge service's status and local version through JMX as a standard MBean whose
 * management interface is PRTBridgeRuntimeMBean. Neither value is cached: each getter reads the
 * service frame on every call. The registration callbacks fix the object name given to the
 * constructor and clear it once the MBean is deregistered.
 */
package com.sap.portal.prt.bridge.service.mbeans;

import com.sap.engine.frame.container.monitor.ServiceMonitor;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 *        PRTBridge mbeans.
 *  
 */
public class PRTMBeanRuntime
	extends StandardMBean
	implements PRTBridgeRuntimeMBean, MBeanRegistration {
	
		
	private PRTBridgeServiceFrame mm_service = null;
	private ObjectName mm_mbeanName = null;
	 
	/**
	 * Constructor.
	 * @exception NotCompliantMBeanException
	 */
	 public PRTMBeanRuntime(PRTBridgeServiceFrame service, ObjectName nameMBean) throws NotCompliantMBeanException {
		super(PRTBridgeRuntimeMBean.class);
		mm_service = service;
		mm_mbeanName = nameMBean;
	}
	
   
	/**
	 * The MBean server registers under the name returned here, so the constructor's name is used
	 * instead of the one passed at registration.
	 */
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
		return mm_mbeanName;
	}

	public void postRegister(Boolean registrationDone) {
	}

	public void preDeregister() throws Exception {
	}

	public void postDeregister() {
		// From here on getMbeanName returns null.
		mm_mbeanName = null;
	}
	
	/**
	 * Get the status of the PRTBridge.
	 * @see ServiceMonitor
	 */
	public byte getStateService(){
		// The status is looked up by the service name "prtbridge" on every call.
		ServiceMonitor serviceMonitor = mm_service.getAppServiceContext().getContainerContext().getSystemMonitor().getService("prtbridge");
		return serviceMonitor.getStatus();				
	}
	
	/**
	 * Returns the version of the PRT Bridge.
	 */
	public String getVersion(){
		return mm_service.getVersionManager().getPRTBridgeVersionLocal().toString();
	}

	/**
	 * Get the name of the MBean.
	 * @return Returns the mbeanName.
	 */
	public ObjectName getMbeanName() {
		return mm_mbeanName;
	}				
}
