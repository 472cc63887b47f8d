package com.sap.portal.prt.bridge.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.portal.prt.bridge.service.managers.IPRTBridgeCommunicationManager;
import com.sap.portal.prt.bridge.service.managers.IPRTBridgeInformationManager;
import com.sap.portal.prt.bridge.service.managers.IPRTBridgeLogManager;
import com.sap.portal.prt.bridge.service.managers.IPRTBridgeShellManager;
import com.sap.portal.prt.bridge.service.managers.IPRTBridgeVersionManager;
import com.sap.portal.prt.bridge.service.managers.PRTBridgeCommunicationManager;
import com.sap.portal.prt.bridge.service.managers.PRTBridgeInformationManager;
import com.sap.portal.prt.bridge.service.managers.PRTBridgeLogManager;
import com.sap.portal.prt.bridge.service.managers.PRTBridgePropertiesManager;
import com.sap.portal.prt.bridge.service.managers.PRTBridgeShellManager;
import com.sap.portal.prt.bridge.service.managers.PRTBridgeVersionManager;
import com.sap.portal.prt.bridge.service.mbeans.PRTBridgeRuntimeThread;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;
import com.sap.portal.prt.sapj2ee.bridge.exceptions.PRTBridgeAccessorException;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Service frame that builds the PRTBridge managers and accessor on start, registers them with the
 * engine, and tears them down on stop. Before start, every manager getter returns null.
 */
public class PRTBridgeServiceFrame implements ApplicationServiceFrame{

	public final static String JMX_NAME_SECTION = "PRTBridge_JMX_SECTION";
	
	public PRTBridgeServiceFrame() throws RemoteException {
	        super();
	} 
    
    
	/** Relate application service context */
    private ApplicationServiceContext mm_appServiceContext = null;

    /** Reference to the PRTBridge top-level artifact. */
    private PRTBridgeAccessor mm_PRTbridgeAccessor = null;

    /** Reference to the PRTBridge stuff managing PRTBridge J2EE capabilities and facilities*/
    private PRTBridgeInformationManager mm_prtbridgeJ2eeContext = null;
    
    /** Reference to the PRTBridge SAPJ2EEClusterManager. The aim of this reference is just to manage cluster environment.*/
    private PRTBridgeCommunicationManager mm_clusterManager = null;    
    
    /** Reference to the PRTBridge LogManager. The aim of this reference is to give access
     * to the log stuff manager from the service frame. 
     * This is used to give access to the manager from the accessor
     */
    private PRTBridgeLogManager mm_logManager = null;
    
    /** 
     * Reference to the PRTBridge VersionManager. The aim of this reference is to give access
     * to the Version manager from the service frame. 
     * This is used to give access to the manager from the accessor
     */
    private PRTBridgeVersionManager mm_versionManager = null;   
    
    /** 
     * Reference to the PRTBridge ShellManager. The aim of this reference is to give access
     * to the ShellManager from the service frame. 
     * This is used to give access to the manager from the accessor
     */
    private PRTBridgeShellManager mm_shellManager = null;  
    
    /** Checkerfor Any notifier. The aim of this class is to monitor  
     * the way the service is on ready state or not to send notifications 
     * on receiving any kind of requests	
     */
    private PRTBridgeRuntimeThread mm_checkerStartup;
    
    /**
     * Class to manage any changes depending on the service properties 
     * This class is just a "listener" watching over the properties changes
     */
    private PRTBridgePropertiesManager mm_propertiesManager = null;
    
    /**
     * Set only after the properties listener and the "shell" container listener are registered in
     * start; read through isInitializationSuccessfulPRTBridge.
     */
    private boolean mm_initializationSuccessfulPRTBridge = false;  	    													

    private boolean mm_initializationSuccessfulClusterContext = false;    
    
    /**
     * Stays false when the cluster message listener was already registered, because start then
     * goes on without it.
     */
    private boolean mm_initializationSuccessfulCommunication = false;
    
    /**
     * True only when this frame created a new accessor; stays false when an existing accessor
     * instance was reused.
     */
    private boolean mm_initializationSuccessfulJSP = false;
    
    private boolean mm_initializationSuccessfulPRTBridgeAccessor = false;
    
    /** Reference to the cluster ID */
    private int mm_currentIDClusterServer = -1;
	
