/* Stand-in for the look-and-feel application's theme service (key com.sap.portal.themes.lafservice.laf): one theme,
   whose parts are style sheets under the web application's themes folder. */
package com.sap.portal.themes.lafservice;

import com.sap.portal.standin.StandInService;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.service.hook.HookStatus;
import com.torberel.portal.prt.service.laf.ILAFService;
import com.torberel.portal.prt.service.laf.IThemeInfo;
import com.torberel.portal.prt.service.laf.IThemePartInfo;
import com.torberel.portal.prt.service.laf.IThemeProvider;
import com.torberel.portal.prt.service.laf.ThemeType;

import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Every request has the theme named by the service property <code>defaultTheme</code>
 * (<code>default</code> if unset); the part <i>p</i> of theme <i>t</i> is the style sheet
 * <code>&lt;web application&gt;/themes/t/p.css</code>. Theme management is not offered.
 */
public class LafService extends StandInService implements ILAFService {

    public String getDefaultThemeId() {
        return getProperty("defaultTheme", "default");
    }

    public String getThemePartURL(IPortalComponentRequest request, String part) {
        return request.getServletRequest().getContextPath() + getRelativeThemePartURL(request, part);
    }

    /**
     * The request is ignored and every request gets the default theme, whereas the portal's
     * look-and-feel service gives each request the theme assigned to its user or desktop.
     */
    public String getRelativeThemePartURL(IPortalComponentRequest request, String part) {
        return "/themes/" + getDefaultThemeId() + "/" + part + ".css";
    }

    public void includeThemePartInResponse(String part, IPortalComponentRequest request, IPortalComponentResponse response) {
        response.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + getThemePartURL(request, part) + "\"/>\n");
    }

    public HookStatus doCacheResourceValidatorHook(IPortalComponentRequest request, Vector resources) {
        return HookStatus.HS_OK;
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("theme management is not offered by the stand-in");
    }

    /**
     * Each theme management method here only throws UnsupportedOperationException, whereas the
     * portal's look-and-feel service carries out these calls and returns its real themes, versions
     * and theme items.
     */
    public void setTheme(String theme, IPortalComponentRequest request) { throw unsupported(); }
    public String getRelativeThemeRootURLPath(IPortalComponentRequest request, ThemeType themeType) { throw unsupported(); }
    public String getThemeRootURLPath(IPortalComponentRequest request, ThemeType themeType) { throw unsupported(); }
    public String getThemeRootURLPath(IPortalComponentRequest request, IThemeInfo theme, ThemeType themeType) { throw unsupported(); }
    public IThemeInfo getCurrentTheme(IPortalComponentRequest request) { throw unsupported(); }
    public IThemeInfo[] getAllThemes() { throw unsupported(); }
    public IThemeInfo getTheme(String theme) { throw unsupported(); }
    public InputStream getThemeItem(String theme, ThemeType themeType, String itemPath) { throw unsupported(); }
    public InputStream getThemeDefinitionFile() { throw unsupported(); }
    public IThemePartInfo getThemePartInfo(String part) { throw unsupported(); }
    public String getThemePartRootURL(IPortalComponentRequest request, String part) { throw unsupported(); }
    public String getStyleSheetBrowserMapping(IPortalComponentRequest request) { throw unsupported(); }
    public String getStyleSheetBrowserMapping(String browser) { throw unsupported(); }
    public String getVersion(String theme) { throw unsupported(); }
    public String getVersion(String theme, ThemeType type) { throw unsupported(); }
    public String getVersions(String theme) { throw unsupported(); }
    public void setThemeProvider(IThemeProvider provider) { throw unsupported(); }
    public void removeThemeProvider(IThemeProvider provider) { throw unsupported(); }
    public boolean isRtl(IPortalComponentRequest request) { throw unsupported(); }
    public String getRelativeImageURL(IPortalComponentRequest request, ThemeType themeType, String themeInfoId) { throw unsupported(); }
    public void registerTheme(IThemeInfo themeInfoId, ThemeType themeType, String tempSys) { throw unsupported(); }
    public void unregisterTheme(IThemeInfo themeInfoId, ThemeType themeType) { throw unsupported(); }
    public boolean isRegistered(IThemeInfo themeInfoId, ThemeType themeType) { throw unsupported(); }
    public IThemeInfo createThemeInfo(String themeName) { throw unsupported(); }
    public void installTheme(ZipInputStream archive, String theme, ThemeType type) { throw unsupported(); }
    public IThemeInfo copyTheme(String existingTheme, ThemeType type, String newTheme) { throw unsupported(); }
    public void deleteTheme(String theme, ThemeType type) { throw unsupported(); }
}
