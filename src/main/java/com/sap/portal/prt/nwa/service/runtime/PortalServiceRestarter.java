package com.sap.portal.prt.nwa.service.runtime;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.container.PortalModuleAdminManager;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.notification.NotificatorSAPJ2EE630;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalApplicationServices;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntime;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntimeNode;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IServiceList;
import com.torberel.portal.prt.jndisupport.InitialContext;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.service.notification.TopicData;
import com.torberel.portal.prt.service.notification.TopicDataContainer;

import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Portal service management
 * 
 */
public class PortalServiceRestarter {
	
	
	public static final String STARTED_SERVICE = "started";
	public static final String STOPPED_SERVICE = "stopped";	
	/** 
	 * Apply the operation to an instance only
	 */
	public static final String INSTANCE_SCOPE = "instance";
	/** 
	 * Apply the operation to all nodes in the cluster
	 */
	public static final String CLUSTER_SCOPE = "cluster";
	
	
	
	private String ElementName= "PortalRuntimeManagement";
	
	
	/**
	 * Get services status
	 * @param ApplicationName
	 * @return Array with application services and their status (started/stopped)
	 */
	public static SAP_ITSAMPortalApplicationServices[] GetServicesStatus(ObjectName ApplicationName) {
		
		String[] webModuleNames = getPortalModules(ApplicationName);
		if (webModuleNames == null || webModuleNames.length == 0)
			return null;
		PortalModuleDescriptorManager moduleDescriptorManager =  PortalModuleDescriptorManager.getInstance();
		SAP_ITSAMPortalApplicationServices[] applicationServices = new SAP_ITSAMPortalApplicationServices[webModuleNames.length];
		for (int i=0; i<webModuleNames.length; i++) {
			IApplication portalApp =  moduleDescriptorManager.get(webModuleNames[i]);
			SAP_ITSAMPortalServiceRuntime[] appServices = getPortalApplicationServicesRuntime(portalApp);
			// Can be null when the ObjectName cannot be built from the keys of the given
			// application name.
			ObjectName portalAppObjectName = createAppObjectName(ApplicationName, portalApp.getName());
			applicationServices[i] =new SAP_ITSAMPortalApplicationServices(portalAppObjectName, appServices);
		}
		return applicationServices;
	}
	
	/**
	 * Start service on all nodes in the cluster
	 * @param PortalApplicationName
	 * @param ServiceName
	 * @return response from the servers
	 */
	public static SAP_ITSAMPortalServiceRuntimeNode[] StartServiceOnCluster(ObjectName PortalApplicationName, String ServiceName) {
        return  startService(PortalApplicationName, ServiceName, CLUSTER_SCOPE);
	}
	
	/**
	 * Start service on a local instance
	 * @param PortalApplicationName
	 * @param ServiceName
	 * @return response from the server
	 */
	public static SAP_ITSAMPortalServiceRuntimeNode[] StartServiceOnInstance(ObjectName PortalApplicationName, String ServiceName) {
		return  startService(PortalApplicationName, ServiceName, INSTANCE_SCOPE);
	}	
	
	/**
	 *  Start service
	 * @param PortalApplicationName
	 * @param ServiceName
	 * @param scope can be cluster or a local instance
	 * @return response from the servers
	 */
	private static SAP_ITSAMPortalServiceRuntimeNode[] startService(ObjectName PortalApplicationName, String ServiceName, String scope) {

       // Without the web module key, nothing is sent and null is returned.
       String appName = PortalApplicationName.getKeyProperty("SAP_ITSAMJ2eeWebModule.Name");
       if (appName == null)
			return null;  
       // The full service name has the form "app|service", for example "myApp|myService". The
       // broker lookup in getPortalApplicationServicesRuntime uses the same form.
       String serviceFullName = appName  + '|'  + ServiceName;
	   TopicDataContainer[] containerResponse = sendQueryToServers("startPortalService", serviceFullName, scope);
	   // Results are converted before the compensating stop. The caller therefore sees the start
	   // responses, including the failing nodes, and not the stop responses.
	   SAP_ITSAMPortalServiceRuntimeNode[] response = convertContainerResults(containerResponse);
	   // If any node reports an error, the service is stopped on all nodes in the scope.
	   if (checkResonseError(containerResponse)) {
		   // The stop uses the same scope as the start, so every node that was asked to start is
		   // asked to stop.
		   stopService(PortalApplicationName, ServiceName, scope);
	   }
	   return response;	
	}	
	
