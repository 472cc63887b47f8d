/* Stand-in for the AFP framework page's helper service (key com.sap.portal.navigation.afp.helperservice.AFPHelperService):
   collects the client-side attributes of the framework components for the page being served on the thread. */
package com.sap.portal.navigation.afp.helperservice;

import com.sap.portal.navigation.afp.IAFPHelperService;
import com.sap.portal.standin.StandInService;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.pom.INode;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps the client-side attributes per thread, by component name, until the framework page takes
 * them with {@link #takeClientSideAttributes()}. The framework page's attributes are servlet
 * request attributes.
 */
public class AFPHelperService extends StandInService implements IAFPHelperService {

    private static final ThreadLocal<Map<String, Map<String, Object>>> mm_attributes =
            new ThreadLocal<Map<String, Map<String, Object>>>();

    public void addClientSideAttribute(String componentName, String attributeName, Object value) {
        Map<String, Map<String, Object>> all = mm_attributes.get();
        if (all == null) {
            all = new LinkedHashMap<String, Map<String, Object>>();
            mm_attributes.set(all);
        }
        Map<String, Object> component = all.get(componentName);
        if (component == null) {
            component = new LinkedHashMap<String, Object>();
            all.put(componentName, component);
        }
        component.put(attributeName, value);
    }

    public void addClientSideAttribute(IPortalComponentRequest request, String componentName, String attributeName,
            String value) {
        addClientSideAttribute(componentName, attributeName, value);
    }

    /** @return the attributes added on this thread since the last call, by component name */
    public Map<String, Map<String, Object>> takeClientSideAttributes() {
        Map<String, Map<String, Object>> all = mm_attributes.get();
        mm_attributes.remove();
        return all == null ? new LinkedHashMap<String, Map<String, Object>>() : all;
    }

    public String[] getFWPageAttributes(HttpServletRequest request, HttpServletResponse response, String[] attributeNames) {
        String[] values = new String[attributeNames.length];
        for (int i = 0; i < values.length; i++) {
            Object value = request.getAttribute(attributeNames[i]);
            values[i] = value == null ? null : value.toString();
        }
        return values;
    }

    public void addNodeResourceBundle(IPortalComponentRequest request, ClassLoader loader, INode node,
            String resourceBundleName) {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(resourceBundleName, request.getLocale(), loader);
        } catch (MissingResourceException e) {
            // components load from the node's class path here, their bundles from their module's classes
            bundle = request.getResourceBundle();
        }
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            node.putValue(key, bundle.getString(key));
        }
    }
}
