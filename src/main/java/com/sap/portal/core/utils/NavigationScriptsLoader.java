package com.sap.portal.core.utils;

import com.torberel.portal.prt.component.IPortalComponentRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Registers the external scripts that navigation components need on the framework page. The
 * scripts of a request are kept per stage of the page, in order of priority (lowest first), in the
 * servlet request attribute named by {@link #ATTRIBUTE} plus the stage's name, as a map from
 * priority to the list of script URLs, for the framework page to write at that stage.
 */
public class NavigationScriptsLoader {

    /** Prefix of the servlet request attribute holding a stage's scripts. */
    public static final String ATTRIBUTE = NavigationScriptsLoader.class.getName() + ".";

    /** Places of the framework page where scripts are written. */
    public enum Stage {
        BODY_SECTION_END
    }

    /**
     * Registers a script resource of the requested component.
     * @param scriptName the component's resource of type <code>script</code>
     */
    @SuppressWarnings("unchecked")
    public static void addExternalScript(Stage stage, int priority, String scriptName, IPortalComponentRequest request) {
        String url = request.getResource("script", scriptName).getResourceInformation().getURL(request);
        HttpServletRequest servletRequest = request.getServletRequest();
        Map<Integer, List<String>> scripts = (Map<Integer, List<String>>) servletRequest.getAttribute(ATTRIBUTE + stage);
        if (scripts == null) {
            scripts = new TreeMap<Integer, List<String>>();
            servletRequest.setAttribute(ATTRIBUTE + stage, scripts);
        }
        List<String> urls = scripts.get(priority);
        if (urls == null) {
            urls = new ArrayList<String>();
            scripts.put(priority, urls);
        }
        urls.add(url);
    }
}
