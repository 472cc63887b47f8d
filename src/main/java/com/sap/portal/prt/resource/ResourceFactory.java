package com.sap.portal.prt.resource;

import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.resource.jsp.JSPResource;
import com.sap.portal.prt.resource.xml.XMLResource;
import com.torberel.portal.prt.resource.IResource;

import java.util.HashMap;

/**
 * A Factory class for intantiating Portal Resources
 */
public final class ResourceFactory
{
	/**
	 * Holds a singleton instance of this object.
	 * @see getInstance() for details.
	 */
	private static volatile ResourceFactory mm_instance = null;
	
	// Maps a resource type to its file extension
	private HashMap extensionMap = null;

	/**
	 * If not already done, instantiates the singleton instance of this object.
	 * @return The singleton instance of this object.
	 */
	public static ResourceFactory getInstance()
	{
								
		// The lock is taken only while the instance has not been created yet.
		if( mm_instance == null )
		{
			synchronized( PortalRequestManager.class )
			{
				// Checked again inside the lock so that two threads that both saw null do not both
				// create an instance.
				if( mm_instance == null )
				{
					mm_instance = new ResourceFactory();
				}
			}
		}
		
		return mm_instance;
	}

    private ResourceFactory() {
      extensionMap = new HashMap(8);
      extensionMap.put("script", ".js");
      extensionMap.put("jsp", ".jsp");
      extensionMap.put("image", ".gif");
      extensionMap.put("page", ".html");
      extensionMap.put("css", ".css");
      extensionMap.put("xml", ".xml");
      extensionMap.put("property", ".properties");
      extensionMap.put("profile", ".properties");
      extensionMap.put("cspfile", ".csp");
    }	

         /**
	 * Creates a IResource object.
         * @param type the Resource type
	 */
	public IResource createInstance( final String type)
	{
		IResource resource;

		// A null type throws NullPointerException here. Types other than those below get a
		// BasicResource.
		if( type.equals("jsp"))
   		{
				resource = new JSPResource();
		}
                else if (type.equals("xml"))
                {
                  resource =  new XMLResource();
                }
                else if (type.equals("property") || type.equals("profile"))
                {
                  // "property" and "profile" both yield a PropertiesResource, matching their
                  // shared ".properties" extension.
                  resource = new PropertiesResource();
                }

		else
                {
			resource =  new BasicResource();
		}

		return resource;
		}

    public String getFileType(String type) {
      String ext = (String) extensionMap.get(type);
      // Unknown types give an empty extension instead of null.
      if (ext == null) ext = "";
      return ext;
  	}
}
