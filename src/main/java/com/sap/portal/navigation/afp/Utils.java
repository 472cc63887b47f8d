/*
 * Static helpers for the masthead. Most methods read a named property from the iView profile
 * through getProperty, either returning the raw text or turning it into a boolean through
 * getBooleanProperty. Others look up a portal runtime service by name on each call and pass the
 * request to it. getMastheadConfiguration joins several of these values into one object-literal
 * string, and getWelcomeMessage and createWelcomeMessageMarkupClause build the greeting text. The
 * only shared state is the static logger and the constant keys.
 */
package com.sap.portal.navigation.afp;

import com.sap.portal.search.ISearchProvider;
import com.sap.security.api.IUser;
import com.sap.tc.logging.Location;
import com.torberel.portal.navigation.IInitialNodesPersonalizationService;
import com.torberel.portal.navigation.INavigationGenerator;
import com.torberel.portal.navigation.INavigationZoomService;
import com.torberel.portal.navigation.NavigationEventsHelperService;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.WriteProtectInfo;
import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.ServiceException;
import com.torberel.portal.prt.session.IUserContext;
import com.torberel.portal.prt.util.DeprecatedStringUtils;
import com.torberel.portal.prt.util.StringUtils;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

public class Utils {

	/**
	 * The location is named after Masthead, so trace entries from these helpers appear under that
	 * class rather than Utils.
	 */
	private static Location logger = Location.getLocation(Masthead.class.getName());

	/**
	 * Key passed to request.getNode().getValue in getPortalPlaceTitle to read the portal place
	 * title of the current node.
	 */
	public static final String PORTAL_PLACE_TITLE = "PortalPlaceTitle";
	public static final String PORTAL_PLACE_NAVNODE_ID = "PortalPlaceNavNodeId";
	public static final String PORTAL_PLACE_TITLE_PROP = "com.sap.portal.navigation.PortalPlace.Title";
	/**
	 * Resource bundle key for the localized back text in getNavZoomBackTitle.
	 */
	private static final String PORTAL_PLACE_BACK_TEXT = "PORTAL_PLACE_BACK_TEXT";

	private static final String PROP_ENABLE_PERSONALIZE_PORTAL = "com.sap.portal.navigation.afp.enablePersonalizePortal";

	/**
	 * Method used to get the value of a property of the iView
	 * 
	 * @param request
	 *            the iView request
	 * @param propertyName
	 *            the propery name
	 * 
	 * @return property value
	 */
	public static String getProperty(IPortalComponentRequest request, String propertyName) {
		// The value comes from the profile of the iView handling this request and is returned as
		// given, with no default applied here.
		IPortalComponentProfile profile = request.getComponentContext().getProfile();
		return profile.getProperty(propertyName);
	}

	/**
	 * Method used to get the Boolean value of a property
	 * 
	 * @param request
	 *            the iview request
	 * @param propertyName
	 *            the property name
	 * 
	 * @return boolean property value
	 */
	public static boolean getBooleanProperty(IPortalComponentRequest request, String propertyName) {
		String value = getProperty(request, propertyName);
		// Boolean.valueOf gives true only for "true" in any letter case; null or any other text
		// such as "yes" or "1" gives false, so a missing property reads as false.
		return Boolean.valueOf(value).booleanValue();
	}

	/*
	 * Get the visibility of the Quick Launch feature
	 */
	public static boolean getEnableQuickLaunch(IPortalComponentRequest request) {
		return getBooleanProperty(request, "com.sap.portal.navigation.afp.enableQuickLaunch");
	}

	/**
	 * Asks the WCF integration service whether it applies to this request; the result is false
	 * when the service is not found or its lookup throws.
	 */
	public static boolean isAuthenticatedWCFUser(IPortalComponentRequest request) {

		logger.debugT("Masthead - Utils.isAuthenticatedWCFUser", "Masthead - Checking WCF Authentication Roles");
		boolean isWCFUser = false;
		try {

			// The request is handed to the service as the only entry of this table, under the key
			// "ComponentRequest".
			Hashtable environment = new Hashtable();
			environment.put("ComponentRequest", request);
			ISearchProvider wcfService = (ISearchProvider) PortalRuntime.getRuntimeResources().getService(
					"sap.com~ep~wcf~foundation~service.WebcuifIntegrationService");

			if (null != wcfService) {
				isWCFUser = wcfService.isApplicable(environment);
			}

		} catch (ServiceException se) {

			// The failure is traced at severity 100 and not rethrown, so getSearchMode falls back
			// to the profile's search mode.
			logger.traceThrowableT(100, "isWebcuifIntegrationServiceEnabled", "Failed to retrieve \"" + ISearchProvider.class.getName()
					+ "\" service", se);
		}
		return isWCFUser;
	}