    /** Reference to the PRTBridgeService properties */
    private Properties mm_propsService = null;

	/** 
	 * a long to monitoring the service startup. 
	 * The aim of using it is to easily know how much time is needed to start or stop the service
	 */
    private long mm_start = -1;
    
    //PRTBridge Service flags
    /** 
     * STOP Flag message is intended to identify a message for a remote PRTBridge
     * running the service as "STOP" request
     */
    public final static String STOP_FLAG_MSG = "__#STOP#__";    
        
    //----------------------------------------------------------------------
    //		PRTBridge properties
    // these properties are handled as registry ones		
    //----------------------------------------------------------------------
    /**
     * Property key identifying the verbose mode for Shell commands.
     * Shell commands are verbose (in that case additional info is 
     * outputted on success).
     */
    public final static String VERBOSE_MODE_PROPERTY = "VerboseMode";    

    /**
     * Property key identifying the logging mode of the PRTBridge.
     */
    public final static String LOGGING_MODE_PROPERTY = "EnableLogging";       
    
    /**
     * Property key identifying the SCS portal servlet context name.
     */
    public final static String PORTAL_SERVLET_NAME = "PortalServletContextName";       
    
    public static final String SERVICE_NAME = "prtbridge";

    public void startTimeMonitoring() {
    		mm_start = System.currentTimeMillis();	    	
    }
    
    /**
     * Logs the time since the last startTimeMonitoring call; for example, start at 1000 ms and end
     * at 1250 ms logs "msg [250 ms.]". The log manager must already exist.
     */
    public void stopTimeMonitoring( String msg ) {
	    	long end = System.currentTimeMillis();
	    	mm_logManager.logInfo(msg + " [" +(end - mm_start) +" ms.]");
    }            
    
    /**
     * CONTRACT DESCRIPTION:<BR>
     * Service start method
     * <OL>
     * <LI> PARAM: appServiceContext - relate application service context </LI>
     * </OL>
     *
     * <OL>
     * <LI>PRE-CONDITIONS: The given <EM>appServiceContext</EM> parameter shall not be
     * <CODE>null</CODE>.</LI>
     * <LI>POST-CONDITIONS: If there were no exceptions during service starting period, 
     * the PRTBridge managers and accessor are created and the listeners are registered.</LI>
     * <LI>ERROR CONDITIONS: if anything goes wrong while starting, a ServiceException is thrown.</LI>
     * </OL>
     * @param appServiceContext
     */
    public void start( ApplicationServiceContext appServiceContext ) throws ServiceException {
    	//setting a fast and temporary reference to the appServiceContext
	    this.mm_appServiceContext =appServiceContext; 	    
	    // Any exception below is wrapped in a ServiceException. Steps finished before it are not
	    // undone, and their success flags stay true.
	    try{
	    	//At the beginning PRT bridge reads the service properties
	    	loadPRTBridgeProperties(); 	    	
	    //	Setting the log manager
	    	mm_logManager = new PRTBridgeLogManager(this);			
			// Every later timing and error call logs through mm_logManager, so it is created
			// before any other manager.
			mm_logManager.logInfo("PRT Bridge for SAPJ2EE 6.30 start ...");
			//getting the current cluster server ID
			mm_currentIDClusterServer = mm_appServiceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getClusterId(); 
	    	//====================================================================================================		    
		    startTimeMonitoring();			    	
		    stopTimeMonitoring("MBeans registered ...");
		    //2.J2EE context			    		
		    this.mm_prtbridgeJ2eeContext = new PRTBridgeInformationManager(this);
		    //3.Create and register PRTBridge J2ee commands.
		    startTimeMonitoring();		    			    
		    // The information and cluster managers must exist before createPRTbridgeAccessor,
		    // which hands both to the accessor. The shell manager is needed later as the container
		    // event listener.
		    mm_shellManager = new PRTBridgeShellManager(this);
		    //4.Create PRTBridge cluster manager.
	    	this.mm_clusterManager = new PRTBridgeCommunicationManager(this);
	    	//setting communication listener to the cluster
		    try {
				// A ListenerAlreadyRegisteredException is only logged; start continues with
				// mm_initializationSuccessfulCommunication left false.
				mm_appServiceContext.getClusterContext().getMessageContext().registerListener(mm_clusterManager);
				mm_initializationSuccessfulCommunication = true;
			} catch (ListenerAlreadyRegisteredException e) {
				// Priority registering PRTBridge service on cluster scenario
				mm_logManager.logError(e, "PRTBridge failed to register for inner cluster communication." +
						" All Notifications will fail. Portal application " +
						"deployment will not synchronize on cluster. Portal application life cycle will not" +
						" synchronize on cluster. It is highly recomended to restart the cluster.");
			}		    
		    //5.Create PRTBridge Version Manager			    
			mm_versionManager = new PRTBridgeVersionManager(this);			    
		    stopTimeMonitoring("PRTBridge Managers created ...");
		    //==================================================================================================== 					
		   //6.Open an access to the PRTBridge	Accessor	
		    createPRTbridgeAccessor(appServiceContext);		
		    //===========================================================================
			//7.register service properties listener		    			    				
			startTimeMonitoring();	
			mm_propertiesManager = new PRTBridgePropertiesManager(this);			    		
			mm_appServiceContext.getServiceState().registerRuntimeConfiguration( mm_propertiesManager );
			// The mask goes unchanged, together with the name set {"shell"}, to
			// registerContainerEventListener, with the shell manager as the listener.
			int mask = 192; 
			Set names = new HashSet();
			names.add("shell");			    			    			    	
			mm_appServiceContext.getServiceState().registerContainerEventListener(mask, names, mm_shellManager);	
            //flag at true to start the "alert mecanism"and considered service as able for 
            //the notification mecanism	
			mm_initializationSuccessfulPRTBridge = true; 
			stopTimeMonitoring("PRTBridge EventListener is registered && PRTBridge shell commands is registered ...");														    
	  //==============================================================================		
		    
		    //check servlet runtime
		    mm_checkerStartup  = new PRTBridgeRuntimeThread(this);
		    //starting the notification mechanism at first  
			startNotficationThread();			
			
			//===== Cluster listeners Registering ===========	    				
			startTimeMonitoring();
			// Registered last, after the notification thread has started.
			// mm_initializationSuccessfulClusterContext turns true only once this call succeeds.
			mm_appServiceContext.getServiceState().registerClusterEventListener(mm_clusterManager);			    						
			mm_initializationSuccessfulClusterContext = true;		
			stopTimeMonitoring("PRT Bridge Cluster listeners registered !"); 														

		    mm_logManager.logInfo("PRT Bridge Service is started now !");        
	    }catch(Exception ex){
	    	throw new ServiceException(ex);	
	    }			
    }
    
