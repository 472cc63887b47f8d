/*
 * Keeps a registry of cluster elements keyed by integer id, plus a count of registered elements
 * and the id of the server this context runs on. elementJoin adds an element and throws if its id
 * is already present; elementLoss removes by id and lowers the count only when something was
 * removed. The query methods return ids, ids of non-dispatcher elements, or the elements
 * themselves. destroy empties and drops the table; only the two id-array methods check for that
 * and return null.
 */
package com.sap.portal.prt.sapj2ee.core.cluster;

import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterContext;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement;
import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterIdNotUniqueException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class ClusterContext implements IPRTClusterContext {

	/**
	 * Kept alongside the table and changed only by elementJoin and elementLoss, so
	 * getNodeClusterSize gives joins minus effective losses.
	 */
	private int mm_nbClusterElement = 0;
	private Hashtable mm_clusterelements;
	private String mm_clusterNameOfThisContext = null;// if the current instance belongs to a cluster
	/**
	 * Stays -1 until set; getCurrentServer looks this id up in the table.
	 */
	private int mm_idCurrentServer = -1;
	

	public ClusterContext(int nameServer) {
		mm_idCurrentServer = nameServer;
		mm_clusterelements = new Hashtable();
	}
	
	public ClusterContext(int nameServer, String clusterGroupName) {
		mm_idCurrentServer = nameServer;
		mm_clusterelements = new Hashtable();
		mm_clusterNameOfThisContext = clusterGroupName;
	}

	public void elementLoss(ClusterElement clusterelement) {
		elementLoss(clusterelement.getId());
	}

	public void elementLoss(int idelement) {

		// Hashtable.remove returns null for an unknown id, so losing an unknown or already-lost id
		// leaves the count unchanged.
		Object _old_clusterelement = mm_clusterelements.remove(new Integer(idelement));

		if (_old_clusterelement != null) {
			if(mm_nbClusterElement > 0)
				mm_nbClusterElement--;
		}

	}

	public void elementJoin(ClusterElement clusterelement) throws PRTClusterIdNotUniqueException {
		// Checking before put means an existing element is never replaced and the count is never
		// raised twice for one id.
		if(mm_clusterelements.containsKey(new Integer(clusterelement.getId())))
			throw new PRTClusterIdNotUniqueException(" the cluster element is already register!!");
		
		mm_clusterelements.put(new Integer(clusterelement.getId()), clusterelement);
		mm_nbClusterElement++;
	}

	public int getNodeClusterSize() {
		return mm_nbClusterElement;

	}

	public IPRTClusterElement getClusterElementbyID(int id) {

		return (ClusterElement) mm_clusterelements.get(new Integer(id));

	}

	public boolean existsClusterElement(int idelement) {
		return mm_clusterelements.containsKey(new Integer(idelement));
	}

	public int[] getIDClusterElements() {
		if (mm_clusterelements == null) {
			return null;
		}
		// An empty registry gives null here, unlike getClusterElements, which returns an empty
		// array.
		if (mm_clusterelements.size() == 0) {
			return null;
		}
		Enumeration _enum = mm_clusterelements.keys();
		// Order follows the Hashtable's key enumeration, not join order.
		int keyids[] = new int[mm_clusterelements.size()];
		int count = 0;
		while (_enum.hasMoreElements()) {
			Integer id = (Integer) _enum.nextElement();
			keyids[count++] = id.intValue();
		}

		return keyids;

	}
	
	/*(non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterContext#getIDClusterElementsWithoutDispatcher()
	 */
	public int[] getIDClusterElementsWithoutDispatcher() {
		if (mm_clusterelements == null) {
			return null;
		}
		if (mm_clusterelements.size() == 0) {
			return null;
		}
		Enumeration _enum = mm_clusterelements.keys();
		ArrayList idwithoudispacther = new ArrayList();
		while (_enum.hasMoreElements()) {
			Integer id = (Integer) _enum.nextElement();
			ClusterElement el = (ClusterElement)mm_clusterelements.get(id);
			// Example: ids 1 (dispatcher), 2 and 3 give an array holding 2 and 3; if every element
			// is a dispatcher, the result is an empty array, not null.
			if(el.isDispatcher() == false){
			    idwithoudispacther.add(id);
			}

		}
		
		int keyId[] = new int[idwithoudispacther.size()];
		for (int i = 0; i < keyId.length; i++) {
		    keyId[i] = ((Integer)idwithoudispacther.get(i)).intValue();
		}
		
			
		return keyId;

	}

	public IPRTClusterElement[] getClusterElements() {
		if (mm_clusterelements.size() <= 0) {
			return new ClusterElement[0];
		}
		ClusterElement tab[] = new ClusterElement[mm_clusterelements.size()];
		Iterator iter = mm_clusterelements.values().iterator();
		int i = 0;
		while (iter.hasNext()) {
			tab[i++] = (ClusterElement)iter.next();

		}

		return tab;
	}

	/**
	 * Only this method locks the context; each Hashtable call elsewhere locks just the table.
	 */
	synchronized public void destroy() {
		mm_clusterelements.clear();
		mm_clusterelements = null;
	}

	/**
	 * Accessor
	 * @return the name of the cluster
	 */
	public String getClusterNameGroup(){
		return mm_clusterNameOfThisContext;
	}
	
	/**
	 * Setter
	 * @param nodeName the name of the cluster to memorize
	 */
	public void setMm_clusterNameGroup(String nodeName){
		mm_clusterNameOfThisContext = nodeName;
	}
	
	 public IPRTClusterElement getCurrentServer()
	 {
		 // Returns null when no element with this id has joined.
		 return getClusterElementbyID(mm_idCurrentServer);
	 }
	 
	 public void setNameServer(int id){
		 mm_idCurrentServer = id;
	 }



}
