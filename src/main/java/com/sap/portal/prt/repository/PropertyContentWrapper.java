/*
 * Presents a provider's property content as a component profile. Property reads and writes go to
 * the current IPropertyContent, and the attribute methods are aliases of them. The named getters
 * read fixed property keys, some with defaults. store persists the content and then fetches a
 * fresh content object from the provider for later calls. putValue, getValue and removeValue go to
 * the component context instead of the property content.
 */
package com.sap.portal.prt.repository;

import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.component.IPropertyDescriptor;
import com.torberel.portal.prt.registry.content.IPropertyContent;
import com.torberel.portal.prt.registry.runtime.IPropertyContentProvider;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.runtime.PortalRuntimeException;

import java.io.File;
import java.util.Enumeration;

public class PropertyContentWrapper implements IPortalComponentProfile	{

	
	private IPropertyContent            mm_content;
	
	private IPortalComponentContext     mm_componentContext;
 
	private String                      mm_name;
 
	private IPropertyContentProvider    mm_provider = null;


public                PropertyContentWrapper(IPortalComponentContext context, String name, IPropertyContentProvider provider)
	{
                
		super();
		mm_componentContext = context;
		mm_name = name;
		mm_provider = provider;
		// Content is fetched once here, so the provider must be non-null, and later reads use this
		// object until store replaces it.
		mm_content = mm_provider.getPropertyContent();
       
	}

/**
 * Removes everything from the last dot in CodeLink: "app.par" gives "app" and "a.b.c" gives "a.b".
 * A value without a dot is unchanged, and a missing CodeLink gives null.
 */
public String        getLocalDeploymentFolder()
{
	String            sFolder = getCodeLink();
        if (sFolder != null)
        {  // remove file extension
          int    nPos = sFolder.lastIndexOf(".");
          if (nPos != -1)
            sFolder = sFolder.substring(0, nPos);
        }

        return sFolder;
}

public String        getComponentName()
{
       String    sResult;
	sResult = getCodeLink();
        return sResult;
}

public Enumeration  getAttributeNames()
{
  return getProperties();
}

public Enumeration  getProperties()
{
        return mm_content.getProperties();
}

public String    getAttributeValue(String sProperty)
{
        return getProperty(sProperty);
}

public String    getProperty(String propertyName)
{
            String    sResult = mm_content.getProperty(propertyName);
            return sResult;
}

public void      setAttributeValue(String sProperty, String sValue)
{  // just an alias
  setProperty(sProperty, sValue);
}

public void      setProperty(String sProperty, String sValue)
{
                mm_content.setProperty(sProperty, sValue);
}

public void resetProperty(String sProperty)
{
        mm_content.removeProperty(sProperty);
}

public Enumeration getPropertyAttributes(String sProperty)
{
        return mm_content.getPropertyAttributes(sProperty);
}

public String getPropertyAttribute(String propertyName, String attributeName)
{
        // The "value" attribute is answered from the property value itself, and any other
        // attribute is answered by the content.
        if (attributeName.equals("value"))
                return getProperty(propertyName);
        return mm_content.getPropertyAttribute(propertyName, attributeName);
}

private String              getStringValue(String sProperty)
{
           String    sResult = getProperty(sProperty);
           // A missing property is returned as an empty string rather than null.
           if (sResult == null)
             sResult = "";
           return sResult;
}

private boolean            getBooleanValue(String sProperty)
{
            String        sValue = getProperty(sProperty);
            if (sValue == null)
              return false;
      
            // Only "1" and, in any case, "yes" or "true" count as true; a missing or other value
            // gives false.
            return (sValue.equals("1") || sValue.equalsIgnoreCase("Yes") || sValue.equalsIgnoreCase("true"));
}

private int            getIntValue(String sProperty)
{
         String        sValue = getProperty(sProperty);
         if (sValue == null)
           return 0;
      
         // A missing value or one that does not parse gives 0: "42" gives 42 and "abc" gives 0.
         try
         {
           Integer    hResult = new Integer(sValue);
           return hResult.intValue();
         }catch (Exception ee)
         {
         }
         return 0;
}
    // main properties
public 	String              getClassName()
{
         return getProperty("ClassName");
}
	
public 	String                  getCodeLink()
{
          return getProperty("CodeLink");
}
	
public 	String                  getResourceBundleName()
{
             String    sResult = getProperty("ResourceBundleName");
             // Without a ResourceBundleName, the bundle name defaults to "localization".
             if (sResult == null)
              sResult = "localization";
             return sResult;
}
	
public 	String                  getHelpName()
{
            String    sResult =  getProperty("HelpName");
            // Falls back to the component name, and ".html" is always appended: HelpName "guide"
            // gives "guide.html".
            if (sResult == null)
              sResult = getComponentName();
            return (sResult + ".html");
}

public 	String                  getTitle()
{
            return getProperty("Title");
}
	
public 	String                  getDescription()
{
        return getProperty("Description");
}
	
public 	boolean                  isVisible()
{
            return getBooleanValue("IsVisible");
}
	
public 	String                  getContentLink()
{
           return getProperty("ContentLink");
}
	
public 	String                  getContentType()
{
            return getProperty("ContentType");
}
	
public 	String                  getXSL()
{
            return getProperty("XSL");
}
	
public 	String                  getXSLLink()
{
             return getProperty("XSLLink");
}

public 	boolean                  requireIsolation()
{
            return getBooleanValue("Isolated");
}

