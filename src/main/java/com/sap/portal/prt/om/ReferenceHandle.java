package com.sap.portal.prt.om;

/**
 * Implementation of interface "IReferenceHandle" 
 *
 */
public class ReferenceHandle implements com.sap.portal.prt.om.IReferenceHandle {
  /**
   * Defaults to NONE, so a handle that never calls setReferenceType is not kept by the broker.
   */
  private ReferenceType mm_referenceType = ReferenceType.NONE;
 
  /**
   *sets the desired reference type.
   */
  public void setReferenceType (ReferenceType reftype) {
    mm_referenceType = reftype;
  }
  
  public ReferenceType getReferenceType() {
    return mm_referenceType;
  }
}