	/**
	 * Stop the service on all nodes in the cluster 
	 * @param PortalApplicationName
	 * @param ServiceName
	 */
	public static void StopServiceOnCluster(ObjectName PortalApplicationName, String ServiceName) {
		stopService(PortalApplicationName, ServiceName, CLUSTER_SCOPE);
	}
	
	/**
	 * Stop the service on a local instance
	 * @param PortalApplicationName
	 * @param ServiceName
	 */
	public static void StopServiceOnInstance(ObjectName PortalApplicationName, String ServiceName) {
		stopService(PortalApplicationName, ServiceName, INSTANCE_SCOPE);
	}
	
	/**
	 * Stop the service
	 * @param PortalApplicationName
	 * @param ServiceName
	 * @param scope can be cluster or a local instance
	 */
	private static void stopService(ObjectName PortalApplicationName, String ServiceName, String scope) {
		String appName = PortalApplicationName.getKeyProperty("SAP_ITSAMJ2eeWebModule.Name");
		if (appName == null)
			return;
		String serviceFullName = appName  + '|'  + ServiceName;
		sendQueryToServers("stopPortalService", serviceFullName, scope);
	}
	
	/**
	 * Get all portal modules deployed in a give portal application 
	 * @param J2EEApplication
	 * @return web module names for the given portal application
	 */
    private static  String[] getPortalModules(ObjectName J2EEApplication) {

		 PortalModuleAdminManager moduleAdminManager =  PortalModuleAdminManager.getInstance();
		 // This reads the J2EE application name, not the web module name used by start and stop.
		 String applicationName =  J2EEApplication.getKeyProperty("SAP_ITSAMJ2eeApplication.Name");
		 if (applicationName == null)
			 return null;  
		 return moduleAdminManager.getPortalModuleNames(applicationName);
			
	}
		
	/**
	 * Create array of PortalApplicationServiceRuntime structures
	 * @param app
	 * @return array of PortalApplicationServiceRuntime structures
	 */
	private static SAP_ITSAMPortalServiceRuntime[] getPortalApplicationServicesRuntime(IApplication app) {		
		IServiceList services = app.getServices();
		SAP_ITSAMPortalServiceRuntime[] applicationServicesRuntime = new SAP_ITSAMPortalServiceRuntime[services.getLength()];
		for(int i=0; i < applicationServicesRuntime.length; i++) {
			String serviceName = services.item(i).getName();
			String serviceFullName = app.getName() + '|' + serviceName;
			String status;
			// The status reflects only the broker on this node. Other nodes are not queried.
			if (PortalAppBroker.getPortalServiceBroker().existsPortalService(serviceFullName))
				status = STARTED_SERVICE;
			else
				status = STOPPED_SERVICE;
			applicationServicesRuntime[i] = new SAP_ITSAMPortalServiceRuntime(status, serviceName);				
		}
		return applicationServicesRuntime;
	}	
	
	/**
	 * Broadcast a query to the servers and wait for their responses.
	 * @param action start or stop action
	 * @param serviceName full name of the service
	 * @param scope  can be cluster or a local instance
	 * @return response from the cluster or only a given instance
	 */
	private static TopicDataContainer[] sendQueryToServers(String action, String serviceName, String scope) {
		
		TopicDataContainer container = new TopicDataContainer(action);
		container.addTopicData("serviceName", serviceName);
		// Any scope other than INSTANCE_SCOPE leaves nodes null, which is the cluster case.
		int[] nodes = null;
		if (scope.equals(INSTANCE_SCOPE))
			nodes = getInstanceNodes();
		TopicDataContainer[] containerResponse= NotificatorSAPJ2EE630.getInstance(true).broadcastNodesAndWait(container.getTopicName(), container, nodes);
		return containerResponse;
	}
	
