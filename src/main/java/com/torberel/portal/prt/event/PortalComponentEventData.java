package com.torberel.portal.prt.event;

import com.torberel.portal.prt.util.MultiValueAttributeList;

/**
 *
 * This class implements the event data used for custom portal component events. 
 * 
 *
 */
public class PortalComponentEventData extends MultiValueAttributeList implements IPortalComponentEventData{
 
}
