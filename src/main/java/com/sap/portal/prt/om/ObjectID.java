/*
 * Identifies an object by broker ID and local ID; equality, hashing and the map key all use both
 * parts.
 */
package com.sap.portal.prt.om;

public class ObjectID {

	private String mm_brokerID;
	private String mm_localID;
	
	public ObjectID (String brokerID, String localID) {
		mm_brokerID = brokerID;
		mm_localID = localID;
	}
	
	public String getBrokerID () {
		return mm_brokerID;	
	}
	
	public String getLocalID () {
		return mm_localID;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof ObjectID) { 
			return ((ObjectID) obj).getLocalID().equals(this.mm_localID) && ((ObjectID) obj).getBrokerID().equals(this.mm_brokerID);	 
		}
		else {
			return false;
		}
	}
	
	public String toString () {
		return mm_localID;
	}
	
	/**
	 * Get the key from the objectID <brokerID>:<localID>
	 * @return the key in the form <brokerID>:<localID>
	 */
	public String getKey () {
		return mm_brokerID + ":" + mm_localID;
	}
	
	/**
	 * Equal IDs produce equal keys, so their hash codes match as equals requires.
	 */
	public int hashCode() {
		return getKey().hashCode() ;
	}
	
	
}