    /**
     * Reuses the accessor singleton when one exists; otherwise it creates one from the cluster ID,
     * cluster name and cluster manager, which start must set up first. In both cases the service
     * context is set on the instance that getInstance returns.
     */
    private void createPRTbridgeAccessor(ApplicationServiceContext appServiceContext) throws ServiceException   {				    	
	    	startTimeMonitoring();	
	    try{	    	
	    	if(PRTBridgeAccessor.getInstance() == null){	    			
	    		mm_PRTbridgeAccessor = new PRTBridgeAccessor( 
	    					mm_currentIDClusterServer,
							mm_appServiceContext.getClusterContext().getClusterMonitor().getClusterName(),
							mm_clusterManager );                		
	    		mm_PRTbridgeAccessor.setSAPJ2EEContext(mm_prtbridgeJ2eeContext.getSAPJ2EEContext());					
	    		mm_initializationSuccessfulJSP = true;     	      
	    	}
	    	else{
	    		mm_PRTbridgeAccessor = (PRTBridgeAccessor)PRTBridgeAccessor.getInstance();    	
	    	}
	    	( (PRTBridgeAccessor)PRTBridgeAccessor.getInstance() ).setSAPJ2EEApplicationServiceContext(appServiceContext);  
	    	stopTimeMonitoring("PRTbridgeAccessor instance created ...");
	    	mm_initializationSuccessfulPRTBridgeAccessor = true;
	    	startTimeMonitoring();	    	                
	    	// Runs only after the accessor exists and mm_initializationSuccessfulPRTBridgeAccessor
	    	// is true.
	    	mm_clusterManager.registerClusterElementAlreadyExists();
	    	stopTimeMonitoring("Cluster elements already starting updated ...");
	    } 
	    catch (PRTBridgeAccessorException e) {
			// Only PRTBridgeAccessorException is caught here: it clears the accessor flag, is
			// logged and is rethrown. Other exceptions propagate unchanged.
			mm_initializationSuccessfulPRTBridgeAccessor = false;
			mm_logManager.logError(e,"Cannot to access at the PRTBridgeAccessor instance");
			throw new ServiceException(e);
		}  
    }    
    
