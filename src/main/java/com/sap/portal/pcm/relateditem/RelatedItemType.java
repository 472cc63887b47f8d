package com.sap.portal.pcm.relateditem;

import java.io.Serializable;

/**
 * A class that defines the types of related items registered
 * in the navigation service. This is also on of the filter parameters
 * when collecting related items.
 * 
 */
public class RelatedItemType implements Serializable {
  private static int mm_max = 0;
  private String mm_type = null;
  /**
   * Field initializers run before the constructor body increments mm_max, so the ids are 0, 1 and
   * 2 in declaration order.
   */
  private int mm_id = mm_max;
  private String mm_suffix;
  
  /**
   * mm_max must be declared above these constants so it is already initialized when they are
   * constructed.
   */
  public static final RelatedItemType RELATED_LINKS = new RelatedItemType("RelatedLinks", "RL");
  public static final RelatedItemType TARGET_COMPONENTS = new RelatedItemType("TargetComponents", "TC");
  public static final RelatedItemType DYNAMIC_NAVIGATION = new RelatedItemType("DynamicNavigation", "DYN");
  
  /**
   * Creates a type with the given name and suffix.
   */
  private RelatedItemType(String aType, String aSuffix) {
    mm_max++;
    mm_type = aType;
	mm_suffix = aSuffix;
  }
      
  /**
   * usage getter for the string value of the parameter.
   */
  public String toString(){
    return mm_type;
  }
  
 
    /**
     * @param type
     * @return true if type matches (case insensitiv) this type
     */
    public boolean equals(RelatedItemType type) {
        // This overloads rather than overrides Object.equals, and the type names are matched
        // ignoring case.
        if (mm_type.equalsIgnoreCase(type.mm_type)) {
            return true;
        }
        return false;
    }

    public boolean equals(String type) {
        // A null argument gives false, so fromString(null) returns null.
        if (mm_type.equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

  
  /**
   * method tries to create one of the related item enumeration values from a string.
   * in case no match is found the result is NULL which means invalid parameter.
   * @param aRelatedItem
   * @return null or RelatedItem "enum" value.
   */
  public static RelatedItemType fromString(String aRelatedItem){
    // Accepts a type name in any case or one exact navigation method name; anything else gives
    // null.
    RelatedItemType result = null;
    if(RELATED_LINKS.equals(aRelatedItem) ||
       "navigation.getRelatedSeeAlso".equals(aRelatedItem))
       {
    	result = RELATED_LINKS;
       }
    else if (TARGET_COMPONENTS.equals(aRelatedItem) ||
    		"navigation.getRelatedDRTargets".equals(aRelatedItem))
    	{
    	result = TARGET_COMPONENTS;
    	
    	}
    else if (DYNAMIC_NAVIGATION.equals(aRelatedItem) ||
    		"navigation.getRelatedNavEntities".equals(aRelatedItem))
    	{
    	result = DYNAMIC_NAVIGATION;
    	
    	}
    return result;
  }
  
  /**
   * Method to get a suffix that identifies this type of related item
   * it is needed to represent correctly  the iViews that are aggregated
   * into array inside the storage under the same nClassID.
   * @return related item type suffix
   */
  public String getSuffix(){
	  return mm_suffix;
  }
  
}