	public static boolean isPersonalizePortalEnabled(IPortalComponentRequest request) {
		boolean value = getBooleanProperty(request, PROP_ENABLE_PERSONALIZE_PORTAL);
		logger.debugT("Utils.isPersonalizePortalEnabled()", PROP_ENABLE_PERSONALIZE_PORTAL + " = \"" + value + "\"");
		return value;
	}

	public static boolean isAccssibilityModeOn(IPortalComponentRequest request) {
		/**
		 * Check if accessibility is ON for user.
		 */
		boolean userAccessibilityMode = false;
		IUser user = (IUser) request.getUser();
		// Any nonzero accessibility level counts as on; only level 0 means off.
		if (user.getAccessibilityLevel() != 0) {
			userAccessibilityMode = true;
		}
		return userAccessibilityMode;
	}

	/*
	 * Returns true if active node represents the portal place
	 */
	public static boolean isPortalPlaceMode(IPortalComponentRequest request) {

		// The zoom service is looked up on each call and decides on its own whether the active
		// node is the portal place.
		final INavigationZoomService zoomService = (INavigationZoomService) PortalRuntime.getRuntimeResources().getService(
				"com.sap.portal.navigation.helperservice.NavigationZoomService");
		return zoomService.isPortalPlaceMode(request);
	}

	public static String getWelcomeMessage(IPortalComponentRequest request, String welcomeClause) {
		// With a null user context the method skips formatting and returns an empty string.
		IUserContext userContext = (IUserContext) request.getUser();

		if (userContext != null) {

			String firstName = userContext.getFirstName();
			String lastName = userContext.getLastName();
			String salutation = userContext.getSalutation();

			// Placeholders are {0} first name, {1} last name and {2} salutation. With first "A",
			// last "B", no salutation and the pattern "Hi {2} {0} {1}", the result is "Hi   A B",
			// a blank standing in for {2}. MessageFormat treats apostrophes in the pattern as
			// quoting.
			if (firstName != null && lastName != null) {
				if (salutation != null) {
					return MessageFormat.format(welcomeClause, new Object[] { firstName, lastName, salutation }).toString();
				} else {
					return MessageFormat.format(welcomeClause, new Object[] { firstName, lastName, " " }).toString();
				}

			} else {
				// When either name part is null, the display name fills {0} and the other two
				// slots get blanks.
				return MessageFormat.format(welcomeClause, new Object[] { userContext.getDisplayName(), " ", " " }).toString();
			}
		}

		return "";
	}

	public static String getMastheadConfiguration(IPortalComponentRequest currentRequest) {
		boolean inWriteProtectMode = isInWriteProtectMode(currentRequest);
		// The && short-circuits, so in write-protect mode favorites are false and the
		// showFavorites property is not read.
		boolean showFavoritesValue = !inWriteProtectMode && getShowFavoritesValue(currentRequest);

		String showHistoryValue = getShowHistoryValue(currentRequest);

		IAFPHelperService service = (IAFPHelperService) PortalRuntime.getRuntimeResources().getService(
				"com.sap.portal.navigation.afp.helperservice.AFPHelperService");
		String[] attributeArray = { "com.sap.portal.navigation.screenCaptureMode" };
		// Only one attribute name is requested, so the single value is read at index 0 below; the
		// response argument is passed as null.
		String[] attributeValuesArray = service.getFWPageAttributes(currentRequest.getServletRequest(), (HttpServletResponse) null,
				attributeArray);

		// showHistory is inserted unquoted as raw property text, while screenCaptureMode is
		// wrapped in single quotes and showHelp is fixed to false. Example result:
		// {showHistory:true,showFavorites:false,showView:true,showHelp:false,screenCaptureMode:'x'}.
		String config = "{showHistory:" + showHistoryValue + ",showFavorites:" + String.valueOf(showFavoritesValue) + ",showView:"
				+ getShowViewValue(currentRequest) + ",showHelp:" + false + ",screenCaptureMode:'" + attributeValuesArray[0] + "'}";
		return config;
	}

