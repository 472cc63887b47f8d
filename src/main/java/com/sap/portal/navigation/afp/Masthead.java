/*
 * Prepares the data that a client-side masthead template needs; no masthead HTML is built in Java.
 * When the node is ready, doOnNodeReady may resolve the portal place title and mark preview mode
 * on the request node, then calls prepareClientData. prepareClientData fills a MastHeadBean for
 * the JSP and pushes localized, JS-escaped strings and flags to the AFP helper service under one
 * component name. doContent registers the masthead script outside preview, includes Masthead.jsp
 * and adds the theme part. doPreview runs data preparation before content rendering, so the bean
 * is already in the servlet request when the JSP is included.
 */
package com.sap.portal.navigation.afp;

import com.sap.portal.core.utils.NavigationScriptsLoader;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;
import com.torberel.portal.navigation.INavigationNode;
import com.torberel.portal.navigation.INavigationService;
import com.torberel.portal.navigation.NavigationEventsHelperService;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.IPortalComponentURI;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.laf.ILAFService;
import com.torberel.portal.prt.util.DeprecatedStringUtils;
import com.torberel.portal.useragent.IUserAgent;
import com.torberel.portal.useragent.IUserAgentService;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.naming.directory.NoSuchAttributeException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is only for preparation of data for rendering AFP_Masthead control
 * No Java rendering is used. JS based template of AFP_MAsthead is used
 *
 */
public class Masthead extends AbstractPortalComponent {

    /**
     * Keys looked up in the request's resource bundle; each value is escaped before it reaches the
     * client, using escapeToJS or escapeToHTML depending on the caller.
     */
    private static final String RESOURCE__LOG_OFF_CONFIRM_MSG_ALL_WIN =
		"LOG_OFF_CONFIRM_MSG_ALL_WIN";
    private static final String RESOURCE__LOG_OFF_CONFIRM_MSG = "LOG_OFF_CONFIRM_MSG";
    private static final String RESOURCE__TABSET_FILTER_APPLIED_TOOLTIP = "TABSET_FILTER_APPLIED_TOOLTIP";
    private static final String RESOURCE__TABSET_FILTER_APPLIED = "TABSET_FILTER_APPLIED";
    /**
     * Script path handed to NavigationScriptsLoader in doContent; it is not registered in preview
     * requests.
     */
    private static final String SCRIPTS_AFPMASTHEAD = "scripts/afpmasthead";
    private static final String JS = ".js";
    private static final String ORG_JS = ".org.js";
    private static final String RESOURCE__LOG_OFF_NO_TEXT = "LOG_OFF_NO_TEXT";
    private static final String RESOURCE__LOG_OFF_YES_TEXT = "LOG_OFF_YES_TEXT";
    private static final String RESOURCE__LOG_OFF_TITLE = "LOG_OFF_TITLE";
    private static final String RESOURCE__LOG_OFF_TEXT = "LOG_OFF_TEXT";
    private static final String RESOURCE__LOG_ON_TEXT = "LOG_ON_TEXT";
    private static final String RESOURCE__NEW_WINDOW_TEXT = "NEW_WINDOW_TEXT";
    private static final String RESOURCE__NORMAL_MODE_DESCRIPTION = "NORMAL_MODE_DESCRIPTION";
    private static final String RESOURCE__FULL_SCREEN_DESCRIPTION = "FULL_SCREEN_DESCRIPTION";

    /**
     * Resource keys whose texts uploadMastheadStrings collects into the single strings map.
     */
    private static final String RESOURCE__ACC_NEW_WINDOW_TEXT = "ACC_NEW_WINDOW_TEXT";
    private static final String RESOURCE__ACC_LOGOFF_LINK = "ACC_LOGOFF_LINK";
    private static final String RESOURCE__MASTHEAD_TOOLTIP = "MASTHEAD_TOOLTIP";
    private static final String RESOURCE__QL_SEARCH_BUTTON_DISABLE_TOOLTIP = "QL_SEARCH_BUTTON_DISABLE_TOOLTIP";
    private static final String RESOURCE__QL_OPTIONS_DISABLE_TOOLTIP = "QL_OPTIONS_DISABLE_TOOLTIP";
    private static final String RESOURCE__QL_OPTIONS_TOOLTIP = "QL_OPTIONS_TOOLTIP";
	private static final String RESOURCE__QL_SEARCH_BUTTON_TOOLTIP = "QL_SEARCH_BUTTON_TOOLTIP";
	private static final String RESOURCE__QL_INPUT_BOX_TOOLTIP = "QL_INPUT_BOX_TOOLTIP";

