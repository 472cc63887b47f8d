/*
 * Maps a taglib URI found in a JSP to the path of its descriptor file for a portal component, and
 * supplies that component's class loader. The current component comes from the parser's portal
 * properties under the key JSPComponentItem. prt:taglib: names, and relative names with no
 * matching file, are looked up as properties in the component profile, with the default profile as
 * fallback. Leading-slash URIs and profile locations are tried in the public resource directory
 * first and then in the private one, and the public path is returned when neither file exists.
 */
package com.sap.portal.prt.servlets_jsp.syntax;

import com.sap.engine.services.servlets_jsp.jspparser_api.JspPageInterface;
import com.sap.portal.prt.broker.JSPComponentItem;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IComponent;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;

import java.io.File;
import java.io.IOException;

/**
 * In sapServlets, taglib are path value with a relativ directory
 * to the portal module directory
 */
public class JspTaglibDirective extends com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.JspTaglibDirective {

    protected String getRealUri(String jspuri, JspPageInterface parser) {
		if (jspuri == null)
			throw new PortalComponentException("Invalid taglib URI : null");
		
		JSPComponentItem component = (JSPComponentItem) parser.getParserParameters().getPortalProperties().get("JSPComponentItem");
		
    	if (jspuri.startsWith ("http://") || jspuri.startsWith ("HTTP://"))
    		throw new UnsupportedOperationException("Invalid uri : " + jspuri + ".");

        // After the prefix, the rest is used as a property key in the component profile.
        if (jspuri.startsWith ("prt:taglib:")) {
        	return determineInternalTaglibLocation(jspuri.substring("prt:taglib:".length ()), component);
        }
        
        // Module wide sharing
        if (jspuri.startsWith ("/")) {
        	// We first check in public directory and if not in private
        	 File publicFile = new File(ResourceManager.getInstance().getPublicResourcePath(component.getPortalComponentName()) + jspuri);
        	 // The private file is returned only when the public one is absent and the private one
        	 // exists; otherwise the public path comes back even if no file is there.
        	 if (!publicFile.exists()) {
        		File privateFile = new File(ResourceManager.getInstance().getPrivateResourcePath(component.getPortalComponentName()) + jspuri);
        		if (privateFile.exists())
        			return privateFile.getPath();
        	 }
        	 return publicFile.getPath();
        }

       
        // Jsp file taglib
        if (!jspuri.startsWith ("/")) {
        	// Resolved against the directory of the JSP currently being parsed.
        	File jsptaglibfile = new File(new File (parser.currentFileName()).getParent() + File.separator + jspuri);
        	if (!jsptaglibfile.exists()) {
        		// A missing file is looked up as a profile property by the raw URI, whether or not
        		// it ends in .tld.
        		if (!jspuri.endsWith(".tld")) {
        			// Is a prt:taglib declaration ?
        			return determineInternalTaglibLocation(jspuri, component);
        		} else {
        			// No tld found, we try the prt:taglib
        			return determineInternalTaglibLocation(jspuri, component);
        		}
        	} else {
        		try {
					// The canonical path removes . and .. segments and resolves links.
					String canonicalp = jsptaglibfile.getCanonicalPath();            		
					return canonicalp;
				} catch (IOException ex) {
					throw new PortalComponentException("Cannot find taglib : " + jspuri + ".", ex);
				}
        	}
        }
        
        return null;
    }

    protected ClassLoader getClassLoader(JspPageInterface parser) {
    		JSPComponentItem component = (JSPComponentItem) parser.getParserParameters().getPortalProperties().get("JSPComponentItem");
			return component.getClassLoader();
    }
    
	private String determineInternalTaglibLocation(String uri, JSPComponentItem component)
	{	
		String baseName = component.getBaseName();
		String subName = component.getSubName();
		String location = null;
        	
		IConfiguration profile = getComponentProfile(baseName, subName);
		if (profile != null)
		{
			location = profile.getPropertyValue(uri);
			//if location is null look in default configuration 
			if ((null == location) && (!subName.equals("default")))
			{
				profile = getComponentProfile(baseName, "default");
				if (profile != null)
					location = profile.getPropertyValue(uri);
			}
		}
    
		if (null == location)
			throw new UnsupportedOperationException("Taglib not found");
	    
		location = location.trim();
		if (location.startsWith("/SERVICE"))
		{
			// /SERVICE/ is nine characters, so /SERVICE/svc/lib/x.tld yields service svc and
			// taglib path lib/x.tld; a slash must follow the service name.
			String uriName = location.substring(9, location.length());
			int index = uriName.indexOf("/");
			String serviceName = uriName.substring(0, index);
			String tagLibName = uriName.substring(index + 1, uriName.length());
			
			File publicFile = new File(ResourceManager.getInstance().getPublicServicePath(serviceName) + File.separator + tagLibName);
        	 if (!publicFile.exists()) {
        		File privateFile = new File(ResourceManager.getInstance().getPrivateServicePath(serviceName) + File.separator + tagLibName);
        		if (privateFile.exists())
        			return privateFile.getPath();
        	 }
        	 return publicFile.getPath();
        	 
		}	
		// Other locations are relative to the component's public or private resource directory,
		// with the same public-first rule as above.
		File publicFile = new File(ResourceManager.getInstance().getPublicResourcePath(component.getPortalComponentName()) + File.separator + location);
        if (!publicFile.exists()) {
        	File privateFile = new File(ResourceManager.getInstance().getPrivateResourcePath(component.getPortalComponentName()) + File.separator + location);
        	if (privateFile.exists())
        		return privateFile.getPath();
        }
        return publicFile.getPath();
	}

	/**
	 * Returns null when the application, or the component within it, is not registered; the caller
	 * treats that as no profile.
	 */
	private IConfiguration getComponentProfile(String appName, String componentName)
	{
		IConfiguration profile = null;
		PortalModuleDescriptorManager descriptorManager = PortalModuleDescriptorManager.getInstance();

		IApplication application = descriptorManager.get(appName);
		if (null != application)
		{
			  IComponent component = application.getComponent(componentName);
			  if (null != component)
				  profile = component.getProfile();
		}
		return profile;
	}

   
}
