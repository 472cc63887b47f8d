package com.torberel.portal.prt.service.laf;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.hook.ICacheResourceValidatorHook;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Generic interface of the L&F Service of the Portal.
 */
public interface ILAFService extends IService, ICacheResourceValidatorHook {

    /**
     * The key under which the Laf Service will be bind in IService Manager
     */
    public static final String KEY = "com.sap.portal.themes.lafservice.laf";

    /**
     * These are the same instances as ThemeType.PORTAL, ITS and UR, so comparing with == and with
     * equals gives the same result.
     */
    public static final ThemeType PORTAL_THEME = ThemeType.PORTAL;
    public static final ThemeType ITS_THEME = ThemeType.ITS;
    public static final ThemeType UR_THEME = ThemeType.UR;

    void setTheme(String theme, IPortalComponentRequest request);
    void includeThemePartInResponse(String part, IPortalComponentRequest request, IPortalComponentResponse response);

    String getRelativeThemeRootURLPath (IPortalComponentRequest request, ThemeType themeType);
    String getThemeRootURLPath (IPortalComponentRequest request, ThemeType themeType); // from current theme
    String getThemeRootURLPath(IPortalComponentRequest thisRequest, IThemeInfo theme, ThemeType themeType); // from theme passed by caller

    IThemeInfo getCurrentTheme(IPortalComponentRequest request);
    IThemeInfo[] getAllThemes();
    IThemeInfo getTheme(String theme);
    InputStream getThemeItem(String theme, ThemeType themeType, String itemPath) throws ThemeException;
    InputStream getThemeDefinitionFile();
    IThemePartInfo getThemePartInfo(String part);
    String getThemePartURL(IPortalComponentRequest request, String part);
    String getRelativeThemePartURL(IPortalComponentRequest request, String part);

    /**
     * @return the absolute URL of the part, like 'http://hostname:port/irj/xyz'.
     */
    String getThemePartRootURL(IPortalComponentRequest request, String part);

    /**
     * @return as a suffix for the style sheet name the mapping of the current browser (chrome, netscape, etc)
     * @throws ThemeException
     */
    String getStyleSheetBrowserMapping(IPortalComponentRequest request) throws ThemeException;
    /**
     * @return as a suffix for the style sheet name the mapping of the given browser (chrome, netscape, etc)
     */
    String getStyleSheetBrowserMapping(String browser);

    String getVersion(String theme);

    String getVersion(String theme, ThemeType type);

    String getVersions(String theme);

    void setThemeProvider(IThemeProvider provider);
    void removeThemeProvider(IThemeProvider provider);

    boolean isRtl(IPortalComponentRequest request);
    
	/**
	 * XSS Save Theme to access image files from theme folder inside Portal containers, for 
	 * example IE favotite icons or Rendered Skins for IViews
	 */
	public String getRelativeImageURL (IPortalComponentRequest request, ThemeType themeType, String themeInfoId);

    /**
     * Despite its name, themeInfoId is the IThemeInfo object itself, not an ID string.
     * Registration is keyed by both the theme and its ThemeType.
     */
    void registerTheme (IThemeInfo themeInfoId, ThemeType themeType, String tempSys);
    void unregisterTheme (IThemeInfo themeInfoId, ThemeType themeType);
    boolean isRegistered (IThemeInfo themeInfoId, ThemeType themeType);

    IThemeInfo createThemeInfo (String themeName);

    // management related methods
    void installTheme (ZipInputStream archive, String theme, ThemeType type) throws ThemeException;
    IThemeInfo copyTheme (String existingTheme, ThemeType type, String newTheme) throws ThemeException;
    void deleteTheme (String theme, ThemeType type) throws ThemeException;

    /**
     * @return The default theme as ID (authorative default theme)
     */
    String getDefaultThemeId();

}
