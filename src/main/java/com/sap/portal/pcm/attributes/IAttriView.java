package com.sap.portal.pcm.attributes;

/**
 * iView keys are built on PUBLIC_PREFIX_IVIEW ("com.sap.portal.iview.") or RESERVED_PREFIX_IVIEW
 * ("com.sap.portal.reserved.iview."), and the chosen prefix is part of the key.
 * ATTRIBUTE_ISOLATION_MODE and ATTRIBUTE_NAV_PANEL_STATUS take the reserved prefix although they
 * sit among public display attributes. ATTRIBUTE_PARAM_LIST resolves to
 * "com.sap.portal.reserved.iview.ParamList". Swapping a prefix renames the stored key.
 */
public interface IAttriView extends IAttrPcmNavigation
{
    //////////////////////////////////////////////////////////////////////////////////
    // reserved parameters part
    //////////////////////////////////////////////////////////////////////////////////
    /**                                           
     * Description to document.txt: The name of the refferenced object is a Webdynpro URI.
     */
    String  ATTRIBUTE_IS_WD         = RESERVED_PREFIX_IVIEW + "isWebdynproObject";
    /**
     * Description to document.txt: The name of the UrL that shall be used as source for launching. Only in navigation and enyline.
     */
    String  ATTRIBUTE_SOURCE_URL    = RESERVED_PREFIX_IVIEW
                                      + "sourceUrl";
    /**
     * Description to document.txt: The name of the refferenced object is an external URL in case of Webdynpro.
     */
    String  ATTRIBUTE_IS_REMOTE     = RESERVED_PREFIX_IVIEW + "isRemoteObject";
    
    //////////////////////////////////////////////////////////////////////////////////
    // Public attributes part
    //////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Description to document.txt: The attribute defnines the iview Width as percentage or pixel depending on the attributes com.sap.portal.iview.WidthScale.
     */
    String ATTRIBUTE_WIDTH_SCALE    = PUBLIC_PREFIX_IVIEW + "WidthScale";
    /**
     * Description to document.txt: The attribute allows to define what kind of Size shall be used when rendering an iView.
     */
    String ATTRIBUTE_WIDTH_TYPE     = PUBLIC_PREFIX_IVIEW + "WidthType";
    /**
     * Read together with ATTRIBUTE_WIDTH_SCALE: a stored 50 is a percentage when the scale is
     * PERCENT and pixels when it is PIXELS.
     */
    String ATTRIBUTE_WIDTH          = PUBLIC_PREFIX_IVIEW + "Width";
    /**
     * Description to document.txt: The attribute defnines the iview Height as percentage or pixel depending on the attributes com.sap.portal.iview.HeightScale.
     */
    String ATTRIBUTE_HEIGHT_SCALE   = PUBLIC_PREFIX_IVIEW
                                      + "HeightScale";
    /**
     * Height counterparts of the width keys; ATTRIBUTE_HEIGHT_SCALE decides pixels or percent just
     * as the width scale does for width.
     */
    String ATTRIBUTE_HEIGHT_TYPE    = PUBLIC_PREFIX_IVIEW + "HeightType";
    String ATTRIBUTE_HEIGHT         = PUBLIC_PREFIX_IVIEW + "Height";
    /**
	 * Description to document.txt: The attribute allows to define what kind of Tray shall be used when rendering an iView.
     */
    String ATTRIBUTE_TRAY_TYPE      = PUBLIC_PREFIX_IVIEW + "TrayType";
    /**
     * Description to document.txt: The attribute allows to define the prefeered trayState of an iView.
     */
    String ATTRIBUTE_TRAY_STATE     = PUBLIC_PREFIX_IVIEW
                                      + "TrayState";
    /**
     * Description to document.txt: The attribute defines wether the tray heading should be diplayed by setting the attributes to "none".
     */
    String ATTRIBUTE_SHOW_TRAY      = PUBLIC_PREFIX_IVIEW + "ShowTray";
    /**
     * Description to document.txt: The attribute allows to show or hide the iView title.
     */
    String ATTRIBUTE_SHOW_TITLE     = PUBLIC_PREFIX_IVIEW + "ShowTitle";
    /**
     * Description to document.txt: The attribute allows to show or hide the refresh iView button.
     */
    String ATTRIBUTE_SHOW_REFRESH   = PUBLIC_PREFIX_IVIEW
                                      + "ShowRefresh";
    String ATTRIBUTE_SHOW_DETAILS   = PUBLIC_PREFIX_IVIEW
            + "ShowDetails";
    /**
     * Description to document.txt: The attribute allows to show or hide the expand iView button.
     */
    String ATTRIBUTE_SHOW_EXPAND    = PUBLIC_PREFIX_IVIEW
                                      + "ShowExpand";
    /**
     * Description to document.txt: The attribute allows to show or hide the personalzie iView button.
     */
    String ATTRIBUTE_SHOW_PERSONALIZE = PUBLIC_PREFIX_IVIEW
                                      + "ShowPersonalize";
    /**
     * Description to document.txt: The attribute allows to show or hide the remove iView button.
     */
    String ATTRIBUTE_SHOW_REMOVE    = PUBLIC_PREFIX_IVIEW
                                      + "ShowRemove";
    /**
     * Description to document.txt: The attribute allows to show or hide the help iView button.
     */
    String ATTRIBUTE_SHOW_HELP      = PUBLIC_PREFIX_IVIEW + "ShowHelp";
    /**
     * Description to document.txt: The attribute defines if the iview is expanded after a correspondent event.
     */
    String ATTRIBUTE_EXPANSION_MODE = PUBLIC_PREFIX_IVIEW
                                      + "ExpansionMode";
    /**
     * Description to document.txt: The attribute describes the kind of visualising the iview in the portal.
     */
    String ATTRIBUTE_ISOLATION_MODE = RESERVED_PREFIX_IVIEW
                                      + "IsolationMode";
    /**
     * Description to document.txt: The attribute defines if the iview can be dropped into another region.
     */
    String ATTRIBUTE_LOCKEDPOSITION = PUBLIC_PREFIX_IVIEW
                                      + "LockedPosition";
    /**
     * Description to document.txt: The attribute defines if the iview will be displayed in the configuration page or not. Default value of this attribute is AVAILABLE. Possible values for this attribute are AVAILABLE, VISIBLE, NON_VISIBLE.
     */
    String ATTRIBUTE_AVAILABILITY   = PUBLIC_PREFIX_IVIEW
                                      + "Availability";
    /**
     * Description to document.txt: The minimum height to be set to auto size iViews which contain scrollbar like in case of Analyzer.
     */
    String ATTRIBUTE_MIN_AUTO_HEIGHT = PUBLIC_PREFIX_IVIEW
            + "MinAutoHeight";
    /**
     * Description to document.txt: The maximum height to be set to auto size iViews which contain scrollbar like in case of Analyzer.
     */
    String ATTRIBUTE_MAX_AUTO_HEIGHT = PUBLIC_PREFIX_IVIEW
            + "MaxAutoHeight";
    
