package com.sap.portal.navigation.afp;

/**
 * Plain holder for masthead settings. Nothing is validated: booleans default to false and strings
 * to null until a setter runs, and every value is stored exactly as passed.
 */
public class MastHeadBean {

	// sepecifies the visibility of the portal logo
	private boolean showLogo;

	// specifies the visibility of the COLLABORATE link
	private boolean showCollaborateValue;

	// specifies the title for the Collaborate link
	private String CollaborateLinkTitle;

	// specifies the visibility of the Quick Launch feature
	private boolean enableQuickLaunch;

	// specifies whether the Masthead is in preview mode
	private boolean preview;

	// used to display a message when Portal place is active
	private boolean portalPlaceMode;

	// specifies the title for the Quick Launch text field
	private String qlSearchTitle;

	// message displayed if search service takes longer to retrieve the result
	// set
	private String qlLoadingMessage;

	// specifies the visibility of the "Open in New Window" link
	private boolean showNewWindowValue;

	// specified the visibility of the Help link
	private boolean showHelpLink;

	// specifies the visibility of the Log In link
	private boolean showLogInLogOffValue;

	// specifies the visibility of the Help Center link
	private boolean showHelpCenter;

	// specifies if the framework needs to run in anonymous mode or not
	private boolean anonymous;

	// specifies the visibility of the Menubar container area
	private boolean showMenuBarContainer;

	// specifies the visibility of the View settings
	private boolean showView;

	// specifies the visibility of the logged as message
	private boolean showLoggedAsMessage;

	// specifies the component URI for the framework page
	private String componentURI;

	// specifies the component URI for the Collaboration iview
	private String collaborationCompURI;

	// Log Off Title
	private String logOffTitle;

	// New Session Title
	private String newSessionTitle;

	// Welcome Message Title
	private String WelcomeMsgTitle;

	// If the right SAP Store banner on the Masthead should be dislayed
	private boolean showSAPStoreLink;

	// Related to the url for for the sap store banner.
	private String SAPStoreURL;

	// Related to title for the url for for the sap store banner.
	private String SAPStoreURLTitle;

	/**
	 * @return the collaborationCompURI
	 */
	public String getCollaborationCompURI() {
		// Returns null if setCollaborationCompURI was never called.
		return collaborationCompURI;
	}

	/**
	 * @param collaborationCompURI
	 *            the collaborationCompURI to set
	 */
	public void setCollaborationCompURI(String collaborationCompURI) {
		this.collaborationCompURI = collaborationCompURI;
	}

	/**
	 * @return the componentURI
	 */
	public String getComponentURI() {
		return componentURI;
	}

	/**
	 * @param componentURI
	 *            the componentURI to set
	 */
	public void setComponentURI(String componentURI) {
		this.componentURI = componentURI;
	}

	public boolean isShowView() {
		return showView;
	}

	public void setShowView(boolean showView) {
		this.showView = showView;
	}

	public boolean isShowLoggedAsMessage() {
		return showLoggedAsMessage;
	}

	public void setShowLoggedAsMessage(boolean showLoggedAsMessage) {
		this.showLoggedAsMessage = showLoggedAsMessage;
	}

	public boolean isShowMenuBarContainer() {
		return showMenuBarContainer;
	}

	public void setShowMenuBarContainer(boolean showMenuBarContainer) {
		this.showMenuBarContainer = showMenuBarContainer;
	}

	public boolean isShowNewWindowValue() {
		return showNewWindowValue;
	}

	public void setShowNewWindowValue(boolean showNewWindowValue) {
		this.showNewWindowValue = showNewWindowValue;
	}

	public boolean isShowHelpLink() {
		return showHelpLink;
	}

	public void setShowHelpLink(boolean showHelpLink) {
		this.showHelpLink = showHelpLink;
	}

	public boolean isShowLogInLogOffValue() {
		return showLogInLogOffValue;
	}

	public void setShowLogInLogOffValue(boolean showLogInLogOffValue) {
		this.showLogInLogOffValue = showLogInLogOffValue;
	}

	public boolean isShowHelpCenter() {
		return showHelpCenter;
	}