    /**
     * Property names inside the strings map that uploadMastheadStrings publishes; client script
     * reads them by these exact names, so renaming one breaks the lookup on the client.
     */
    private static final String CLIENT_ATTRIBUTE__ACC_NEW_WINDOW_LINK_STRING = "accNewWindowLinkString";
    private static final String CLIENT_ATTRIBUTE__ACC_COLLABORATE_LINK_STRING = "accCollaborateLinkString";
    private static final String CLIENT_ATTRIBUTE__ACC_LOG_OFF_LINK_STRING = "accLogOffLinkString";
    private static final String CLIENT_ATTRIBUTE__MASTHEAD_TOOL_TIP_STRING = "mastheadToolTipString";
    private static final String CLIENT_ATTRIBUTE__QL_OPTIONS_BUTTON_DISABLE_TOOL_TIP = "qlOptionsButtonDisableToolTip";
    private static final String CLIENT_ATTRIBUTE__QL_SEARCH_BUTTON_DISABLE_TOOL_TIP = "qlSearchButtonDisableToolTip";
    private static final String CLIENT_ATTRIBUTE__MASTHEAD_TOOL_TIP = "mastheadToolTip";
    private static final String CLIENT_ATTRIBUTE__QL_OPTIONS_BUTTON_TOOL_TIP = "qlOptionsButtonToolTip";
    private static final String CLIENT_ATTRIBUTE__QL_SEARCH_BUTTON_TOOL_TIP = "qlSearchButtonToolTip";
    private static final String CLIENT_ATTRIBUTE__QL_INPUT_BOX_TOOL_TIP = "qlInputBoxToolTip";

    /**
     * Attribute names registered through addClientSideAttribute under COMP_NAME; client code
     * depends on these exact spellings.
     */
    private static final String CLIENT_ATTRIBUTE__CLP_COMPONENT_URI = "clpComponentURI";
    private static final String CLIENT_ATTRIBUTE__IS_PORTAL_PLACE_MODE = "isPortalPlaceMode";
    private static final String CLIENT_ATTRIBUTE__IS_SHOW_MENU_BAR_CONTAINER = "isShowMenuBarContainer";
    private static final String CLIENT_ATTRIBUTE__IS_SHOW_LOGGED_AS_MESSAGE = "isShowLoggedAsMessage";
    private static final String CLIENT_ATTRIBUTE__SHOW_LOG_IN_LOG_OFF_VALUE = "showLogInLogOffValue";
    private static final String CLIENT_ATTRIBUTE__ANONYMOUS = "anonymous";
    private static final String CLIENT_ATTRIBUTE__SHOW_NEW_WINDOW_VALUE = "showNewWindowValue";
    private static final String CLIENT_ATTRIBUTE__SHOW_SAP_STORE_LINK_VALUE = "showSAPStoreLink";
    private static final String CLIENT_ATTRIBUTE__SAP_STORE_LINK_URL = "SAPStoreURL";
    private static final String CLIENT_ATTRIBUTE__SAP_STORE_LINK_TITLE = "SAPStoreURLTitle";
    private static final String CLIENT_ATTRIBUTE__COLLABORATE_LINK_TITLE = "collaborateLinkTitle";
    private static final String CLIENT_ATTRIBUTE__SHOW_VIEW = "showView";
    private static final String CLIENT_ATTRIBUTE__SHOW_LOGO = "showLogo";
    private static final String CLIENT_ATTRIBUTE__IS_BY_D = "isByD";
    private static final String CLIENT_ATTRIBUTE__LOGOFF_MESSAGE = "logoffMessage";
    private static final String CLIENT_ATTRIBUTE__COLLABORATE_COMPONENT = "collaborateComponent";

    private static final String CLIENT_ATTRIBUTE__FILTER_APPLIED_TOOLTIP = "filterAppliedTooltip";
    private static final String CLIENT_ATTRIBUTE__FILTER_APPLIED_TITLE = "filterAppliedTitle";
    private static final String CLIENT_ATTRIBUTE__MI_HELP = "MI_HELP";
    private static final String CLIENT_ATTRIBUTE__HELP_URL = "HELP_URL";
    private static final String CLIENT_ATTRIBUTE__LOGIN_URL = "LOGIN_URL";

    private static final String CLIENT_ATTRIBUTE__MENUS_CONFIG = "menusConfig";

    private static final String CLIENT_ATTRIBUTE__WELCOME_MESSAGE_MARK_UP = "welcomeMessageMarkUp";
    private static final String CLIENT_ATTRIBUTE__WELCOME_MESSAGE_TITLE = "welcomeMessageTitle";
    private static final String CLIENT_ATTRIBUTE__LOGOFF_NO_BUTTON = "logoffNoButton";
    private static final String CLIENT_ATTRIBUTE__LOGOFF_YES_BUTTON = "logoffYesButton";
    private static final String CLIENT_ATTRIBUTE__ACC_BUTTON_NO = "ACC_BUTTON_NO";
    private static final String CLIENT_ATTRIBUTE__ACC_BUTTON_YES = "ACC_BUTTON_YES";