    /**
     * The stored key ends in "TitleURL", not "TitleLink".
     */
    String ATTRIBUTE_TITLE_LINK     = PUBLIC_PREFIX_IVIEW + "TitleURL";
    /**
     * Description to document.txt: A comma seperated list of key value pairs seperated by an equalsign like Param1=, Param2=Test1, Param3=Test2 and so on
     */
    String ATTRIBUTE_PARAM_LIST     = RESERVED_PREFIX_IVIEW + "ParamList";

    /**
     * Description to document.txt: Specifies whether the iView is accessibility compatible.
     */
    String ATTRIBUTE_ACCESSIBILITY_SUPPORT = PUBLIC_PREFIX_IVIEW + "AccessibilitySupport";
    /**
     * Description to document.txt: The attribute disables all the iViews below the folder from being translated to downlevel for a particular TC.
     */
    String ATTRIBUTE_DISABLE_CHILDREN_TC = PUBLIC_PREFIX_IVIEW + "DisableChildrenTC";
    /**
     * Description to document.txt: The attribute disables all the iViews below the folder from being rendered using row layout for a particular TC.
     */
    String ATTRIBUTE_DISABLE_CHILDREN_RL = PUBLIC_PREFIX_IVIEW + "DisableChildrenRL";
    /**
     * The TC, RL and DYN variants are separate keys. The order keys below drop "Children", e.g.
     * "com.sap.portal.iview.UpdateOrderDYN".
     */
    String ATTRIBUTE_DISABLE_CHILDREN_DYN = PUBLIC_PREFIX_IVIEW + "DisableChildrenDYN";
    /**
     * Description to document.txt: The attribute updates all the iViews below the folder for the order for a particular TC.
     */
    String ATTRIBUTE_UPDATE_CHILDREN_ORDER_TC = PUBLIC_PREFIX_IVIEW + "UpdateOrderTC";
    /**
     * Description to document.txt: The attribute updates all the iViews below the folder for the order for a particular TC.
     */
    String ATTRIBUTE_UPDATE_CHILDREN_ORDER_RL = PUBLIC_PREFIX_IVIEW + "UpdateOrderRL";
    /**
     * Description to document.txt: The attribute updates all the iViews below the folder for the order for a particular TC.
     */
    String ATTRIBUTE_UPDATE_CHILDREN_ORDER_DYN = PUBLIC_PREFIX_IVIEW + "UpdateOrderDYN";
    /**
     * Description to document.txt: The attribute disables the DragAndRelate functionality while rendering a folder.
     */
    String ATTRIBUTE_DRAG_RELATE_ENABLED = PUBLIC_PREFIX_IVIEW + "DragAndRelate";
    /**
     * Description to document.txt: The main framework object.
     */
    String ATTRIBUTE_MAIN_OBJECT = PUBLIC_PREFIX_IVIEW + "MainObject";
    /**
     * Redeclares IAttrPcmGeneral.ATTRIBUTE_APPLICATION_CATEGORY and hides it for IAttriView and
     * its subtypes. Both names yield "com.sap.portal.pcm.Category" only while the two literals
     * stay equal.
     */
    String ATTRIBUTE_APPLICATION_CATEGORY = "com.sap.portal.pcm.Category";
    /**
     * Description to document.txt: The attribute is only used for Embedded Iview. The value may contain the values ?Automatic ?Open ?Close.The default value is Automatic. Please refer to the documentaion to Embedded Iview for details.
     */
    public static final String ATTRIBUTE_NAV_PANEL_STATUS  = RESERVED_PREFIX_IVIEW + "NavPanelStatus";
}
