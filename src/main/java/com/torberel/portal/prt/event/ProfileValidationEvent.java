/*
 * Non-bubbling, non-cancelable event that carries property values to be checked for a component
 * node, along with per-property error messages set during the check. Values and messages are kept
 * in separate maps keyed by property name, so a message can exist for a name that has no value.
 */
package com.torberel.portal.prt.event;

import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.pom.AbstractEvent;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.INode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ProfileValidationEvent extends AbstractEvent implements IProfileValidationEvent {
    private Hashtable mm_propertiesErrorMessage = new Hashtable();
	private Properties mm_properties = new Properties();
	public ProfileValidationEvent(INode targetNode) {
			setType( EventType.PROFILE_VALIDATION_EVENT );
			setBubbles( false );
			setCancelable(false);
			setTarget(targetNode);
			setCurrentTarget(targetNode);
	 }

	 public Enumeration getPropertyNames(){return mm_properties.propertyNames();}
     public String getPropertyValue(String propertyName){return mm_properties.getProperty(propertyName);}
	 public void setPropertyValue(String propertyName,String propertyValue){mm_properties.setProperty(propertyName,propertyValue);}

	 /**
	  * Hashtable rejects a null name or message with a NullPointerException, and a second call for
	  * the same name replaces the earlier message.
	  */
	 public void setPropertyErrorMessage(String propertyName,String errorMessage){mm_propertiesErrorMessage.put(propertyName,errorMessage);}
	 public String getPropertyErrorMessage(String propertyName){return (String)mm_propertiesErrorMessage.get(propertyName);}
	 
	 
	 /**
	  * Works only when the target is a component node; any other target makes the cast throw
	  * ClassCastException.
	  */
	 public IPortalComponentProfile getComponentProfile(){
	 	INode node = this.getTarget();
	 	IComponentNode compnode = (IComponentNode)node;
	 	return compnode.getComponentContext().getProfile();
	 }
}
