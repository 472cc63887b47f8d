package com.sap.portal.pcm.relateditem.update;

/**
 * Types of actions for related items
 */
public class RIAction {
  private String actionType;

  /**
   * The private constructor limits instances to the three below, so actions can be compared by
   * reference.
   */
  private RIAction(String anAction){
    actionType = anAction;
  }

  /** Related item is updated */
  public static RIAction UPDATE = new RIAction("update");
  /** Related item is added */
  public static RIAction ADD = new RIAction("add");
  /** Related item is removed */
  public static RIAction REMOVE = new RIAction("remove");
  

  /**
   * Method to get the action type
   * @return action type
   */
  public String toString() {
    return actionType;
  }
}
