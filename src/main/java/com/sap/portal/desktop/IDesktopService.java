package com.sap.portal.desktop;

import com.sap.portal.productivity.desktop.IDesktop;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.laf.IThemeProvider;
import com.torberel.portal.prt.session.IUserContext;

import javax.naming.NamingException;

/**
 * Also a theme provider. The desktop exceptions in the throws clauses are unchecked, so listing
 * them documents behaviour without forcing callers to catch them. Only NamingException and
 * UMException are checked here.
 */
public interface IDesktopService extends IService, IThemeProvider
{
   /**
    * Lookup key for this service. Changing the string breaks every lookup that uses it.
    */
   static final public String KEY = "com.sap.portal.desktop.desktopservice.desktopservice";
    /**
     * Gets the DesktopObject (IDesktop) that is currently selected for a portal component request.
     * @param request The request from which the method gets the current user and session.
     * @return An Object referencing the desktop that is in effect for the user who is making the 
     * request.
     * @throws NoDesktopException Thrown when no Desktop has been configured. 
     * @throws BadDesktopException Thrown if any problem was encountered while trying to get a 
     * desktop.
     */
    public abstract Object getCurrentDesktop(  IPortalComponentRequest request  ) 
        throws NoDesktopException, BadDesktopException;
	    
    /**
     * Gets the URL of the DesktopObject that is currently selected for a portal component request.
     * @param request The request from which the method gets the current user and session.
     * @return The URL of desktop object that is in effect for the user who is making the request.
     * @throws NoDesktopException Thrown when no Desktop has been configured. 
     * @throws BadDesktopException Thrown if any problem was encountered while trying to get a 
     * desktop.
     */
    public abstract String getCurrentDesktopUrl(  IPortalComponentRequest request  ) 
        throws NoDesktopException, BadDesktopException;
    
    /**
    * Reset the URL of the DesktopObject that is currently selected for a portal component request.
    * @param request The request from which the method gets the current user and session.
    */
    public abstract void resetCurrentDesktopUrl(IPortalComponentRequest request);
    
    /**
    * Resets the URL of theme current selected for a portal component request.
    * @param request The request from which the method gets 
    *                the current desktop, locale, and session
    */
    public abstract void resetCurrentThemeUrl(IPortalComponentRequest request);

    /**
    * Sets the URL of the Theme for  portal component request and desktop.
    * @param themeURL the Theme URL.
     *@param request The request from which the method gets 
    *                the current desktop, locale, and session
    */
    public abstract void setCurrentThemeUrl(String themeURL, IPortalComponentRequest request);

   
    /**
    * Gets the URL of the Theme selected   for a portal component request and desktop.
    * @param request The request from which the method gets 
    *                the current desktop, locale, and session
    * @return The URL of the current theme.
    */
    public abstract String getCurrentThemeUrl(IPortalComponentRequest request);

    /**
     * Can fail with either desktop exception as well as NoFrameworkPageException. All three are
     * unchecked, so they reach callers that do not catch them explicitly.
     */
    public abstract String getCurrentFrameworkPageUrl(  IPortalComponentRequest request  ) 
        throws NoDesktopException, BadDesktopException, NoFrameworkPageException;

    /**
     * Unlike the desktop lookups, this declares the checked NamingException, so callers must
     * handle directory failures.
     */
    public abstract void removeThemeFromDesktops(  String themeUrl, IUser user ) 
        throws NamingException;

    /**
     * Initialize a user's desktop themes map attribute to 
     * point to all desktop themes in the system.
     * @param user
     * @param desktopUrl
     */
    public abstract void initializeDesktopThemes(  IUser user, String desktopUrl ) 
        throws NamingException, UMException;
   
    /**
     * Emit meta data that has been configured for all themes in
     * a user's desktop.
     * @param user
     */
    public abstract void writeDesktopThemes(  
        IUser user, String desktopUrl, IPortalComponentResponse response  ) 
            throws NamingException;

    /**
     * Same as the other writeDesktopThemes method, but if the boolean parameter is false, all but
     * the user's current theme will be suppressed.
     * @param user
     * @param includeAll
     * @param desktopUrl
     */
    public abstract void writeDesktopThemes(  
        IUser user, boolean includeAll, String desktopUrl, IPortalComponentResponse response  ) 
            throws NamingException;

    /**
     * Find all of a user's desktop URL's from the user's themes attribute
     * @param user
     * @throws NamingException
     */
    public abstract String[] searchDesktopUrls(  IUser user  ) 
        throws NamingException;

     
        /**
         * Set a desktop to be used during a request.
         * @param desktopURL The url of the desktop to be set as request level desktop.
         * @param request The user request on the current portal component.
         * @return a custom IDesktop object.
         * @throws NoDesktopException Thrown if the desktop cannot be found or is not a desktop.
         */
        public abstract IDesktop setRuntimeDesktop(  String desktopURL, IPortalComponentRequest request  ) 
            throws NoDesktopException;

        /**
         * Declares no exceptions, so any failure here reaches callers only as an unchecked
         * exception. The scale, locale and flag arguments carry no documented ranges or defaults.
         */
        public abstract String getDesktopUrl(  IUserContext userContext, String desktopName, 
            		String theme, float scale, String locale, boolean uni, String ftlFile, boolean isBasic );

        /**
         * Returns values of attributes for current Framework Page
         * @param attributeNames array of the names of attributes
         * @return array of string values of the attributes
         */
        public abstract String[] getCurrFrwkPageAttributesVaules(  String[] attributeNames, IPortalComponentRequest request);
    }