	public void setShowHelpCenter(boolean showHelpCenter) {
		this.showHelpCenter = showHelpCenter;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public String getQlLoadingMessage() {
		return qlLoadingMessage;
	}

	public void setQlLoadingMessage(String qlLoadingMessage) {
		this.qlLoadingMessage = qlLoadingMessage;
	}

	public boolean isPortalPlaceMode() {
		return portalPlaceMode;
	}

	public void setPortalPlaceMode(boolean portalPlaceMode) {
		this.portalPlaceMode = portalPlaceMode;
	}

	public String getQlSearchTitle() {
		return qlSearchTitle;
	}

	public void setQlSearchTitle(String qlSearchTitle) {
		this.qlSearchTitle = qlSearchTitle;
	}

	public boolean isShowLogo() {
		return showLogo;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public boolean isShowCollaborateValue() {
		return showCollaborateValue;
	}

	public void setShowCollaborateValue(boolean showCollaborateValue) {
		this.showCollaborateValue = showCollaborateValue;
	}

	public String getCollaborateLinkTitle() {
		return CollaborateLinkTitle;
	}

	public void setCollaborateLinkTitle(String collaborateLinkTitle) {
		// The field name starts with a capital C and the parameter with a lower-case c, so this
		// assignment needs no "this." qualifier. Renaming either one to match the other would make
		// it a self-assignment.
		CollaborateLinkTitle = collaborateLinkTitle;
	}

	public boolean isEnableQuickLaunch() {
		return enableQuickLaunch;
	}

	public void setEnableQuickLaunch(boolean enableQuickLaunch) {
		this.enableQuickLaunch = enableQuickLaunch;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * @param logOffTitleParam
	 *            the logOffTitle to set
	 */
	public void setLogOffTitle(String logOffTitleParam) {
		// The field and parameter names differ, so no qualifier is needed. A null title is stored
		// as null.
		logOffTitle = logOffTitleParam;
	}

	/**
	 * @return the logOffTitle
	 */
	public String getLogOffTitle() {
		return logOffTitle;
	}

	/**
	 * @param newSessionTitleParam
	 *            the newSessionTitle to set
	 */
	public void setNewSessionTitle(String newSessionTitleParam) {
		newSessionTitle = newSessionTitleParam;
	}

	/**
	 * @return the newSessionTitle
	 */
	public String getNewSessionTitle() {
		return newSessionTitle;
	}

	/**
	 * @return the WelcomeMsgTitle
	 */
	public String getWelcomeMsgTitle() {
		// Returns null until setWelcomeMsgTitle has been called.
		return WelcomeMsgTitle;
	}

	/**
	 * @param WelcomeMsgTitle
	 *            the WelcomeMsgTitle to set
	 */
	public String setWelcomeMsgTitle(String WelcomeMsgTitle) {
		// The parameter has the same name as the field, so "this." is what makes this write to the
		// field.
		this.WelcomeMsgTitle = WelcomeMsgTitle;
		// Unlike the other setters, this returns the value it just stored. Code that uses the
		// result depends on this signature.
		return WelcomeMsgTitle;
	}

	/**
	 * @param showSAPStoreLink
	 *            the SAP Store banner visibility to set
	 */
	public void setShowSAPStoreLink(boolean showSAPStoreLink) {
		this.showSAPStoreLink = showSAPStoreLink;
	}

	/**
	 * @return the SAP Store banner Visibility
	 */
	public boolean isShowSAPStoreLink() {
		return showSAPStoreLink;
	}

	/**
	 * @param sAPStoreURL
	 *            the SAP Store URL to set
	 */
	public void setSAPStoreURL(String sAPStoreURL) {
		// The field is SAPStoreURL and the parameter is sAPStoreURL. They differ only in the case
		// of the first letter, which is why the plain assignment reaches the field.
		SAPStoreURL = sAPStoreURL;
	}

	/**
	 * @return the SAP Store URL
	 */
	public String getSAPStoreURL() {
		return SAPStoreURL;
	}

	/**
	 * @param sAPStoreURLTitle
	 *            the SAP Store URL title to set
	 */
	public void setSAPStoreURLTitle(String sAPStoreURLTitle) {
		// Same case-only difference as SAPStoreURL, here between SAPStoreURLTitle and
		// sAPStoreURLTitle.
		SAPStoreURLTitle = sAPStoreURLTitle;
	}

	/**
	 * @return the SAP Store URL Title
	 */
	public String getSAPStoreURLTitle() {
		return SAPStoreURLTitle;
	}

}