	/**
	 * Write-protect mode means the user is anonymous or the PCD reports read-only; both checks run
	 * before they are combined.
	 */
	private static boolean isInWriteProtectMode(IPortalComponentRequest currentRequest) {
		boolean readOnlyMode = isPortalInReadOnlyMode();

		boolean isAnonymous = isAnonymousUser(currentRequest);
		boolean inWriteProtectMode = isAnonymous || readOnlyMode;
		return inWriteProtectMode;
	}

	public static boolean isPortalInReadOnlyMode() {
		long startTime = 0;

		// Timing is measured only when debug tracing is on; otherwise startTime stays 0 and the
		// exit trace is skipped.
		if (logger.beDebug()) {
			logger.debugT("Masthead.Utils.isPortalInReadOnlyMode", "enter method");
			startTime = System.currentTimeMillis();
		}

		// The read-only flag comes from the PCD write-protect information.
		WriteProtectInfo writeProtectInfo = PcdAccess.getPcdUtils().getWriteProtectInfo();
		Boolean isWriteProtected = writeProtectInfo.isWriteProtected();
		writeProtectInfo.getWriteProtectCause();

		if (logger.beDebug()) {
			logger.debugT("Masthead.Utils.isPortalInReadOnlyMode", "exit method - method duration = "
					+ (System.currentTimeMillis() - startTime) + " ms");
		}

		return isWriteProtected;
	}

	/*
	 * Get the visibility of the Favorites link
	 */
	private static boolean getShowFavoritesValue(IPortalComponentRequest request) {
		return getBooleanProperty(request, "com.sap.portal.navigation.afp.showFavorites");
	}

	public static boolean getShowPersonalizeValue(IPortalComponentRequest request) {
		boolean ret = false;

		// In write-protect mode personalization is hidden whatever the showPersonalize property
		// says.
		if (!isInWriteProtectMode(request)) {
			ret = getBooleanProperty(request, "com.sap.portal.navigation.afp.showPersonalize");
		}

		return ret;
	}

	/**
	 * Get the visibility of the History link
	 * 
	 * @param request
	 * 
	 * @return the property value
	 */
	public static String getShowHistoryValue(IPortalComponentRequest request) {
		// Returned as raw text, which getMastheadConfiguration embeds directly in the
		// configuration string.
		String showHistoryValue = getProperty(request, "com.sap.portal.navigation.afp.showHistory");
		return showHistoryValue;
	}

	/*
	 * Get Anonymous user
	 */
	public static boolean isAnonymousUser(IPortalComponentRequest request) {
		// Whether the user is anonymous is decided by the navigation events helper service, looked
		// up on each call.
		final NavigationEventsHelperService navHelperService = (NavigationEventsHelperService) PortalRuntime.getRuntimeResources()
				.getService("com.sap.portal.navigation.helperservice.navigation_events_helper");
		return navHelperService.isAnonymousUser(request);
	}

	/*
	 * Get the visibility of the View Configuration link
	 */
	public static boolean getShowViewValue(IPortalComponentRequest request) {
		boolean showViewValue = getBooleanProperty(request, "com.sap.portal.navigation.afp.showView");
		return showViewValue;
	}

	/*
	 * Get the framework mode
	 */
	public static String getMastheadMode(IPortalComponentRequest request) {
		String value = getProperty(request, "com.sap.portal.navigation.afp.frameworkMode");
		return value;
	}

	/*
	 * get the search mode
	 */
	public static String getSearchMode(IPortalComponentRequest request) {
		String result = "";
		// WCF takes precedence: when the WCF service applies, the result is "WCF" and the
		// profile's searchMode property is not read.
		if (isAuthenticatedWCFUser(request)) {
			result = "WCF";
		} else {
			result = getProperty(request, "com.sap.portal.navigation.afp.searchMode");

		}
		return result;
	}

	/*
	 * Get the visibility of the Help Center link
	 */
	public static boolean getShowHelpCenter(IPortalComponentRequest request) {

		// Unlike the other flags, this one is read from the HTTP session, not the profile; the
		// attribute must hold a String for the cast, and an absent attribute gives false.
		String showHelpCenterValue = (String) request.getServletRequest().getSession().getAttribute("showHelpCenterValue");

		return Boolean.valueOf(showHelpCenterValue).booleanValue();
	}

	/*
	 * Get the visibility of the Help link
	 */
	public static boolean getShowHelpLink(IPortalComponentRequest request) {
		return getBooleanProperty(request, "com.sap.portal.navigation.afp.showHelpLink");
	}

