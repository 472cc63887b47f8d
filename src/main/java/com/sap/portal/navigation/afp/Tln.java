/*
 * Renders the top level navigation component and feeds its client-side settings. doContent adds
 * the theme part, then, outside preview, registers the tab script at the end of the body, and
 * includes the preview or TLN HTML template. On the node ready event, doOnNodeReady first attaches
 * the configured resource bundle to the request node and then calls extractParameters.
 * extractParameters reads the profile properties and publishes them through the AFP helper service
 * under the "TopLevel" key. Tab removal and dragging are forced off in write-protected or portal
 * place mode, so init must have stored the config before any node event arrives.
 */
package com.sap.portal.navigation.afp;

import com.sap.portal.core.utils.NavigationScriptsLoader;
import com.sap.tc.logging.Location;
import com.torberel.portal.navigation.INavigationZoomService;
import com.torberel.portal.navigation.NavigationEventsHelperService;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.WriteProtectInfo;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentConfig;
import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.laf.ILAFService;
import com.torberel.portal.prt.util.DeprecatedStringUtils;
import com.torberel.portal.useragent.IUserAgent;
import com.torberel.portal.useragent.IUserAgentService;

import javax.servlet.http.HttpServletRequest;

/**
 * Top level navigation (AFP_TLN) portal component.
 */
public class Tln extends AbstractPortalComponent {

	/**
	 * Profile key that is forwarded to the client only when the profile holds a value for it.
	 */
	private static final String PROP_NOTIFY_ON_FINISHED_LOADING = "com.sap.portal.navigation.afp.notifyOnFinishedLoading";

	/** The number of levels. */
	private static final String PROP_NUMOFLEVELS = "com.sap.portal.navigation.afp.numberOfLevels";

	/** True if the tabs are removable. */
	private static final String PROP_REMOVABLETABS = "com.sap.portal.navigation.afp.removableTabs";

	/** True if the tabs are dragable. */
	private static final String PROP_DRAGABLEETABS = "com.sap.portal.navigation.afp.dragableTabs";

	/** The number of fixed tabs. */
	private static final String PROP_NUMBEROFFIXEDTABS = "com.sap.portal.navigation.afp.numberOfFixedTabs";

	/** The display mode */
	private static final String PROP_DISPLAYMODE = "com.sap.portal.navigation.afp.displayMode";

	/**
	 * Resource bundle key whose localized menu text is escaped for JavaScript and sent to the
	 * client.
	 */
	private static final String MI_CLEAR_PERSONALIZE = "com.sap.portal.navigation.afp.menu.item.ClearPersonalization";

	/** the property key for the drill down level */
	private static final String PROP_DRILL_DOWN_LEVEL = "com.sap.portal.navigation.afp.drillDownLevel";

	/** The default value of the drill down level. */
	private static final String DEFAULT_DRILL_DOWN_LEVEL = "1";

	/**
	 * Logger handler.
	 */
	private static final Location logger = Location.getLocation(Tln.class.getName());

	/**
	 * Preview mode is chosen only when this parameter equals "true", ignoring case.
	 */
	private static final String IS_PREVIEW_PARAM_NAME = "isPreview";

	/** The component key.. */
	private final String COMPONENT_KEY = "TopLevel";

	/** The component configuration. */
	private IPortalComponentConfig mm_config;

	/**
	 * Stores the component configuration.
	 * 
	 * @param config
	 *            the component configuration
	 * @see com.torberel.portal.prt.component.IPortalComponent#init(com.torberel.portal.prt.component.IPortalComponentConfig)
	 */
	@Override
	public void init(IPortalComponentConfig config) {
		super.init(config);
		// Kept so that addResourceBundleData can later read ResourceBundleName; a node event
		// before init would find it null.
		mm_config = config;
	}

	public void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
		logger.debugT("AFP_TLN.doContent()", "START");
		String isPreviewParameter = request.getParameter(IS_PREVIEW_PARAM_NAME);
		// The null check comes first, so a missing parameter means live mode; "TRUE" selects
		// preview, while "1" or "yes" do not.
		boolean isPreview = isPreviewParameter != null && isPreviewParameter.equalsIgnoreCase("true");
		if (isPreview)
			request.getNode().putValue("mode", "preview");
		ILAFService iLAFService = (ILAFService) PortalRuntime.getRuntimeResources().getService(
				"com.sap.portal.themes.lafservice.laf");
		iLAFService.includeThemePartInResponse("AFP", request, response);
		// Only the parameter's presence matters, so any value, even an empty one, selects the
		// standard script.
		boolean debugMode = request.getParameter("afpDebugMode") != null;

		// Preview output gets no tab script; the live script is queued for the end of the body
		// with order 50.
		if (!isPreview) {
			if (debugMode){
				NavigationScriptsLoader.addExternalScript(NavigationScriptsLoader.Stage.BODY_SECTION_END, 50, "scripts/standard/afpui_tln", request);
			}	
			else{
				NavigationScriptsLoader.addExternalScript(NavigationScriptsLoader.Stage.BODY_SECTION_END, 50, "scripts/optimize/afpui_tln", request);
			}	
		}

