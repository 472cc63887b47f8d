/*
 * Properties resource that can absorb entries from other properties resources and offers helpers
 * for renaming files and for reaching the central configuration JNDI context. afterInit loads that
 * context from the portal registry and turns a naming failure into PortalException. The private
 * stream helpers report failures on standard output and return null instead of throwing.
 */
package com.sap.portal.prt.resource;

import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.registry.content.IStreamSource;
import com.torberel.portal.prt.registry.content.StreamSource;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.runtime.PortalException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class MultiPropertiesResource extends PropertiesResource
{
	private Context mm_centralConfigurationContext = null;
	private boolean mm_centralConfigAvailable = false;

	public MultiPropertiesResource()
	{
		super();
	}
	
	/**
	 * Copies each named entry from the given resource through setAttributeValue, so the merged
	 * value overwrites a key that is already present; a name whose value comes back null makes
	 * Properties.setProperty throw NullPointerException.
	 */
	public void mergePropertiesResource( IPropertiesResource propResource )
	{
		Enumeration _enum = propResource.getAttributeNames();
		while (_enum.hasMoreElements())
		{
			String item = (String)_enum.nextElement();
			setAttributeValue(item, propResource.getAttributeValue(item));			
		}
	}
	public boolean isAvailable() {
			if(mm_resourceInformation == null)
					return false;
				return super.isAvailable();
	}
	
	 public boolean renameFile(File file, String ext)
	{
		// For example "/cfg/a.properties" with ext ".bak" becomes "/cfg/a.properties.bak"; an
		// existing file with that name is deleted first so it does not block renameTo, and the
		// method returns renameTo's result.
		File newFile = new File(file.getAbsolutePath()+ext);
		if(newFile.exists())
		{
			newFile.delete();
		}
		return file.renameTo(newFile);
	}

  public void initCentralConfigurationContext() throws NamingException { 
    mm_centralConfigurationContext = PortalRegistry.getCentralConfigurationContext();
  }

	/**
	 * Looks up the named child context and creates it when the lookup reports
	 * NameNotFoundException; other naming errors propagate to the caller.
	 */
	private Context getSubContext(Context context, String contextName)
    throws NamingException {
    Context subcontext = null;
    try {
      subcontext = (Context) context.lookup(contextName);
    }
    catch (NameNotFoundException e2) {
      subcontext = context.createSubcontext(contextName);
    }
    return subcontext;
  }

  public void afterInit() throws PortalException
  {
    try {
      initCentralConfigurationContext();
    } catch (NamingException e) {
      throw new PortalException("Central Config Store not available",e);
    }
  }

  
  private StreamSource getStreamSource(InputStream is) {
    StreamSource streamsource = null;
    try {
      Properties properties = new Properties();
      properties.load(is);
      streamsource = new StreamSource(properties);
    }
    catch (Exception ex) {
      System.out.println("[Portal runtime] Exception caught during creating StreamSource: " +
                ex.getMessage());
    }
    return streamsource;
  }

  private InputStream getInputStream(IStreamSource streamSource) {
    InputStream inputstream = null;
    try {
      inputstream = new BufferedInputStream(streamSource.getInputStream());
    }
    catch (Exception ex) {
      System.out.println("[Portal runtime] Exception caught during getting InputStream from StreamSource: " +
                ex.getMessage());
    }
    return inputstream;
  }

}
