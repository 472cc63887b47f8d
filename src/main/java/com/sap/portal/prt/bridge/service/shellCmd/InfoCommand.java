/*
 * Prints a diagnostic of the bridge: five initialization flags, then a comparison of cluster
 * membership views. The J2EE cluster monitor's running server nodes, plus this server, form a
 * witness list. The bridge's own cluster context and the view reported by every other J2EE server
 * are each rendered as a bracketed id list. Each list is checked against the witness, and the
 * count of witness ids it lacks is reported. compareMissingElement compares ids as plain strings,
 * so every list must use the same bracketed, comma-joined format.
 */
package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class informs about the connectivity etc of the cluster.
 */
public class InfoCommand extends GenericCommand {
  /**
   * Creates a new InfoCommand.
   * 
   * 
   */
  public InfoCommand(PRTBridgeServiceFrame serviceContext) {
	super(serviceContext);
  }

  /**
   * Executes the command.
   */
  public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
	PrintWriter pw = new PrintWriter(os, true);
	try{
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("--------------------------------------------");
        pw.println("\nSTATUS\n");
        pw.println("Initialization PRTBridge listeners ........... " +checkMsg(m_serviceContext.isInitializationSuccessfulPRTBridge()));
        pw.println("Initialization cluster context ............... " +checkMsg(m_serviceContext.isInitializationSuccessfulClusterContext()));
        pw.println("Initialization communication bridge .......... " +checkMsg(m_serviceContext.isInitializationSuccessfulCommunication()));
        pw.println("Initialization jsp compiler bridge ........... " +checkMsg(m_serviceContext.isInitializationSuccessfulJSP()));
        pw.println("Initialization PRTBridge accessor instance ... " +checkMsg(m_serviceContext.isInitializationSuccessfulPRTBridgeAccessor()));

		pw.println("\nCluster Communication diagnostic : \n");
        
        // This string is the witness for every comparison below.
        String listsapj2ee = returnString(m_serviceContext.getAppServiceContext().getClusterContext().getClusterMonitor().getParticipants());        
        pw.println("  SAPJ2EE Cluster servers list (only running node): "+listsapj2ee);
        
		// The bridge's own view, with dispatchers left out.
		String localList = returnString(PRTBridgeAccessor.getInstance().getClusterContext().getClusterElements());
        pw.println("\n  EP Servers list view by " + m_serviceContext.getCurrentIDClusterServer()+" : "+localList
					+ " " + compareMissingElement(listsapj2ee,localList) + " missing element(s)."); 
        
        // Holds the Integer ids of the other J2EE servers; each one's view is fetched through the
        // cluster manager and measured against the same witness.
        ArrayList list = m_serviceContext.getClusterManager().getListJ2eeServerWithoutCurrentServer();
        int id_;
        String list_s;
        for (int i = 0;i < list.size();i++){
            id_ = ((Integer)list.get(i)).intValue();
			list_s = m_serviceContext.getClusterManager().getListClusterIDFromServer(id_);
			pw.println("  EP Servers list view by " + id_+" : "+list_s
						+ " " + compareMissingElement(listsapj2ee,list_s) + " missing element(s)."); 
        }
		pw.println();		
	}catch(Exception e){
		// Any exception, including one from a remote view query, prints its stack trace here and
		// skips the remaining lines.
		e.printStackTrace(pw);
	}
  }

  /**
   * Returns the number of missing elements.
   * @param witness The reference element.
   * @param source The source to compare.
   */
  private int compareMissingElement(String witness,String source){    
    // The first and last characters are dropped unread as brackets, so each input needs at least
    // two characters; tokens are not trimmed, so ids must be comma-joined without spaces.
    StringTokenizer parserw = new StringTokenizer(witness.substring(1,witness.length()-1),",");        
    StringTokenizer parserS = new StringTokenizer(source.substring(1,source.length()-1),",");    
    
    ArrayList listWitness = new ArrayList();
    while (parserw.hasMoreElements()){
        listWitness.add(parserw.nextElement());
    }
    
    ArrayList listSource = new ArrayList();
    while (parserS.hasMoreElements()){
        listSource.add(parserS.nextElement()); 
    }  
    
    String key; 
    int missing = 0;
    // Only witness ids absent from the source count; extra ids in the source do not. Example:
    // witness "[1,2,3]" and source "[1,3]" give 1.
    for(int i = 0; i < listWitness.size();i++){
        key = (String)listWitness.get(i);
        if (! listSource.contains(key)){
            missing ++;            
        }
    }    
    return missing;
  }
  
  /**
   * Transform the cluster ElementSet into a string.
   * @param epcontext An array of Participants.
   */
  private String returnString(IPRTClusterElement [] epcontext){
	StringBuffer buffer = new StringBuffer();
	buffer.append('[');
	// A comma goes before every kept entry but the first, so an array with no servers yields "[]".
	boolean firstEntry = false;
	
	for (int i = 0; i < epcontext.length;i++){
		if (!epcontext[i].isDispatcher()){
		   if (!firstEntry){
			   firstEntry = true;
		   }else{
			  buffer.append(',');
		   }
		   // Example: ids 10 (dispatcher), 11 and 12 give "[11,12]".
		   buffer.append(epcontext[i].getId());
		}		
	}
	buffer.append(']');
	return buffer.toString();
  }
  
  /**
   * Lists the current server followed by the running server nodes (type 2, state 3).
   */
  private String returnString(ClusterElement [] elements){
	StringBuffer buffer = new StringBuffer();
	buffer.append('[');
	// The current id goes in unconditionally, so this list is never empty; with current id 11 and
	// one running server node 12 the result is "[11,12]".
	buffer.append(m_serviceContext.getCurrentIDClusterServer());
	
	for (int i = 0; i < elements.length;i++){
		if (elements[i].getType() == 2){	
		   if (elements[i].getState() == 3){
			   buffer.append(',');
			   buffer.append(elements[i].getClusterId());
		   }
		}
	}
	buffer.append(']');
	return buffer.toString();
  }
  
  /**
   * Check the input value and returns the corresponding result.
   * @param value Boolean value.
   * @return String The result of the check.
   */
  private String checkMsg (boolean value){
	if (value){
	   return " Ok."; 
	}else{
	  return " Error! (check the prtbridge log)";
	}
  }
  
  /**
   * Returns the help message.
   * @see com.sap.engine.interfaces.shell.Command#getHelpMessage().
   */
  public String getHelpMessage() {
	return "\nUsage: INFO " ;
  }

  /**
   * Returns the name of the command.
   * @see com.sap.engine.interfaces.shell.Command#getName()
   */
  public String getName() {
	return "BRIDGEINFO";
  }
}
