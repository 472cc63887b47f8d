/*
 * Allowed values for iView size, scale, tray, isolation, availability and navigation-panel
 * attributes.
 */
package com.sap.portal.pcm.attributes;

public interface IAttriViewValues
{

    String SIZE_TYPE_VALUE_FIXED = "FIXED";
    String SIZE_TYPE_VALUE_AUTOMATIC = "AUTOMATIC";
    String SIZE_TYPE_VALUE_FULL_PAGE = "FULL_PAGE";

    String SIZE_SCALE_VALUE_PIXELS = "PIXELS";
    String SIZE_SCALE_VALUE_PERCENT = "PERCENT";

    /**
     * BORDER and PLAIN share the string PLAIN, and BORDERLESS and TRANSPARENT share TRANSPARENT,
     * so each pair cannot be told apart once stored.
     */
    String TRAY_TYPE_VALUE_BORDER = "PLAIN";
    String TRAY_TYPE_VALUE_BORDERLESS = "TRANSPARENT";
    String TRAY_TYPE_VALUE_TRANSPARENT = "TRANSPARENT";
    String TRAY_TYPE_VALUE_PLAIN = "PLAIN";
    String TRAY_TYPE_VALUE_FILL = "FILL";
    
    String ISOLATION_VALUE_EMBEDDED = "EMBEDDED";
    String ISOLATION_VALUE_URL = "URL";
    String ISOLATION_VALUE_PUMPED = "PUMPED";
    
    String AVAILABILITY_VALUE_MANDATORY = "MANDATORY";
    String AVAILABILITY_VALUE_VISIBLE = "VISIBLE";
    String AVAILABILITY_VALUE_AVAILABLE = "AVAILABLE";

    /**
     * Mixed case, unlike the values above, so a case-sensitive equals test must use this exact
     * spelling.
     */
    String         NAV_PANEL_STATUS_AUTOMATIC    = "Automatic";
    String         NAV_PANEL_STATUS_OPEN         = "Open";
    String         NAV_PANEL_STATUS_CLOSE        = "Close";

}
