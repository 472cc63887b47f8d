package com.torberel.portal.prt.service.laf;

import com.torberel.portal.prt.component.IPortalComponentRequest;

/**
 * An interface for checking the theme for the current request
 *
 */
public interface IThemeProvider {

    /**
     * Registered through ILAFService.setThemeProvider and withdrawn through removeThemeProvider.
     */
    public String getTheme(IPortalComponentRequest request);

}
