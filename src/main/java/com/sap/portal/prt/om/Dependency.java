package com.sap.portal.prt.om;

/**
 * Links a source object to one object that depends on it. Both fields are set only in the
 * constructor.
 */
public class Dependency {

	private ObjectID mm_dependentObjID;
	private ObjectID mm_srcObjID;
	
	/**
	 * Construct new Dependency instance
	 * @param srcObjID the object that is depended on
	 * @param dependentObjID the object that depends on the source object
	 */
	public Dependency (ObjectID srcObjID, ObjectID dependentObjID) {
		mm_srcObjID = srcObjID;
		mm_dependentObjID = dependentObjID;
	}
	
	public ObjectID getDependentObjID () {
		return mm_dependentObjID;
	}
	
	public ObjectID getSrcObjID () {
		return mm_srcObjID;
	}
	
}
