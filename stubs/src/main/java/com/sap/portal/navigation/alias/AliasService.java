/* Stand-in for the navigation application's alias service (key com.sap.portal.navigation.AliasService.AliasService):
   the portal's URL aliases, held in memory, and the alias of each request. */
package com.sap.portal.navigation.alias;

import com.sap.portal.navigation.AliasData;
import com.sap.portal.navigation.IAliasHelper;
import com.sap.portal.navigation.IAliasService;
import com.sap.portal.standin.StandInService;
import com.torberel.portal.prt.component.IPortalComponentRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The alias a request came through is saved as its request attribute {@link #ATTRIBUTE}. An
 * alias's attributes, as maps, use the names of the web.xml alias values (<code>anonymous</code>,
 * <code>proxy</code>, <code>low_bandwidth</code>, <code>include_in_url</code>,
 * <code>include_application_name_in_url</code> with values 1 or 0, and any other name).
 */
public class AliasService extends StandInService implements IAliasService, IAliasHelper {

    /** Request attribute naming the alias of the request. */
    public static final String ATTRIBUTE = "com.sap.portal.navigation.alias";

    private final Map<String, AliasData> m_aliases = new ConcurrentHashMap<String, AliasData>();
    private volatile boolean m_containWebXmlAliases;

    public void addAliasData(String aliasName, AliasData aliasData) {
        m_aliases.put(aliasName, aliasData);
    }

    public void removeAliasData(String aliasName) {
        m_aliases.remove(aliasName);
    }

    public boolean isAliasExists(String aliasName) {
        return m_aliases.containsKey(aliasName);
    }

    /**
     * @return the longest alias the path starts with (else the path's first part); the rest of
     *         the path after it goes into quickLink
     */
    public String getPrefix(String path, StringBuffer quickLink) {
        String prefix = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
        for (String alias : m_aliases.keySet()) {
            if (alias.length() > prefix.length() && (path.equals(alias) || path.startsWith(alias + "/"))) {
                prefix = alias;
            }
        }
        if (path.length() > prefix.length()) {
            quickLink.append(path.substring(prefix.length() + 1));
        }
        return prefix;
    }

    public void save(HttpServletRequest request, HttpServletResponse response, String aliasName) {
        request.setAttribute(ATTRIBUTE, aliasName);
    }

    public String getAliasName(HttpServletRequest request) {
        return (String) request.getAttribute(ATTRIBUTE);
    }

    public String getPath(IPortalComponentRequest request) {
        HttpServletRequest servletRequest = request.getServletRequest();
        return servletRequest.getContextPath() + "/" + getAliasName(servletRequest);
    }

    private AliasData getData(HttpServletRequest request) {
        String alias = getAliasName(request);
        AliasData data = alias == null ? null : m_aliases.get(alias);
        return data == null ? new AliasData() : data;
    }

    public boolean isAnonymous(HttpServletRequest request) {
        return getData(request).isAnonymous;
    }

    public boolean isProxy(HttpServletRequest request) {
        return getData(request).isProxy;
    }

    public boolean isLowBandwidth(HttpServletRequest request) {
        return getData(request).isLowBandwidth;
    }

    public boolean isAliasNameIncluded(HttpServletRequest request) {
        return getData(request).isAliasNameIncluded;
    }

    public boolean isApplicationNameIncluded(HttpServletRequest request) {
        return getData(request).isApplicationNameIncluded;
    }

    public String getAdditionalAttribute(HttpServletRequest request, String name) {
        return getData(request).getAttribute(name);
    }

    public boolean containWebXmlAliases() {
        return m_containWebXmlAliases;
    }

    public void setContainWebXmlAliases(boolean b) {
        m_containWebXmlAliases = b;
    }

    public void addAlias(String alias, Map<String, String> map) {
        AliasData data = new AliasData();
        data.aliasName = alias;
        for (Map.Entry<String, String> e : map.entrySet()) {
            boolean on = e.getValue().startsWith("1");
            String name = e.getKey();
            if (name.equals("anonymous")) {
                data.isAnonymous = on;
            } else if (name.equals("proxy")) {
                data.isProxy = on;
            } else if (name.equals("low_bandwidth")) {
                data.isLowBandwidth = on;
            } else if (name.equals("include_in_url")) {
                data.isAliasNameIncluded = on;
            } else if (name.equals("include_application_name_in_url")) {
                data.isApplicationNameIncluded = on;
            } else {
                data.setAttribute(name, e.getValue());
            }
        }
        m_aliases.put(alias, data);
    }

    public void updateAliasData(String alias, Map<String, String> aliasPrefs) {
        addAlias(alias, aliasPrefs);
    }

    public void removeAlias(String alias) {
        m_aliases.remove(alias);
    }

    public List<Map<String, String>> getAllAliases() {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>();
        for (AliasData data : m_aliases.values()) {
            Map<String, String> map = new HashMap<String, String>();
            if (data.getAdditionalAttributes() != null) {
                map.putAll(data.getAdditionalAttributes());
            }
            map.put("alias", data.aliasName);
            map.put("anonymous", data.isAnonymous ? "1" : "0");
            map.put("proxy", data.isProxy ? "1" : "0");
            map.put("low_bandwidth", data.isLowBandwidth ? "1" : "0");
            map.put("include_in_url", data.isAliasNameIncluded ? "1" : "0");
            map.put("include_application_name_in_url", data.isApplicationNameIncluded ? "1" : "0");
            all.add(map);
        }
        return all;
    }

    public String getForceSecCookieFlagProp() {
        return getProperty("forceSecCookieFlag", "false");
    }

    public String getDefaultAliasName() {
        return getProperty("defaultAlias", "portal");
    }
}