		IResource TLNHtml;

		// Both templates come from the "page" resource, so preview and live differ only in the
		// HTML file and in script loading.
		if (isPreview)
			TLNHtml = request.getResource("page", "html/Preview.html");
		else
			TLNHtml = request.getResource("page", "html/TLN.html");
		response.include(request, TLNHtml);
		logger.debugT("AFP_TLN.doContent()", "END");
	}

	/**
	 * This method obtains the user agent service from the service table and then obtains from the
	 * service the user agent that corresponds to the client of this request
	 * 
	 * @param request
	 *            IPortalComponentRequest the request from the client
	 * @return the user agent that corresponds to the client's device
	 */
	protected IUserAgent getUserAgent(IPortalComponentRequest request) {
		// Resolves the user agent service from the runtime and passes it the raw User-Agent header
		// of the servlet request.
		IUserAgentService userAgentService = (IUserAgentService) PortalRuntime.getRuntimeResources().getService(
				"com.sap.portal.useragent.useragent");
		HttpServletRequest httpRequest = request.getServletRequest();
		String userAgentString = httpRequest.getHeader("User-Agent");
		return userAgentService.getUserAgent(userAgentString);
	}

	/**
	 * This method extract the parameter data from the profile
	 * 
	 * @param request
	 *            the component request
	 * @param event
	 *            the event being processed
	 */
	public void extractParameters(IPortalComponentRequest request, IEvent event) {
		// These defaults are used only by the debug log at the end, and only when a
		// NumberFormatException stops the block before the copies below.
		String numOfLevels = "2";
		String removableTabs = "false";
		String dragableTabs = "true";
		String numberOfFixedTab = "1";
		String drillDownLevelStr = null;
		IPortalComponentProfile profile = request.getComponentContext().getProfile();
		try {
			boolean portalPlaceMode = isPortalPlaceMode(request);
			boolean writeProtectMode = isWriteProtectedMode(request);
			String numOfLevelsStr = profile.getProperty(PROP_NUMOFLEVELS);
			// Write protection covers anonymous users and a read-only PCD; in either case, or in
			// place mode, removal is sent as "false". Otherwise the profile value is sent as read,
			// which may be null.
			String removableTabsStr = writeProtectMode || portalPlaceMode ? "false" : profile
					.getProperty(PROP_REMOVABLETABS);
			String dragableTabsStr = writeProtectMode || portalPlaceMode ? "false" : profile
					.getProperty(PROP_DRAGABLEETABS);
			// Place mode alone forces zero fixed tabs; write protection leaves the profile value
			// in place.
			String numberOfFixedTabStr = portalPlaceMode ? "0" : profile.getProperty(PROP_NUMBEROFFIXEDTABS);
			drillDownLevelStr = profile.getProperty(PROP_DRILL_DOWN_LEVEL);
			String displayModeStr = profile.getProperty(PROP_DISPLAYMODE);

			// Only the drill-down level gets a fallback: a null, empty or blank value such as "  "
			// becomes "1". The other properties are passed on unchanged.
			if (drillDownLevelStr == null || drillDownLevelStr.trim().length() == 0)
				drillDownLevelStr = DEFAULT_DRILL_DOWN_LEVEL;
			IAFPHelperService helperService = (IAFPHelperService) PortalRuntime.getRuntimeResources().getService(
					"com.sap.portal.navigation.afp.helperservice.AFPHelperService");
			helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_NUMOFLEVELS, numOfLevelsStr);
			helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_REMOVABLETABS, removableTabsStr);
			helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_DRAGABLEETABS, dragableTabsStr);
			helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_NUMBEROFFIXEDTABS,
					numberOfFixedTabStr);
			helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_DRILL_DOWN_LEVEL, drillDownLevelStr);
			helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_DISPLAYMODE, displayModeStr);
			// Escaped for JavaScript so that quotes in the localized text cannot break the
			// generated client script.
			String resetOrderOfTabsMenuText = DeprecatedStringUtils.escapeToJS(request.getResourceBundle()
					.getString(MI_CLEAR_PERSONALIZE));
			helperService.addClientSideAttribute(request, COMPONENT_KEY, MI_CLEAR_PERSONALIZE,
					resetOrderOfTabsMenuText);

			// Reached only after every attribute call succeeded; these copies only feed the debug
			// output below.
			numOfLevels = numOfLevelsStr;
			removableTabs = removableTabsStr;
			dragableTabs = dragableTabsStr;
			numberOfFixedTab = numberOfFixedTabStr;

			String finishLoadingPropVal = profile.getProperty(PROP_NOTIFY_ON_FINISHED_LOADING);
			// The attribute is optional; when the profile has no value, the client receives
			// nothing for this key.
			if (finishLoadingPropVal != null) {
				helperService.addClientSideAttribute(request, COMPONENT_KEY, PROP_NOTIFY_ON_FINISHED_LOADING,
						finishLoadingPropVal);
			}

		} catch (NumberFormatException nfe) {
			// The message re-reads and quotes the numberOfLevels value, whichever step threw;
			// execution then continues to the debug logging.
			logger.traceThrowableT(500, "extractParameters()", "Error parsing \""
					+ profile.getProperty(PROP_NUMOFLEVELS) + "\" to integer", nfe);
		}
		if (logger.beDebug()) {
			logger.debugT("extractParameters()", "numOfLevels = " + numOfLevels);
			logger.debugT("extractParameters()", "removableTabs = " + removableTabs);
			logger.debugT("extractParameters()", "dragableTabs = " + dragableTabs);
			logger.debugT("extractParameters()", "numberOfFixedTabs = " + numberOfFixedTab);
			logger.debugT("extractParameters()", "drillDownLevel = " + drillDownLevelStr);
		}
	}

	/**
	 * Adds the resource bundle data to the node and extracts the properties from the associated
	 * profile.
	 * 
	 * @param request
	 *            the component request
	 * @param event
	 *            the node ready event
	 */
	protected void doOnNodeReady(IPortalComponentRequest request, IEvent event) {
		// The bundle is attached to the node before the parameters are extracted, so both reach
		// the node in the same event.
		addResourceBundleData(request);
		extractParameters(request, event);
	}

	public void doPreview(IPortalComponentRequest request, IPortalComponentResponse response) {
		logger.debugT("AFP_TLN.doPreview()", "START");
		// Unlike doContent, this always renders the preview template and adds neither the theme
		// part nor scripts.
		request.getNode().putValue("mode", "preview");
		IResource preview = request.getResource("page", "html/Preview.html");
		response.include(request, preview);
		logger.debugT("AFP_TLN.doPreview()", "END");
	}

	private void addResourceBundleData(IPortalComponentRequest request) {
		logger.debugT("AFP_TLN.addResourceBundleData()", "START");
		// The bundle name comes from the component config, not the profile, and is loaded with
		// this class's class loader.
		String resourceBundleName = mm_config.getProperty("ResourceBundleName");
		INode tlnNode = request.getNode();
		ClassLoader loader = this.getClass().getClassLoader();
		IAFPHelperService helperService = (IAFPHelperService) PortalRuntime.getRuntimeResources().getService(
				"com.sap.portal.navigation.afp.helperservice.AFPHelperService");
		helperService.addNodeResourceBundle(request, loader, tlnNode, resourceBundleName);
		logger.debugT("AFP_TLN.addResourceBundleData()", "END");
	}

	private boolean isAnonymousUser(IPortalComponentRequest request) {
		logger.debugT("AFP_TLN.isAnonymousUser()", "START");
		NavigationEventsHelperService navHelperService = (NavigationEventsHelperService) PortalRuntime
				.getRuntimeResources().getService("com.sap.portal.navigation.helperservice.navigation_events_helper");
		// Delegates to the navigation events helper service; the result is one of the two inputs
		// to write protection.
		boolean res = navHelperService.isAnonymousUser(request);
		if (logger.beDebug()) {
			logger.debugT("AFP_TLN.isAnonymousUser()", "Returning with " + res);
		}
		return res;
	}

	private boolean isPortalInReadOnlyMode() {
		logger.debugT("AFP_TLN.isPortalInReadOnlyMode()", "START");
		// filter for read only mode
		WriteProtectInfo writeProtectInfo = PcdAccess.getPcdUtils().getWriteProtectInfo();
		// Read from the PCD write protect info; the Boolean is unboxed on return.
		Boolean isWriteProtected = writeProtectInfo.isWriteProtected();

		writeProtectInfo.getWriteProtectCause();
		if (logger.beDebug()) {
			logger.debugT("AFP_TLN.isPortalInReadOnlyMode()", "Returning with " + isWriteProtected);
		}
		return isWriteProtected;
	}

	private boolean isWriteProtectedMode(IPortalComponentRequest request) {
		// check for anonymous user or read only mode
		boolean isAnonymous = isAnonymousUser(request);
		boolean readOnlyMode = isPortalInReadOnlyMode();
		// Either condition alone is enough; for example, an anonymous user on a writable portal is
		// still treated as write protected.
		boolean inWriteProtectMode = isAnonymous || readOnlyMode;
		return inWriteProtectMode;
	}

	private boolean isPortalPlaceMode(IPortalComponentRequest request) {
		INavigationZoomService zoomService = (INavigationZoomService) PortalRuntime.getRuntimeResources()
				.getService("com.sap.portal.navigation.helperservice.NavigationZoomService");
		// Place mode comes from the navigation zoom service and also forces zero fixed tabs in
		// extractParameters.
		return zoomService.isPortalPlaceMode(request);
	}
}