	/**
	 * @return true If menu bar should be displayed.
	 */
	public static boolean getShowMenuBarContainer(IPortalComponentRequest request) {
		return getBooleanProperty(request, "com.sap.portal.navigation.afp.showMenuBarContainer");
	}

	/*
	 * Get the visibility of the "Logged as" message
	 */
	public static boolean getShowLoggedAsMessageValue(IPortalComponentRequest request) {
		return getBooleanProperty(request, "com.sap.portal.navigation.afp.showLoggedAsMessage");
	}

	/*
	 * Get the visibility of the Log In / Log Off link
	 */
	public static String getShowLogInLogOffValue(IPortalComponentRequest request) {
		// Returned as raw text, so callers must parse it themselves.
		String showLogInLogOffValue = getProperty(request, "com.sap.portal.navigation.afp.showLogInLogOffLink");

		return showLogInLogOffValue;
	}

	/*
	 * Get the visibility of the sapStore Banner link
	 */
	public static String getShowSAPStoreLinkValue(IPortalComponentRequest request) {
		// This and the two SAP Store getters below use short property names with no package-style
		// prefix.
		String showSAPStoreLinkValue = getProperty(request, "showSAPStoreLink");

		return showSAPStoreLinkValue;
	}

	/*
	 * Get the sapStore Banner link URL
	 */
	public static String getSAPStoreURLValue(IPortalComponentRequest request) {
		String SAPStoreURLValue = getProperty(request, "SAPStoreURL");

		return SAPStoreURLValue;
	}

	/*
	 * Get the sapStore Banner link Title
	 */
	public static String getSAPStoreURLTitleValue(IPortalComponentRequest request) {
		String SAPStoreURLTitleValue = getProperty(request, "SAPStoreURLTitle");

		return SAPStoreURLTitleValue;
	}

	/*
	 * Get the visibility of the "Open in New Window" link
	 */
	public static String getShowNewWindowValue(IPortalComponentRequest request) {
		String showNewWindowValue = getProperty(request, "com.sap.portal.navigation.afp.showNewWindowLink");
		return showNewWindowValue;
	}

	/*
	 * Gets the visibility of the COLLABORATE link
	 */

	public static String getShowCollaborateValue(IPortalComponentRequest request) {
		String showCollaborateValue = getProperty(request, "com.sap.portal.navigation.afp.showCollaborateLink");

		return showCollaborateValue;
	}

	/**
	 * Get the collaboration component configured in collaboration iview.
	 */

	public static String getCollaborateComponent(IPortalComponentRequest request) {
		String collaborateComponent = getProperty(request, "com.sap.portal.navigation.afp.clpComponent");

		return collaborateComponent;
	}

	/*
	 * Gets the title of the Log Off link
	 */
	public static String getLogOffTitle(ResourceBundle bundle, boolean isByDMode) {

		String logOffTitle = "";

		// ResourceBundle.getString throws MissingResourceException if the key is absent, so the
		// bundle must define LOG_OFF_TITLE.
		logOffTitle = bundle.getString("LOG_OFF_TITLE");

		return logOffTitle;
	}

	/*
	 * Gets the title of the New Session link
	 */
	public static String getNewSessionTitle(ResourceBundle bundle, boolean isByDMode) {

		String newSessionTitle = "";
		newSessionTitle = bundle.getString("NEW_WINDOW_TEXT");
		return newSessionTitle;
	}

	/*
	 * Compute the title of the Collaboration Link
	 */
	public static String getCollaborationLinkTitle(ResourceBundle bundle, boolean isByDMode) {

		String collLinkTitle = "";
		// ByD mode uses the COLLABORATE key; any other mode uses COLLABORATION.
		if (isByDMode) {
			collLinkTitle = bundle.getString("COLLABORATE");
		} else {
			collLinkTitle = bundle.getString("COLLABORATION");
		}
		return collLinkTitle;
	}

	/*
	 * Compute the title of the Collaboration Link for Accessible mode.
	 */
	public static String getCollaborationLinkAccTitle(ResourceBundle bundle, boolean isByDMode) {

		String collLinkTitle = "";
		// Same choice as getCollaborationLinkTitle, but with the ACC_ keys used for accessible
		// mode.
		if (isByDMode) {
			collLinkTitle = bundle.getString("ACC_COLLABORATE");
		} else {
			collLinkTitle = bundle.getString("ACC_COLLABORATION");
		}
		return collLinkTitle;
	}

