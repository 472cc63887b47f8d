/*
 * Records which objects depend on which, in one process-wide instance reached through getInstance.
 * A map links each source object's key to a list of Dependency records. addDependency creates a
 * source's list the first time it is needed. removeDependency, removeDependents and getDependents
 * only act on lists that already exist.
 */
package com.sap.portal.prt.om;

import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DependenciesManager {

	/**
	 * Keys are ObjectID.getKey() strings of the form brokerID:localID, so any two IDs with the
	 * same broker and local ID share one list.
	 */
	private Map mm_dependencies = new HashMap ();
	private static DependenciesManager mm_instance = new DependenciesManager ();
	private DependenciesManager () {}
	
	/**
	 * get a singleton instance of the dependencies manager
	 * @return the shared dependencies manager
	 */
	public static DependenciesManager getInstance () {
		return mm_instance;	
	}
	
	public void addDependency (ObjectID srcObjID, ObjectID dependentObjID) {
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
		List dependents = getDependentsList (srcObjID);
		// No duplicate check: adding the same pair twice stores two entries, and removeDependency
		// later removes both.
		dependents.add(new Dependency (srcObjID, dependentObjID));
		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT ("[OM] Add dependency: " + srcObjID + " - " + dependentObjID);
		}
	}
	
	public void removeDependency (ObjectID srcObjID, ObjectID dependentObjID) {
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
		List dependents = getDependents (srcObjID);
		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT ("[OM] Remove Dependency: " + srcObjID + " - " + dependentObjID);
		}
		if (dependents != null) {
			for (int i = 0; i < dependents.size(); i++) {
				// Matches by ObjectID.equals, so both local and broker ID must agree; e.g.
				// removing A from [A, B, A] leaves [B].
				if (((Dependency) dependents.get(i)).getDependentObjID().equals (dependentObjID)) {
					dependents.remove(i);
					// stay on the same index, the next element has shifted into it
					i--;
					if (isInfoActive) {
						SAPLogger.LOC_BROKER.infoT ("[OM] Remove Dependency done!");
					}
				}
			}
		}
	}
	
	public void removeDependents (ObjectID srcObjID) {
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
		List dependents = getDependents(srcObjID);
		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT ("[OM] Remove Dependencies for: " + srcObjID);
		}
		if (dependents != null) {
			if (isInfoActive) {
				SAPLogger.LOC_BROKER.infoT ("[OM] Object: " + srcObjID + " Had:" + dependents.size() + " Dependents");
			}
			// The emptied list stays in the map, so getDependents afterwards returns an empty list
			// rather than null.
			dependents.clear();
			if (isInfoActive) {
				SAPLogger.LOC_BROKER.infoT ("[OM] Remove Dependencies done");
			}
		}
		else {
			if (isInfoActive) {
				SAPLogger.LOC_BROKER.infoT ("[OM] No Dependencies for: " + srcObjID);
			}
		}
	}
	
	/**
	 * Returns null if no dependency was ever added for this source; otherwise it returns the
	 * stored list itself, so changes to it change the manager.
	 */
	public List getDependents (ObjectID srcObjID) {
		return (List) mm_dependencies.get(srcObjID.getKey());
	}
	
	/**
	 * Used only by addDependency, so a key only gets a list when a dependency is actually added.
	 */
	private List getDependentsList (ObjectID srcObjID) {
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
		List list = (List) mm_dependencies.get(srcObjID.getKey());
		if (list == null) {
			list = new ArrayList ();
			mm_dependencies.put(srcObjID.getKey (), list);
			if (isInfoActive) {
				SAPLogger.LOC_BROKER.infoT ("[OM] Creating new dependencies list for: " + srcObjID);
			}
		}
		return list;
	}
	
}
