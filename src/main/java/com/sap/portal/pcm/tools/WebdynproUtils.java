package com.sap.portal.pcm.tools;

import com.sap.portal.pcm.INewObjectDescriptor;

/**
 *         A class holding all constants which are used in WebDynpro logic.
 */
public class WebdynproUtils {

  /**
   * Holds the Alias of the webdynpro producer
   */
  public static final String ALIAS =
    "local_WSRP";
  
  public static final String WDPB_APP_URL =
    "wdpb:sap.com/tc~pb/PageBuilder";
  
	/**
	 * Holds the prefix for each WebDynpro application
	 */
	public static final String WD_PREFIX = 
		"webdynpro:";

	/**
	 * Holds the attribute name of portlet handle.
	 */
	public static final String PORTLET_HANDLE = 
		"portletHandle";

	/**
	 * Holds the attribute name of portlet producerId.
	 */
	public static final String PRODUCER_ID =
		"producerID";
  
  /**
  * Holds the ID of the Framework Page produced by the Template
  */
  public static final String WD_TEMPLATE_PAGE_ID = 
    "pcd:portal_content/com.sap.pct/templates/pages/com.sap.portal.wdProxyPage";

  /**
   * Holds the ID of the IVIEW produced by the Template
   */
  public static final String WD_TEMPLATE_IVIEW_ID = 
    "pcd:portal_content/com.sap.pct/templates/iviews/com.sap.portal.wdProxyiView";
	
  /**
   * Holds the prefix in portlet handle which describes the producing entity
   */
  public static final String WDP_PORTLET_PRODUCING_ENTITY =
    "wdp_p";

  /**
   * Holds the seperator in portlet handle between producing entity and  registration
   */
  public static final String PORTLET_PRODUCING_ENTITY_SEPERATOR =
    ":";

  /**
   * Holds the seperator in portlet handle between registration and consumingApp
   */
  public static final String PORTLET_REGISTRATION_SEPERATOR =
    "%";
  
  /**
  * Holds the PageBuilder
  */
  public static final String PAGE_BUIDER =
    "sap.com/pb/com.sap.portal.pb.PageBuilder";
  
  public static final String NO_REGISTRATION_INDICATION =
    "NO_REGISTRATION_INDICATION"; 

  public static void putWSRPAttributes(INewObjectDescriptor descriptor) {
    // Handle layout is producing entity, ':', registration, '%', consuming application. That gives
    // "wdp_p:NO_REGISTRATION_INDICATION%sap.com/pb/com.sap.portal.pb.PageBuilder".
    StringBuffer portletHandle = new StringBuffer(WebdynproUtils.WDP_PORTLET_PRODUCING_ENTITY).append(WebdynproUtils.PORTLET_PRODUCING_ENTITY_SEPERATOR).append(WebdynproUtils.NO_REGISTRATION_INDICATION).append(WebdynproUtils.PORTLET_REGISTRATION_SEPERATOR).append(WebdynproUtils.PAGE_BUIDER);
    // Overwrites any portletHandle already set on the descriptor.
    descriptor.putAttribute(WebdynproUtils.PORTLET_HANDLE, portletHandle.toString());
    // The producer ID is always the fixed alias "local_WSRP".
    descriptor.putAttribute(WebdynproUtils.PRODUCER_ID, WebdynproUtils.ALIAS); 
  }
}
