package com.torberel.portal.prt.event;

import com.sap.portal.prt.pom.BasicEvent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.pom.EventType;

/**
 *
 * This class implements the event which is passed to the event handler(s) of an portal component at runtime.
 * 
 *
 */
public class PortalComponentEvent extends BasicEvent implements IPortalComponentEvent {
	private String mm_urn;
	private String mm_name;
	private IPortalComponentContext mm_context;
	private IPortalComponentEventData mm_data;

    public IPortalComponentEventData getEventData(){return mm_data;}

	public IPortalComponentContext getSource(){return mm_context;}

	/**
   *
   * creates a portal component event
   */
	public PortalComponentEvent(String name,String nameSpace,IPortalComponentContext aContext ,IPortalComponentRequest aRequest,IPortalComponentEventData aData){
			// Component events neither bubble nor can be cancelled.
			super(EventType.COMPONENT_EVENT,false,false);
		  // aRequest must not be null. Only its node is kept, as the target; the request itself is
		  // not stored.
		  setTarget(aRequest.getNode());
			mm_name = name;
			mm_context = aContext;
			mm_data = aData;
			// The namespace is stored here and returned by getNameSpace.
			mm_urn = nameSpace;
	}

	public String getNameSpace(){return mm_urn;}

	public String getName(){return mm_name;}
}