    private static final String CLIENT_ATTRIBUTE__SHOW_COLLABORATE_VALUE = "showCollaborateValue";
    private static final String CLIENT_ATTRIBUTE__LOGOFF_TITLE = "logoffTitle";
    private static final String CLIENT_ATTRIBUTE__LOGOFF_HYPERLINK = "logoffHyperlink";
    private static final String CLIENT_ATTRIBUTE__LOG_ON_TOOLTIP = "LOG_ON_TOOLTIP";
    private static final String CLIENT_ATTRIBUTE__LOG_ON_TEXT_STR = "logOnTextStr";
    private static final String CLIENT_ATTRIBUTE__ACC_HELP = "ACC_HELP";
    private static final String CLIENT_ATTRIBUTE__HELP_LINK_HYPER_LINK = "helpLinkHyperLink";
    private static final String CLIENT_ATTRIBUTE__SHOW_HELP_LINK = "showHelpLink";
    private static final String CLIENT_ATTRIBUTE__NEW_WINDOW_HYPERLINK = "newWindowHyperlink";
    private static final String CLIENT_ATTRIBUTE__PORTAL_PLACE_BACK_ACC_TOOLTIP = "PORTAL_PLACE_BACK_ACC_TOOLTIP";
    private static final String CLIENT_ATTRIBUTE__BACK_TO_MAIN_PORTAL_LINK = "backToMainPortalLink";
    private static final String CLIENT_ATTRIBUTE__CUSTOM_LOGO_URL = "customLogoURL";

    private static final String HEADER__USER_AGENT = "User-Agent";
    private static final String MESSAGE__END_SET_PORTAL_PLACE_DATA = "end setPortalPlaceData";
    private static final String ERROR_MESSAGE__MISSING = "missing";
    private static final String MASTHEAD_PORTAL_PLACE_TITLE_PROPERTY = "Masthead Portal Place title property";
    private static final String START_SET_PORTAL_PLACE_DATA = "start setPortalPlaceData";
    private static final String SET_PORTAL_PLACE_DATA = "setPortalPlaceData";
    /**
     * Servlet request attribute name under which the bean is handed to Masthead.jsp; the JSP must
     * use the same name.
     */
    private static final String MAST_HEAD_BEAN = "mastHeadBean";
    private static final String MODE_PREVIEW = "preview";
    /**
     * Key on the request node that carries the mode; doPreview and doOnNodeReady write
     * MODE_PREVIEW here, and prepareClientData reads it back to set the bean's preview flag.
     */
    private static final String MODE2 = "mode";
    private static final String QL_LOADING_MSG = "QL_LOADING_MSG";
    private static final String QL_SEARCH_TITLE = "QL_SEARCH_TITLE";
    /**
     * Masthead mode that is compared case-insensitively, so "byd" and "BYD" also match; in this
     * mode no component URIs are built.
     */
    private static final String BY_D = "ByD";
    private static final String END_OF_DO_CONTENT = "End Of doContent ";
    private static final String AFP = "AFP";
    private static final String START_DO_CONTENT = "Start doContent ";
    private static final String DO_CONTENT = "doContent";
    /**
     * Used only as the initial capacity of the strings map, not as a limit on its entries.
     */
    private static final int AFPMASTHEAD_STRING_SIZE = 14;
    private static final String JSP_MASTHEAD_JSP = "jsp/Masthead.jsp";

    private static final String COMP_NAME = "AFPMasthead";

    /**
     * Profile property that is forwarded to the client only when the profile defines it.
     */
    private static final String PROP_NOTIFY_ON_FINISHED_LOADING = "com.sap.portal.navigation.afp.notifyOnFinishedLoading";
    /**
     * Request parameter read by doContent and doOnNodeReady; only the text "true", in any case,
     * turns preview on, so null or "yes" both mean not preview.
     */
    private static final String IS_PREVIEW_PARAM_NAME = "isPreview";
    private static final String COMPONENT_KEY = "AFPMasthead";

    /**
     * Single attribute key under which the whole strings map is registered, rather than one
     * attribute per string.
     */
    private static final String AFP_MASTHEAD_STRINGS = "AFPMasthead.AFPMastheadStrings";

    /**
     * Shared by all instances; every trace call in this class goes through it.
     */
    static PPLogger logger = new PPLogger("/Server", Masthead.class.getName());