	/*
	 * Convert TopicDataContainer to SAP_ITSAMPortalServiceRuntimeNode[]
	 * @param containerResponse[]
	 * @return the converted results, empty if there is no response
	 */
	private static SAP_ITSAMPortalServiceRuntimeNode[] convertContainerResults(TopicDataContainer[] containerResponse) {
		ArrayList<SAP_ITSAMPortalServiceRuntimeNode> response = new ArrayList<SAP_ITSAMPortalServiceRuntimeNode>();
		// null means no response from the servers
		if (containerResponse != null) {
			for (TopicDataContainer container : containerResponse) {
			
				TopicData topicData = container.getTopicDataValue("XML");
				TopicData dataID = container.getTopicDataValue("ID");
				// "-1" is used when a response carries no ID. It is then looked up like any other
				// node name.
				String id = dataID == null ? "-1" : dataID.getTopicValue();
				// Responses without an "XML" entry are left out of the result, but
				// checkResonseError still counts them.
				if (topicData != null) {
				    ObjectName node = convertToObjectName(id);
					// A topic name of "error", in any case, marks a failed node. This is the same
					// test used by checkResonseError.
					boolean isSuccess= !container.getTopicName().equalsIgnoreCase("error");
					response.add(new SAP_ITSAMPortalServiceRuntimeNode(topicData.getTopicValue(), isSuccess, node));
				}
			}
		}	
		return response.toArray(new SAP_ITSAMPortalServiceRuntimeNode[response.size()]);
	}
	
	/**
	 * Create the object name of the portal application
	 * @param j2eeApp
	 * @param portalAppName
	 * @return ObjectName of the portal app
	 */
	private static ObjectName createAppObjectName(ObjectName j2eeApp, String portalAppName) {
		 
	    
		 String initial = "com.sap.default:cimclass=SAP_ITSAMJ2eeWebModule,version=1.0,type=SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeApplication.SAP_ITSAMJ2eeWebModule,j2eeType=WebModule,SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeWebModule.SystemCreationClassName=SAP_ITSAMJ2eeApplication,SAP_ITSAMJ2eeApplication.CreationClassName=SAP_ITSAMJ2eeApplication,SAP_ITSAMJ2eeWebModule.CreationClassName=SAP_ITSAMJ2eeWebModule,SAP_ITSAMJ2eeCluster.Name=";	 
		 String clusterName = j2eeApp.getKeyProperty("SAP_ITSAMJ2eeCluster.Name");
		 String serverDesc = ",J2EEServer="; 
		 String server = j2eeApp.getKeyProperty("J2EEServer");
		 String appNameDesc = ",SAP_ITSAMJ2eeApplication.Name="; 
		 String appName = j2eeApp.getKeyProperty("SAP_ITSAMJ2eeApplication.Name");
		 String appDesc = ",J2EEApplication="; 
		 String moduleSysNameDesc = ",SAP_ITSAMJ2eeWebModule.SystemName="; 
		 String webModuleNameDesc = ",SAP_ITSAMJ2eeWebModule.Name="; 
		 String nameDesc =  ",name="; 
		 ObjectName appObjName = null;
			int appNameLength = appName.length(); 
			try {
				// The capacity sums every part. appName is appended three times and portalAppName
				// twice.
				StringBuilder appObjNameBuilder = new StringBuilder(initial.length() + clusterName.length() + 
										serverDesc.length() + server.length() + 
										appNameDesc.length() + appNameLength + 
										appDesc.length() + appNameLength + 
										moduleSysNameDesc.length() + appNameLength + 
										webModuleNameDesc.length() + portalAppName.length() +
										nameDesc.length() + portalAppName.length());
				// J2EEApplication, SAP_ITSAMJ2eeApplication.Name and
				// SAP_ITSAMJ2eeWebModule.SystemName all take the J2EE application name.
				// SAP_ITSAMJ2eeWebModule.Name and name take the portal application name.
				appObjNameBuilder.append(initial).append(clusterName).append(serverDesc).
				append(server).append(appNameDesc).append(appName). 
				append(appDesc).append(appName).
				append(moduleSysNameDesc).append(appName).
				append(webModuleNameDesc).append(portalAppName).
				append(nameDesc).append(portalAppName);
				appObjName = new ObjectName(appObjNameBuilder.toString());
		    } catch (Exception e) {
				SAPLogger.LOC_NWA.traceThrowableT(400, "caught Exception while creating objectName for portal application " + portalAppName,e);
			}
			return appObjName;
		 
	}
	