	/*
	 * Get the visibility of the portal logo
	 */
	public static boolean getShowLogo(IPortalComponentRequest request) {
		return getBooleanProperty(request, "com.sap.portal.navigation.afp.showLogo");
	}

	/*
	 * Get the portal logo URL
	 */
	public static String getLogoImgURL(IPortalComponentRequest request) {
		String getLogoImgURL = getProperty(request, "com.sap.portal.navigation.afp.logoImgUrl");

		return getLogoImgURL;
	}

	/*
	 * User Log On
	 */
	public static String getLoginURL(IPortalComponentRequest request) {
		final INavigationGenerator navigationService = (INavigationGenerator) PortalRuntime.getRuntimeResources().getService(
				"com.sap.portal.navigation.service.navigation");

		// The portal URL comes from the navigation service with a null second argument. If it
		// returned "/p", the result would be "/p/login".
		StringBuffer URL = new StringBuffer(200).append(navigationService.getPortalURL(request, null));

		return URL.append("/login").toString();
	}

	/*
	 * Get the Help URL
	 */
	public static String getHelpUrl(IPortalComponentRequest request) {
		String HelpUrl = getProperty(request, "HelpUrl");

		return HelpUrl;
	}

	public static String createWelcomeMessageMarkupClause(String welcomeStructure) {
		String result = welcomeStructure;
		String welcomeNameSpanMarkupOpen = "<span class=\"welcome_name\">";
		String welcomeTextSpanMarkupOpen = "<span id=\"welcomeText\" class=\"welcome_text\">";
		String spanMarkupClose = "</span>";

		// Indices 0 to 2 cover the three arguments that getWelcomeMessage passes to MessageFormat.
		for (int i = 0; i < 3; i++) {
			// Each bracket is a character class, so the pattern matches one of '/', 'p' or '{',
			// then the digit, then one of '/', 'p' or '}'; for index 0 this matches "{0}".
			String pattern = "[/p{]" + String.valueOf(i) + "[/p}]";
			String patternStr = "{" + String.valueOf(i) + "}";
			String curSpan = welcomeNameSpanMarkupOpen + patternStr + spanMarkupClose;
			// The placeholder stays in the output, wrapped in a welcome_name span. For "Hi {0}"
			// this step gives "Hi <span class=\"welcome_name\">{0}</span>", and the whole result
			// is then wrapped in the welcomeText span.
			result = result.replaceAll(pattern, curSpan);
		}

		return welcomeTextSpanMarkupOpen + result + spanMarkupClose;
	}

	public static String escapeToJS(String input) {
		// Null input becomes an empty string, so callers such as getNavZoomBackTitle never see
		// null.
		if (input != null)
			return DeprecatedStringUtils.escapeToJS(input);
		else
			return "";
	}

	/**
	 * Returns common text for navigation zoom lightbox.
	 */
	public static String getNavZoomBackTitle(IPortalComponentRequest request, ResourceBundle bundle) {
		/**
		 * get internationalized back text
		 */
		String backText = escapeToJS(bundle.getString(PORTAL_PLACE_BACK_TEXT));
		/**
		 * get portal place title
		 */
		String zoomTitle = escapeToJS(getPortalPlaceTitle(request));
		// The title is escaped before the emptiness check, so a null node value, which escapeToJS
		// turns into "", leaves only the back text. With title "Sales" the result is "Sales - "
		// followed by the back text.
		if (!StringUtils.isEmpty(zoomTitle)) {
			backText = zoomTitle + " - " + backText;
		}
		return backText;
	}

	private static String getPortalPlaceTitle(IPortalComponentRequest request) {
		// The node value is cast to String and may be null when the node has no portal place
		// title.
		final String value = (String) request.getNode().getValue(PORTAL_PLACE_TITLE);
		return value;
	}

	/*
	 * Returns true if tabset personalization is enabled
	 */
	public static boolean showTabsets(IPortalComponentRequest request) {
		// The personalization service is looked up on each call and reports whether tabsets are
		// enabled.
		final IInitialNodesPersonalizationService personalizeService = (IInitialNodesPersonalizationService) PortalRuntime
				.getRuntimeResources().getService(
						"com.sap.portal.navigation.service.InitialNodesPersonalizationService");
		return personalizeService.isTabsetsEnabled();
	}

}