    /**
     * Renders header data on the component request.
     *
     */
    public void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
        // Trace calls bracket the method so the start and end of each rendering pass can be
        // matched in the log.
        logger.trace(TracingConsts.PATH, DO_CONTENT, START_DO_CONTENT);
        //only in runtime register resources
        String isPreviewParameter = request.getParameter(IS_PREVIEW_PARAM_NAME);
        // A parameter of "TRUE" gives true, while a missing parameter or "false" gives false.
        boolean isPreview = (isPreviewParameter != null && isPreviewParameter.equalsIgnoreCase("true")) ? true : false;
        // This decision depends on the request parameter, not on the node's mode value, so
        // doPreview still registers the script unless the request itself carries isPreview=true.
        if (!isPreview) {
        	// Queues the masthead script for the end of the body section. The JSP included below
        	// depends on this script to render the masthead from the client-side attributes.
        	NavigationScriptsLoader.addExternalScript(NavigationScriptsLoader.Stage.BODY_SECTION_END, 40, SCRIPTS_AFPMASTHEAD, request);
        }
        //included JSP in the response
        IResource jspResource = request.getResource("jsp", JSP_MASTHEAD_JSP);
        // Masthead.jsp reads the bean stored by prepareClientData, so that method has to run
        // earlier in the same request.
        response.include(request, jspResource);
        //included CSS in the response
        ILAFService iLAFService = (ILAFService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.themes.lafservice.laf");
        // Adds the "AFP" theme part so the masthead's styles come from the current theme rather
        // than being shipped by this component.
        iLAFService.includeThemePartInResponse(AFP, request, response);

        logger.trace(TracingConsts.PATH, DO_CONTENT, END_OF_DO_CONTENT);

    }

    /**
     * Builds the server-side bean and publishes all client-side data. The bean must be fully
     * populated before setClientSideAttributes runs, because that method copies several flags and
     * titles straight from the bean. Both the bean and the client attributes come from the same
     * request, bundle and profile values.
     */
    private void prepareClientData(IPortalComponentRequest currentRequest) {
        MastHeadBean mastHeadBean = new MastHeadBean();
        ResourceBundle bundle = currentRequest.getResourceBundle();
        // Worked as a switch for the rest of the method. For example, a masthead mode of "ByD"
        // skips both component URIs and makes the title helpers below receive true.
        boolean isByD = BY_D.equalsIgnoreCase(Utils.getMastheadMode(currentRequest));
        //component URI for new windows - prepared on Java side
        if (!isByD) {
            // One URI object serves two purposes: its string form is captured first as the
            // new-window URI, and only after that is its context changed to the collaboration
            // component.
            IPortalComponentURI componentURI = currentRequest.createPortalComponentURI();
            mastHeadBean.setComponentURI(componentURI.toString());
            //component URI for share session links - prepared on Java side
            String collaborationComponent = DeprecatedStringUtils.escapeToHTML(Utils.getCollaborateComponent(currentRequest));
            // Setting the context must follow the first toString. In the other order, both bean
            // fields would point at the collaboration component.
            componentURI.setContextName(collaborationComponent);
            mastHeadBean.setCollaborationCompURI(componentURI.toString());
        }

        //Collaborate Title
        String collaborateLinkTitle = DeprecatedStringUtils.escapeToHTML(Utils.getCollaborationLinkTitle(bundle, isByD));
        // This title is also reused by setClientSideAttributes through the bean's getter, so it
        // reaches the client HTML-escaped rather than JS-escaped.
        mastHeadBean.setCollaborateLinkTitle(collaborateLinkTitle);

        String logOffTitle = DeprecatedStringUtils.escapeToHTML(Utils.getLogOffTitle(bundle, isByD));
        mastHeadBean.setLogOffTitle(logOffTitle);

        String newSessionTitle = DeprecatedStringUtils.escapeToHTML(Utils.getNewSessionTitle(bundle, isByD));
        mastHeadBean.setNewSessionTitle(newSessionTitle);

        //QL
        mastHeadBean.setQlSearchTitle(DeprecatedStringUtils.escapeToHTML(bundle.getString(QL_SEARCH_TITLE)));
        mastHeadBean.setQlLoadingMessage(DeprecatedStringUtils.escapeToHTML(bundle.getString(QL_LOADING_MSG)));

        //Welcome message markup clause
        String welcomeMessageStructure = bundle.getString("WELCOME_MESSAGE");
        // The bean gets the markup-clause form of the welcome message, while
        // setClientSideAttributes sends both the plain and the markup forms to the client.
        String welcomeMessageMarkUpClause = Utils.createWelcomeMessageMarkupClause(welcomeMessageStructure);
        mastHeadBean.setWelcomeMsgTitle(Utils.getWelcomeMessage(currentRequest, welcomeMessageMarkUpClause));

        // This value is written by doPreview or doOnNodeReady before this method is called; any
        // value other than exactly "preview" leaves the bean's preview flag at its default.
        String mode = (String) currentRequest.getNode().getValue(MODE2);
        if (mode != null && MODE_PREVIEW.equals(mode)) {
            mastHeadBean.setPreview(true);
        }

        // These profile-derived flags are read from the bean later in setClientSideAttributes, so
        // they must be set before that call.
        mastHeadBean.setEnableQuickLaunch(Utils.getEnableQuickLaunch(currentRequest));
        mastHeadBean.setShowHelpCenter(Utils.getShowHelpCenter(currentRequest));
        mastHeadBean.setShowHelpLink(Utils.getShowHelpLink(currentRequest));
        mastHeadBean.setShowMenuBarContainer(Utils.getShowMenuBarContainer(currentRequest));
        mastHeadBean.setShowLoggedAsMessage(Utils.getShowLoggedAsMessageValue(currentRequest));
        mastHeadBean.setShowLogo(Utils.getShowLogo(currentRequest));

        mastHeadBean.setAnonymous(Utils.isAnonymousUser(currentRequest));
        mastHeadBean.setShowView(Utils.getShowViewValue(currentRequest));

    	// The getters return strings, and Boolean.parseBoolean maps null or anything other than
    	// "true" (ignoring case) to false. For example, "True" gives true and "1" gives false.
    	mastHeadBean.setShowLogInLogOffValue(Boolean.parseBoolean(Utils.getShowLogInLogOffValue(currentRequest)));
    	mastHeadBean.setShowNewWindowValue(Boolean.parseBoolean(Utils.getShowNewWindowValue(currentRequest)));
    	mastHeadBean.setShowCollaborateValue(Boolean.parseBoolean(Utils.getShowCollaborateValue(currentRequest)));

        mastHeadBean.setPortalPlaceMode(Utils.isPortalPlaceMode(currentRequest));
    	mastHeadBean.setShowSAPStoreLink(Boolean.parseBoolean(Utils.getShowSAPStoreLinkValue(currentRequest)));
    	mastHeadBean.setSAPStoreURL(Utils.getSAPStoreURLValue(currentRequest));
        mastHeadBean.setSAPStoreURLTitle(Utils.getSAPStoreURLTitleValue(currentRequest));

        // Runs after every bean setter above, because it reads isShowLogo, isShowView,
        // getSAPStoreURL and the other fields from the bean.
        setClientSideAttributes(currentRequest, mastHeadBean);

        uploadMastheadStrings(currentRequest);

        //mastHeadBean is stored in the http request to pass data to the JSP
        HttpServletRequest servletRequest = currentRequest.getServletRequest();
        // Request-scoped: the bean lives only for this servlet request, so a later request has to
        // rebuild it.
        servletRequest.setAttribute(MAST_HEAD_BEAN, mastHeadBean);

    }

