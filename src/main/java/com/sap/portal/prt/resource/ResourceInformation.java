/*
 * Describes one resource of a portal application by application, component, type and relative
 * path. getSource resolves a local file path lazily through ResourceManager. getURL builds a
 * forward-slash URL and can append the application's version.
 */
package com.sap.portal.prt.resource;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.sap.portal.prt.core.PortalRequestManager;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.util.RecyclableStringBuffer;
import com.torberel.portal.prt.util.StringBufferPool;

import java.io.File;
import java.io.Serializable;

public class ResourceInformation implements IResourceInformation, Serializable {
    private static final String ENABLE_JS_VERSION = "js.SupportVersion";


    private String mm_application;
    private String mm_component;
    private String mm_type;

    // Path on the local system.
    private transient String mm_path = null;
    private String mm_relativePath;

    public ResourceInformation(String application, String component, String resourceType, String absolutePath, String relativePath)
    {
        mm_application  = application;
        mm_component    = component;
        mm_type         = resourceType;
        mm_path         = absolutePath;
        mm_relativePath = relativePath;
    }

    public String getComponent()
    {
        if( mm_application == null )
        {
            return null;
        }
        return (mm_application + "." + mm_component);
    }

    public String getType()
    {
        return mm_type;
    }

    public String getSource()
    {
        // The transient path is null after deserialization or when none was given; it is then
        // computed once and cached. Without an application there is nothing to resolve against, so
        // the relative path is returned and not cached.
        if( mm_path == null)
        {
            if( mm_application == null )
            {
              return mm_relativePath;
            }
            mm_path = ResourceManager.getInstance().getPath(getComponent(), mm_type, mm_relativePath);
        }

        return mm_path;
    }

    public String getURL(IPortalComponentRequest request)
    {
        if (request != null)
        {
            // With a request, URL building is handed to the portal request object stored under
            // PORTAL_REQUEST; without one, the plain path form below is used.
            IPortalRequest portalRequest = (IPortalRequest)request.getValue(PortalRequestManager.PORTAL_REQUEST);
            return (portalRequest.createResourceURL(this));
        }
        return getURL();
    }

    public String getURL()
    {
        RecyclableStringBuffer strbuf = StringBufferPool.getInstance().get(256);

        if (mm_application != null)
        {
            strbuf.getBuffer().append("/").append(normalize(mm_application));
        }

        if (mm_relativePath != null)
        {
            String resourcePath = normalize(mm_relativePath);
            // Example: application "demo" and relative path "scripts\a.js" on Windows give
            // "/demo/scripts/a.js"; a slash is added only when the path does not already begin
            // with one.
            if (!(resourcePath.startsWith("/")))
            {
                strbuf.getBuffer().append("/");
            }
            strbuf.getBuffer().append(resourcePath);
        }

        // Versioned URLs for scripts, stylesheets and images
        if (  ("script".equals(mm_type) ||
                "css".equals(mm_type) ||
                "image".equals(mm_type)) &&
                Boolean.valueOf(ResourceManager.getInstance().getWorkplaceProperty(ENABLE_JS_VERSION)))
        {
            // Reached only when the workplace property is "true", since Boolean.valueOf gives
            // false for null or any other text; the version comes from the application's portal
            // module.
            PortalModuleItem portalModuleItem = PortalAppBroker.getPortalModuleBroker().getPortalModule(mm_application);
            String revision = portalModuleItem.getLocalVersion();
            // A relative path that already carries a query string gets the version appended with
            // '&' instead of a second '?'.
            if (mm_relativePath != null && mm_relativePath.indexOf('?') != -1)
                strbuf.getBuffer().append('&');
            else 
                strbuf.getBuffer().append('?');
            strbuf.getBuffer().append(revision);

        }

        String url = strbuf.toString();
        // The string is taken before the buffer goes back to the pool, where it may be reused.
        StringBufferPool.getInstance().release(strbuf);

        return url;
    }

    /*
      Replaces the platform's file separator with '/'
    */
    private String normalize(String path)
    {
        return (path.replace(File.separatorChar, '/'));
    }

}