    /**
     * Does nothing while the checker has not been created, for example before start.
     */
    public void startNotficationThread(){
    	if( mm_checkerStartup != null ){
			mm_checkerStartup.start();
			mm_logManager.logInfo("PRT Bridge Notification Thread started !");
    	}
    }
    
    /**
     * Leaves mm_propsService unchanged when the service state is null.
     */
    private void loadPRTBridgeProperties(){
    	if( mm_appServiceContext.getServiceState() != null )
    			mm_propsService = mm_appServiceContext.getServiceState().getProperties(); 
    }


    /**
     * CONTRACT DESCRIPTION:<BR>
     * Service stop method
     * <OL>
     * <LI> PARAM: </LI>
     * </OL>
     *
     * <OL>
     * <LI>PRE-CONDITIONS:</LI>
     * <LI>POST-CONDITIONS:<OL>
     *      <LI>Stopped service. Intercacting objects destroyed.</LI>
     *      <LI>!mm_initializationSuccessfulPRTBridgeAccessor</LI>
     *      <LI>mm_propsService == null</LI>
     *      <LI>mm_prtbridgeJ2eeContext == null</LI>
     *      <LI>mm_clusterManager == null</LI>
     *      <LI>mm_versionManager == null</LI>
     *      <LI>mm_shellManager == null</LI>
     *      <LI>mm_propertiesManager == null</LI>
     *      <LI>mm_PRTbridgeAccessor == null</LI>           
     *      </OL>
     *    </LI>
     * <LI>INVARIANT: Method returns void.  
     * <LI>ERROR CONDITIONS: Stopping the service shall destroy all related objects, 
     * therefore the service will not run. 
     * </LI>
     * </OL>
     */
    public void stop() {
    	
    	// The STOP message is broadcast through the cluster manager before that manager is
    	// destroyed. Any exception skips the remaining steps and is logged. The finally block
    	// still destroys the log manager, so getLogManager returns null after stop.
    	try{
    		mm_checkerStartup.stop();
    		//0.create a Message to signal STOP MESSAGE
		    byte[] flagStop = STOP_FLAG_MSG.getBytes();
			// The payload is the bytes of STOP_FLAG_MSG, tagged with this server's cluster ID and
			// SERVICE_NAME.
			Message msg = new Message( mm_currentIDClusterServer,	
					Message.SEND_INFO_CLUSTER,
		    		flagStop,
		    		0,flagStop.length,
		    		SERVICE_NAME);
			mm_clusterManager.broadCastMessage(msg,true);						
    		//1.Destroy J2EE context
    		mm_prtbridgeJ2eeContext.destroy();	
        	//2.Destroy cluster manager
        	mm_clusterManager.destroy();
        	//3.Destroy version manager
        	mm_versionManager.destroy();
        	//4.destroy and unregister commands
        	mm_shellManager.destroy();
        	//5.destroy Propertiesmanager
        	mm_propertiesManager.destroy();
        	//6.destroy accessor manager
        	mm_PRTbridgeAccessor.destroy();	
        	mm_PRTbridgeAccessor = null;
        	//7.Unregister Listeners		          
        	mm_appServiceContext.getServiceState().unregisterClusterEventListener();
        	mm_appServiceContext.getServiceState().unregisterRuntimeConfiguration();
        	mm_appServiceContext.getClusterContext().getMessageContext().unregisterListener();
        	mm_appServiceContext.getServiceState().unregisterContainerEventListener();
        	// End Destroy Current PRTBridge service implementation        	
            // The other fields are cleared only when every step above has succeeded.
            mm_propsService = null;
            mm_prtbridgeJ2eeContext = null;
        	mm_clusterManager = null;
        	mm_versionManager = null;
        	mm_shellManager = null;
        	mm_propertiesManager = null;
            mm_PRTbridgeAccessor = null;
            mm_initializationSuccessfulPRTBridgeAccessor = false;            
    	}catch(Exception e){
    		mm_logManager.logError(e);    		
    	}finally{
    		mm_logManager.destroy();
    		mm_logManager = null;
    	}    				
    }
    