    /**
     * Resolves the title of the current portal place and stores it on the request node under
     * "PortalPlaceTitle". The navigation node id comes from the HTTP session. The title comes from
     * the node's dedicated title attribute, then from its localized title, and then from its name
     * if the attribute is absent. When the session holds no id, the stored title is the empty
     * string.
     */
    private void setPortalPlaceData(IPortalComponentRequest request) {
        logger.trace(TracingConsts.PATH, SET_PORTAL_PLACE_DATA, START_SET_PORTAL_PLACE_DATA);

        String portalPlaceTitle = "";
        HttpSession session = request.getServletRequest().getSession();
        if (session != null) {
			String ppNavNodeId = (String) session.getAttribute("PortalPlaceNavNodeId");
			// An empty id is treated the same as a missing one, leaving the title empty.
			if (ppNavNodeId != null && !ppNavNodeId.isEmpty()) {
				NavigationEventsHelperService helperService = (NavigationEventsHelperService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.navigation.helperservice.navigation_events_helper");
		        INavigationService navService = (INavigationService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.navigation.service.navigation");
		        // The node is looked up in the navigation environment of this request, so the
		        // result follows that environment.
		        INavigationNode ppNavNode = navService.getNode(helperService.getEnvironment(request), ppNavNodeId);
		        try {
					portalPlaceTitle = (String) ppNavNode.getAttributeValue("com.sap.portal.navigation.PortalPlace.Title");
					// A null or whitespace-only attribute value falls back to the node title in
					// the request locale. For example, "  " falls back, while " Sales " is kept as
					// it is.
					if (portalPlaceTitle == null || portalPlaceTitle.trim().isEmpty()) {
						portalPlaceTitle = ppNavNode.getTitle(request.getLocale());
					}
				} catch (NoSuchAttributeException e) {
					logger.trace(TracingConsts.DEBUG, MASTHEAD_PORTAL_PLACE_TITLE_PROPERTY, ERROR_MESSAGE__MISSING);
					portalPlaceTitle = ppNavNode.getName();
				}
			}
		}

		// Written in every case, including an empty string, so the key is always present on the
		// node after this method returns.
		request.getNode().putValue("PortalPlaceTitle", portalPlaceTitle);
        logger.trace(TracingConsts.PATH, SET_PORTAL_PLACE_DATA, MESSAGE__END_SET_PORTAL_PLACE_DATA);
    }

    /**
     * Preview entry point that does data preparation and rendering in one pass. The node mode is
     * set first, so prepareClientData marks the bean as preview, and prepareClientData runs before
     * doContent, so the JSP finds the bean.
     */
    public void doPreview(IPortalComponentRequest request, IPortalComponentResponse response) {

        logger.trace(TracingConsts.PATH, "doPreview", "Start doPreview ");

        request.getNode().putValue(MODE2, MODE_PREVIEW);
        prepareClientData(request);
        doContent(request, response);
        logger.trace(TracingConsts.PATH, "doPreview", "End Of doPreview ");
    }

    /**
     * Event hook that prepares all masthead data before rendering. The portal place title is
     * stored first, and the preview flag is copied from the request parameter onto the node so
     * that prepareClientData can read it back from there.
     */
    protected void doOnNodeReady(IPortalComponentRequest request, IEvent event) {

        logger.trace(TracingConsts.PATH, "doOnNodeReady", "Start doOnNodeReady ");

        // Only in portal place mode is the title resolved; outside it, no "PortalPlaceTitle" value
        // is written by this class.
        if (Utils.isPortalPlaceMode(request)) {
        	setPortalPlaceData(request);
        }

        String isPreviewParameter = request.getParameter(IS_PREVIEW_PARAM_NAME);
        boolean isPreview = (isPreviewParameter != null && isPreviewParameter.equalsIgnoreCase("true")) ? true : false;
        // When the parameter is not "true", nothing is written here, so a mode value already on
        // the node stays as it is.
        if (isPreview) {
            request.getNode().putValue(MODE2, MODE_PREVIEW);
        }
        prepareClientData(request);
        logger.trace(TracingConsts.PATH, "doOnNodeReady", "End Of doOnNodeReady ");
    }

    /**
     * Getting user agent.
     * @return IUserAgent object
     */
    protected IUserAgent getUserAgent(IPortalComponentRequest request) {
        // The raw User-Agent header is passed unparsed to the portal user agent service, which
        // turns it into the returned object.
        IUserAgentService userAgentService = (IUserAgentService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.useragent.useragent");
        HttpServletRequest httpRequest = request.getServletRequest();
        String userAgentString = httpRequest.getHeader(HEADER__USER_AGENT);
        return userAgentService.getUserAgent(userAgentString);
    }

	/*
	 * These attributes are essential for providing data to client side also it is used by clients code
	 */
    private void setClientSideAttributes(IPortalComponentRequest currentRequest, MastHeadBean mastHeadBean) {
    	// Publishes every masthead value the client script needs, one attribute per name, all
    	// registered under COMP_NAME. It reads flags and titles from a bean that prepareClientData
    	// has already filled, and recomputes the ByD decision from the request. Free-text bundle
    	// strings are passed through escapeToJS because they end up in script.
    	NavigationEventsHelperService helperService = (NavigationEventsHelperService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.navigation.helperservice.navigation_events_helper");
        IAFPHelperService service = (IAFPHelperService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.navigation.afp.helperservice.AFPHelperService");

		ResourceBundle bundle = currentRequest.getResourceBundle();

 	    // The notify-on-finished-loading value is read from the component profile, not from Utils,
 	    // and is forwarded without escaping.
 	    IPortalComponentProfile profile = currentRequest.getComponentContext().getProfile();
 	    String finishLoadingPropVal = profile.getProperty(PROP_NOTIFY_ON_FINISHED_LOADING);
 	    // A missing profile property means the attribute is never registered, rather than being
 	    // registered as null.
 	    if (finishLoadingPropVal != null) {
 	    	service.addClientSideAttribute(COMP_NAME, PROP_NOTIFY_ON_FINISHED_LOADING, finishLoadingPropVal);
 	    }
 	    service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__CUSTOM_LOGO_URL, Utils.getLogoImgURL(currentRequest));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__BACK_TO_MAIN_PORTAL_LINK, Utils.getNavZoomBackTitle(currentRequest, bundle));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__PORTAL_PLACE_BACK_ACC_TOOLTIP, Utils.escapeToJS(bundle.getString("PORTAL_PLACE_BACK_ACC_TOOLTIP")));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__NEW_WINDOW_HYPERLINK, Utils.escapeToJS(bundle.getString(RESOURCE__NEW_WINDOW_TEXT)));

        // The "MI_HELP" text is sent twice, under helpLinkHyperLink and under MI_HELP, because
        // client code reads it by both names.
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__HELP_LINK_HYPER_LINK, Utils.escapeToJS(bundle.getString("MI_HELP")));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_HELP_LINK, Utils.getShowHelpLink(currentRequest));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__ACC_HELP, Utils.escapeToJS(bundle.getString("ACC_HELP")));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOG_ON_TEXT_STR, Utils.escapeToJS(bundle.getString(RESOURCE__LOG_ON_TEXT)));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOG_ON_TOOLTIP, Utils.escapeToJS(bundle.getString("LOG_ON_TOOLTIP")));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOGOFF_HYPERLINK, Utils.escapeToJS(bundle.getString(RESOURCE__LOG_OFF_TEXT)));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOGOFF_TITLE, Utils.escapeToJS(bundle.getString(RESOURCE__LOG_OFF_TITLE)));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_COLLABORATE_VALUE, Utils.getShowCollaborateValue(currentRequest));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__ACC_BUTTON_YES, Utils.escapeToJS(bundle.getString("ACC_BUTTON_YES")));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__ACC_BUTTON_NO, Utils.escapeToJS(bundle.getString("ACC_BUTTON_NO")));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOGOFF_YES_BUTTON, Utils.escapeToJS(bundle.getString(RESOURCE__LOG_OFF_YES_TEXT)));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOGOFF_NO_BUTTON, Utils.escapeToJS(bundle.getString(RESOURCE__LOG_OFF_NO_TEXT)));

        // The plain structure and its markup clause both go through getWelcomeMessage, which
        // yields two client variants of the same welcome text.
        String welcomeMessageStructure = bundle.getString("WELCOME_MESSAGE");
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__WELCOME_MESSAGE_TITLE, Utils.escapeToJS(Utils.getWelcomeMessage(currentRequest, welcomeMessageStructure)));
        String welcomeMessageMarkUpClause = Utils.createWelcomeMessageMarkupClause(welcomeMessageStructure);
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__WELCOME_MESSAGE_MARK_UP, Utils.escapeToJS(Utils.getWelcomeMessage(currentRequest, welcomeMessageMarkUpClause)));

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__MENUS_CONFIG, Utils.getMastheadConfiguration(currentRequest));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOGIN_URL, Utils.getLoginURL(currentRequest));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__HELP_URL, Utils.getHelpUrl(currentRequest));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__MI_HELP, Utils.escapeToJS(bundle.getString("MI_HELP")));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__FILTER_APPLIED_TITLE, Utils.escapeToJS(bundle.getString(RESOURCE__TABSET_FILTER_APPLIED)));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__FILTER_APPLIED_TOOLTIP, Utils.escapeToJS(bundle.getString(RESOURCE__TABSET_FILTER_APPLIED_TOOLTIP)));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__COLLABORATE_COMPONENT, Utils.getCollaborateComponent(currentRequest));
        
        String logoffMessage;
        // The helper service decides which logoff confirmation is shown: the variant that also
        // covers other windows when closing all is enabled, and the single-window text otherwise.
        if (helperService.enableCloseAll()) {
        	logoffMessage = Utils.escapeToJS(bundle.getString(RESOURCE__LOG_OFF_CONFIRM_MSG_ALL_WIN));
        } else {
        	logoffMessage = Utils.escapeToJS(bundle.getString(RESOURCE__LOG_OFF_CONFIRM_MSG));
        }

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__LOGOFF_MESSAGE, logoffMessage);
		
		service.addClientSideAttribute(COMP_NAME, "enableQuickLaunch", mastHeadBean.isEnableQuickLaunch());
		// Recomputed here instead of read from the bean, which stores no ByD flag. It must match
		// the value prepareClientData used, or the clpComponentURI guard below would disagree with
		// the bean.
		boolean isByD = BY_D.equalsIgnoreCase(Utils.getMastheadMode(currentRequest));
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__IS_BY_D, isByD);
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_LOGO, mastHeadBean.isShowLogo());
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_VIEW, mastHeadBean.isShowView());
        // Taken from the bean, so this title is already HTML-escaped by prepareClientData and is
        // not JS-escaped again.
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__COLLABORATE_LINK_TITLE, mastHeadBean.getCollaborateLinkTitle());
    	service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_NEW_WINDOW_VALUE, mastHeadBean.isShowNewWindowValue());
    	service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_SAP_STORE_LINK_VALUE, mastHeadBean.isShowSAPStoreLink());
    	// The store link is built from the bean's store URL plus locale query parameters, and only
    	// then JS-escaped.
    	service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SAP_STORE_LINK_URL, Utils.escapeToJS(getNavigationTargetForSAPStore(currentRequest, mastHeadBean)));
    	service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SAP_STORE_LINK_TITLE, mastHeadBean.getSAPStoreURLTitle());

        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__ANONYMOUS, mastHeadBean.isAnonymous());
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__SHOW_LOG_IN_LOG_OFF_VALUE, mastHeadBean.isShowLogInLogOffValue());
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__IS_SHOW_LOGGED_AS_MESSAGE, mastHeadBean.isShowLoggedAsMessage());
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__IS_SHOW_MENU_BAR_CONTAINER, mastHeadBean.isShowMenuBarContainer());
        service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__IS_PORTAL_PLACE_MODE, mastHeadBean.isPortalPlaceMode());

        // The collaboration URI is set on the bean only outside ByD mode, so outside that mode it
        // is the only one sent.
        if (!isByD) {
            service.addClientSideAttribute(COMP_NAME, CLIENT_ATTRIBUTE__CLP_COMPONENT_URI, mastHeadBean.getCollaborationCompURI());
        }

    }

    /**
     * Collects the quick launch, masthead and accessibility tooltips into one map and registers it
     * as a single client attribute. Each value is JS-escaped. The map is created for each call, so
     * nothing is shared between requests.
     */
    private void uploadMastheadStrings(IPortalComponentRequest currentRequest) {
        IAFPHelperService service = (IAFPHelperService) PortalRuntime.getRuntimeResources().getService("com.sap.portal.navigation.afp.helperservice.AFPHelperService");
        ResourceBundle bundle = currentRequest.getResourceBundle();
    	 // The initial capacity comes from AFPMASTHEAD_STRING_SIZE; ten entries are put below.
    	 Map<String, String> afpMastHeadStrings = new HashMap<String, String>(AFPMASTHEAD_STRING_SIZE);
        boolean isByD = BY_D.equalsIgnoreCase(Utils.getMastheadMode(currentRequest));
       // Unlike the other entries, this accessibility title comes from Utils, which chooses the
       // text based on the ByD mode.
       String collaborateLinkAccTitle = Utils.getCollaborationLinkAccTitle(bundle, isByD);
       
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__QL_INPUT_BOX_TOOL_TIP, Utils.escapeToJS(bundle.getString(RESOURCE__QL_INPUT_BOX_TOOLTIP)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__QL_SEARCH_BUTTON_TOOL_TIP, Utils.escapeToJS(bundle.getString(RESOURCE__QL_SEARCH_BUTTON_TOOLTIP)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__QL_OPTIONS_BUTTON_TOOL_TIP, Utils.escapeToJS(bundle.getString(RESOURCE__QL_OPTIONS_TOOLTIP)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__QL_OPTIONS_BUTTON_DISABLE_TOOL_TIP, Utils.escapeToJS(bundle.getString(RESOURCE__QL_OPTIONS_DISABLE_TOOLTIP)));
       // The masthead tooltip text is stored under two keys, mastheadToolTip and
       // mastheadToolTipString, so client code can read it by either name.
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__MASTHEAD_TOOL_TIP, Utils.escapeToJS(bundle.getString(RESOURCE__MASTHEAD_TOOLTIP)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__QL_SEARCH_BUTTON_DISABLE_TOOL_TIP, Utils.escapeToJS(bundle.getString(RESOURCE__QL_SEARCH_BUTTON_DISABLE_TOOLTIP)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__MASTHEAD_TOOL_TIP_STRING, Utils.escapeToJS(bundle.getString(RESOURCE__MASTHEAD_TOOLTIP)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__ACC_LOG_OFF_LINK_STRING, Utils.escapeToJS(bundle.getString(RESOURCE__ACC_LOGOFF_LINK)));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__ACC_COLLABORATE_LINK_STRING, Utils.escapeToJS(collaborateLinkAccTitle));
       afpMastHeadStrings.put(CLIENT_ATTRIBUTE__ACC_NEW_WINDOW_LINK_STRING, Utils.escapeToJS(bundle.getString(RESOURCE__ACC_NEW_WINDOW_TEXT)));

        // The whole map is passed as one value, so the client receives these strings as a nested
        // object under the single key.
        service.addClientSideAttribute(COMP_NAME, AFP_MASTHEAD_STRINGS, afpMastHeadStrings);
    }

    /**
     * Appends locale query parameters to the bean's store URL. For example, with locale de_DE the
     * result ends in
     * "?pcntry=DE&sap-language=de&utm_source=SAP-Portal&utm_medium=In-Product-Promotion". The
     * redirect path is inserted before the query only when the URL equals the hard-coded default
     * address exactly.
     */
    private String getNavigationTargetForSAPStore(IPortalComponentRequest currentRequest, MastHeadBean mastHeadBean) {
    	String storeURL = mastHeadBean.getSAPStoreURL();
        StringBuilder sb = new StringBuilder();
        sb.append(storeURL);

        // An exact, case-sensitive match, so a trailing slash or another scheme on the same host
        // skips the redirect path.
        if (storeURL.equals("http://www.sapstore.com")) {
        	sb.append("/sap/cpa/redirect");
        }
        sb.append("?pcntry=");
        // Country and language come from the request locale. A locale without a country gives an
        // empty pcntry value.
        sb.append(currentRequest.getLocale().getCountry());
        sb.append("&sap-language=");
        sb.append(currentRequest.getLocale().getLanguage());
        sb.append("&utm_source=SAP-Portal&utm_medium=In-Product-Promotion");
        return sb.toString();
    }
}