	/*
	 * Convert nodeID to an ObjectName
	 */
	private static ObjectName convertToObjectName(String nodeID) {

		ObjectName nodeObjectName = null;

		try {	
			InitialContext ctx;
			ctx = new InitialContext();
			// The MBeanServer is obtained through the JNDI name "jmx".
			MBeanServer mbs = (MBeanServer) ctx.lookup("jmx");
			if (mbs == null) {
				SAPLogger.LOC_NWA.debugT("Failed to get jms MbeanServer");
				return null;
			}
			Set queryResult = mbs.queryNames(new ObjectName("com.sap.default:cimclass=SAP_ITSAMJ2eeCluster,*"), null);
			if (queryResult.isEmpty()) {
				SAPLogger.LOC_NWA.debugT("SAP_ITSAMJ2EEClutser mbean not found");
				return null;
			}
			// When several cluster MBeans match, only the first from the iterator is used.
			if (queryResult.size() > 1) {
				SAPLogger.LOC_NWA.infoT("More than one result received for mbean SAP_ITSAJ2EECluster");
			}
			ObjectName j2eeCluster = (ObjectName) queryResult.iterator().next();
			ObjectName[] nodeNames = (ObjectName[]) mbs.getAttribute(j2eeCluster, "SAP_ITSAMJ2eeClusterJ2eeNodeDependent");
			
			for (int i=0; i<nodeNames.length; i++) {
				// The node ID is matched against the SAP_ITSAMJ2eeNode.Name key. With no match,
				// null is returned.
				if (nodeID.equals(nodeNames[i].getKeyProperty("SAP_ITSAMJ2eeNode.Name"))) {
					nodeObjectName =  nodeNames[i];
					break;
				}
			}
		} catch (Exception e) {
			SAPLogger.LOC_NWA.traceThrowableT(300, "Failed to convert nodeID: " + nodeID + " to an ObjectName ",  e);
		}
		
		return nodeObjectName;
	}
	
	/*
	 * @return true if there is an error response from one of the servers
	 */
	private static boolean  checkResonseError(TopicDataContainer[] containerResponse) {
		if (containerResponse == null)
			return false;
		for (TopicDataContainer response: containerResponse) {
			
			// A single error response is enough to report failure.
			if (response.getTopicName().equalsIgnoreCase("error"))
				return true;
		}
		return false;
		
	}
	
	/**
	 * Returns the IDs of the other server nodes in the current server's group, excluding the
	 * current server itself. For example, if group 2 holds nodes 10, 11 and 12 and this runs on
	 * 11, the result is [10, 12].
	 */
	private static int[] getInstanceNodes() {
		int [] instanceNodesID;
		IPRTClusterElement carr[] =
			PRTBridgeAccessor.getInstance().getClusterContext().getClusterElements();
	
		/*
		 * Other server nodes of the current instance (same group)
		 */
		Vector instanceNodes = new Vector();
	
		int mm_sender= PRTBridgeAccessor.getInstance().getClusterContext().getCurrentServer().getId();
		int mm_groupID= PRTBridgeAccessor.getInstance().getClusterContext().getCurrentServer().getGroupId();
		for (int i = 0; i < carr.length; i++) {
			if(carr[i].getId() != mm_sender && carr[i].getGroupId()==mm_groupID)
				instanceNodes.add(carr[i]);
		}
	
		instanceNodesID= new int[instanceNodes.size()];
	
		for(int i=0; i<instanceNodes.size();i++){
			instanceNodesID[i]=((IPRTClusterElement)instanceNodes.get(i)).getId();
		}
		
		return instanceNodesID;
	}

}