    /** Getter for PRTBridgeAccessor
     * @return PRTbridgeAccessor instance
     */
    public PRTBridgeAccessor getPRTbridgeAccessor(){
        return mm_PRTbridgeAccessor;
    }
    
    /** Getter for the Application service context
     * @return Framework specific service context
     */
    public ApplicationServiceContext  getAppServiceContext(){
        return mm_appServiceContext;
    }
    
    /** Getter for PRTBridge cluster manager
	 * @return Current PRTBridge Communication manager
	 */
	public IPRTBridgeCommunicationManager getClusterManager(){
	    return mm_clusterManager;
	}
	
	/** Getter for log manager
	 * @return Current PRTBridge log manager
	 */
	public IPRTBridgeLogManager getLogManager(){
	    return mm_logManager;
	}
	
	/** Getter for Version manager
	 * @return Current PRTBridge Version manager
	 */
	public IPRTBridgeVersionManager getVersionManager(){
	    return mm_versionManager;
	}
	
	/** Getter for Shell manager
	 * @return Current PRTBridge Shell manager
	 */
	public IPRTBridgeShellManager getShellManager(){
	    return mm_shellManager;
	}
	
	/** Getter for the PRTBridge information manager
	 * @return Current PRTBridge information manager
	 */
	public IPRTBridgeInformationManager getSAPJ2EEContext(){
	    return mm_prtbridgeJ2eeContext;
	}    
	
	/** Getter for PRT Bridge properties
	 * @return Current PRTBridge ome properties
	 */
    public Properties getPropertiesPrtBridgeService() {    	
    	// Refreshes the cached properties on every call. When the service state is null, it
    	// returns the earlier cached value, which may be null. Any exception returns null after a
    	// warning.
    	try{
    		if( mm_appServiceContext.getServiceState() != null )
    			mm_propsService = mm_appServiceContext.getServiceState().getProperties(); 
    		return mm_propsService;
    	}catch(Exception e){    		
    		getLogManager().logWarning("Failed to load PRTBridge properties file", e );
    		return null;
    	}    		
    }  
    
    
    /** Getter for PRT Bridge properties
	 * @return Current PRTBridge ome properties
	 */
    public Properties getPropertiesService() {    	
    	// Returns the cached properties without refreshing them.
    	return mm_propsService;    		
    }  
    
    /** 
     *  In the cluster context initialization occurs when all elements
     *  has been taken into account. Therefore, it schuld be external
     *  var to verify service was initialized because all the notifications
     *  looks after it 
	 * @return true: if cluster elements are initialized successfuly or false if not.
	 */
	public boolean isInitializationSuccessfulClusterContext() {
		return mm_initializationSuccessfulClusterContext;
	}
	
	/** 
	 * @return true: if the comunication between cluster elements is initialized successfuly or false if not.
	 */
	public boolean isInitializationSuccessfulCommunication() {
		return mm_initializationSuccessfulCommunication;
	}
	
	/** Method to query if JSP instance could be created at start up
	 * @return boolean special if the PRT BR has been started
	 * sucessfully 
	 * */
	public boolean isInitializationSuccessfulJSP() {
		return mm_initializationSuccessfulJSP;
	}
	
	/** Method to query if PRT BR Accessor could be created at start up
	 * @return boolean special if the PRT BR Accessor has been created sucessfully 
	 * */
	public boolean isInitializationSuccessfulPRTBridgeAccessor() {
		return mm_initializationSuccessfulPRTBridgeAccessor;
	}
	
	
	public boolean isInitializationSuccessfulPRTBridge() {
		return mm_initializationSuccessfulPRTBridge;
	}
	
	/** Getter for the current cluster ID
	 * @return current ID cluster element
	 */
	public int getCurrentIDClusterServer() {
		return mm_currentIDClusterServer;
	}
	
	/** Method exposed to give the chance to recreate PRTBridge
	 * JSP in TOP application  service context.
	 * */
	public void createPRTBridgeAcessor() {
		// Unlike start, a failure here is only logged and never thrown.
		try {
			createPRTbridgeAccessor( mm_appServiceContext );
		} catch (ServiceException e) {
			mm_logManager.logError(e);
		}
	}    
}
