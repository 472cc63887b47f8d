/*
 * Named object state whose instances compare by their name string, ignoring case.
 */
package com.sap.portal.pcm.admin;

/**
 * State of an object, e.g. used to select its icon.
 */
public class ObjectState {

   public static final ObjectState DEFAULT = new ObjectState("DEFAULT");
   private String mystate = null;

   private ObjectState() {
   }

   protected ObjectState(String instanceName){    
      mystate = instanceName;
   }
   
   /**
    * Matches when both names are equal ignoring case, so an instance named "default" equals
    * DEFAULT.
    */
   public boolean equals(ObjectState os) {
       if(mystate.equalsIgnoreCase(os.mystate)) {
           return true;
       }
       return false;
   }

   @Override
   public String toString() {    
       return mystate;
   }
}