	   //device


public 	String        getDeviceType()
{
          return getProperty("DeviceType");
}


  //personalization

public 	String        getPersonalizationLink()
{
           return getProperty("PersonalizationLink");
}

public 	String        getDetailLink()
{
            return getProperty("DetailLink");
}

  //system attributes
public 	String        getSupportLink()
{
         return getProperty("SupportLink");
}

public 	String        getSupportAttributes()
	{
         return getProperty("SupportAttributes");
        }

public 	String        getPrivilege()
{
          return getProperty("SystemPrivilege");
}

public void                 store() throws PortalRuntimeException
{
   
    try
    {
      mm_content.store();
      // Re-reads the content after storing, so later getters see what the provider now holds. Any
      // failure in either step is rethrown as PortalRuntimeException.
      mm_content = mm_provider.getPropertyContent();
      
    }
    catch (Exception e)
    {
        // there was an error in Profile store operation
        throw new PortalRuntimeException("Storing of Profile failed.", e);
    }

}

public IPropertyDescriptor    getPropertyDescriptor(String sProperty)
{
	return null;
}


public String    getProfileName()
{
	return mm_name;
}

public boolean isPersonalizableProperty(String key)
{
	// A final property is never personalizable; otherwise its "personalization" attribute must
	// equal "dialog", ignoring case.
	if (isFinalProperty(key)) {
		return false;
	}
	String persattr= getPropertyAttribute(key,"personalization");
	return (persattr!=null) && (persattr.equalsIgnoreCase("dialog"));
}

public boolean isFinalProperty(String key) 
{
	// A property counts as final only when its "inheritance" attribute equals "final", ignoring
	// case; a missing attribute gives false.
	String attribute = getPropertyAttribute(key,"inheritance");
	return (attribute!=null) && (attribute.equalsIgnoreCase("final"));
}

  
  /**
   * These values go to the component context, not the property content.
   */
  public void       putValue(String name, Object value)
  {
  	mm_componentContext.putValue(name, value);
  }
    
  public Object 	getValue(String name)
  {
  	return mm_componentContext.getValue(name);
  }
	
  public void       removeValue(String name)
  {
  	mm_componentContext.removeValue(name);
  }
  public static String getPrivateResoucePath( final String parFileName )
  {
     // Builds the file path as the runtime's private resources folder, then the platform
     // separator, then the file name.
     return PortalRuntime.getRuntimeResources().getPath( IPortalRuntimeResources.LT_PRIVATE_RESOURCES ) + File.separator + parFileName;
  } 	
}
