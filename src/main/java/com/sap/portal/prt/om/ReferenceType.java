package com.sap.portal.prt.om;

/**
 * definition of different types of references to an object
 * @see com.sap.portal.prt.om.IObjectBroker
 */
public class ReferenceType {
	private ReferenceType (short type) {
		mm_type = type;
	}
	private short mm_type;
	/**
	 * The type codes only need to be distinct, because equals is the only place they are compared.
	 */
	public static ReferenceType STRONG = new ReferenceType ((short) 1);
	public static ReferenceType WEAK = new ReferenceType ((short) 2);
	public static ReferenceType SOFT = new ReferenceType ((short) 3);
	// no references - the object is not retained by the broker after return from getObjectHandle().
	public static ReferenceType NONE = new ReferenceType ((short) 4);
	
	/**
	 * Only the type code is compared. The constructor is private, so the only instances are the
	 * four constants.
	 */
	public boolean equals (Object obj) {
		if (obj instanceof ReferenceType) {
			return ((ReferenceType) obj).mm_type == this.mm_type;	
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		return super.hashCode() ;
	}
 }
