package com.sap.portal.prt.bridge.service.mbeans;

import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

/**
 *         This class initializes the start-up notifications that will be sent
 *         at the beginning to all servers. The notification will be sent again until
 *         reach the number of notification (NUMBER_OF_NOTFICATION).
 */
public class PRTBridgeRuntimeThread
 implements Runnable {
	// Fields
	private static final int NUMBER_OF_NOTFICATION = 60;   // 30 minutes
	/**
	 * Up to 60 sends, one every 30 seconds, take at least 30 minutes. Polls made while the node is
	 * not running do not count toward the 60.
	 */
	private static final int TIMEOUT_DELAY_NOTIF = 30000;  // 30 seconds		
	/**
	 * This field is static, so each new instance replaces it. start() then launches the thread of
	 * the most recently constructed instance.
	 */
	private static Thread    mm_thread = null;
	private boolean          mm_isActive = true;
	private int              count = 0;		
	private PRTBridgeServiceFrame mm_instance = null;
		
	/**
	 * Constructor.
	 * @param instance      The current PRT BridgeServiceFrame.
	 */
	public PRTBridgeRuntimeThread(PRTBridgeServiceFrame instance){
		super();
		mm_instance = instance;
		mm_thread = new Thread(this, "PRTBridge_StartupNotification_Thread");
		mm_thread.setPriority(Thread.NORM_PRIORITY);
	}
	
	/**
	 * Launch (start) the thread.
	 */
	public void start(){
		mm_thread.start();
	}

	/**
	 * Ends the loop, wakes the thread from its wait and waits for it to end.
	 */
	public void stop() throws InterruptedException{
		mm_isActive = false;
		mm_thread.interrupt();
		mm_thread.join();
	}
	
	/**
	 * Run method of the thread. Send notification until
	 *  reach the number of notification to send.
	 */
	public void run(){
		while (mm_isActive){
			ClusterElement cl = mm_instance.getAppServiceContext().getClusterContext().getClusterMonitor().
			getCurrentParticipant();
			// state 3: the current node is running
			if (cl.getState() == 3){
				try{
					mm_instance.getClusterManager().broadcastPRTBridgeStartedNotfication();					
				}catch(Exception e1){
					mm_instance.getLogManager().logError(e1,"PRT Bridge State Notification not sent!");
				}
				// Failed sends also count toward the limit, so the loop still ends after 60
				// attempts in running state.
				count ++;
				if (count >= NUMBER_OF_NOTFICATION){
					mm_isActive = false;
					mm_instance.getLogManager().logInfo("All PRT Bridge State Notifications sent!");
				}
			}					
			// The sleep also runs after the last send, before the loop exits. An interrupt other
			// than the one of stop is only logged, and the loop goes on.
			try {
				Thread.sleep(TIMEOUT_DELAY_NOTIF);
			} catch (InterruptedException e) {
				if (mm_isActive) mm_instance.getLogManager().logError(e);
			}
		}				
	}
}
