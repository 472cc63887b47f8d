/*
 * Properties resource backed by a file: init(IResourceInformation, Properties) reads the file
 * named by the resource's source into a Properties object layered over optional defaults. The
 * attribute methods read and change that in-memory object, and store writes it back to the same
 * path. A missing file is not an error; the resource is then left with only its defaults. The
 * node-tree methods return null because the properties form a single flat level. Every attribute
 * method needs one of the init methods to have run first, since mm_properties starts as null.
 */
package com.sap.portal.prt.resource;

import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>The PropertiesResource offers one, flat hierarchical layer for a property file. The Portal Component can acces the properties by getting them from this PropertiesResource.</p>
 *
 * @see IResource
 */
public class PropertiesResource
        extends BasicResource
        implements IPropertiesResource
{

        protected Properties mm_properties = null;

        /**
         * @param configuration
         */
        public void init(Properties configuration)
        {
                // Replaces the properties directly without setting resource information, so when
                // none was set earlier a later store has no source path and fails with
                // PortalRuntimeException.
                mm_properties = configuration;
        }

        /**
         * @see IResource#init(IResourceInformation)
         */
        public void init(IResourceInformation ri)
        {
                init(ri, null);
        }

        /**
         * Loads the properties from the resource's source file on top of the given defaults.
         * @see IResource#init(IResourceInformation)
         */
        public void init(IResourceInformation ri, Properties defaults)
        {
                super.init(ri);
                if (defaults != null)
                {
                        // Defaults are chained, not copied: lookups fall back to them, but set and
                        // remove only touch this object's own entries, so removing a key that also
                        // exists in the defaults leaves the default value visible.
                        mm_properties = new Properties (defaults);
                }
                else
                {
                        mm_properties = new Properties ();
                }
                try
                {
                        // A missing file lands in the FileNotFoundException branch below and
                        // leaves only the defaults loaded; other read errors are rethrown as
                        // ResourceManagerException.
                        InputStream is = new FileInputStream(mm_resourceInformation.getSource());
                        if (is != null)
                        {
                                try
                                {
                                        mm_properties.load(is);
                                }
                                finally
                                {
                                        // Closing in finally releases the file handle even when
                                        // load fails partway.
                                        is.close();
                                }
                        }
                 }
                catch (FileNotFoundException e)
                {
                        //Don't throw anything here, ressource is not available
                        // 300 is the info severity level
                        if (SAPLogger.isLevelActive(location, 300))
                                location.infoT("Unable to create input stream around the resource" + ri.getSource());
                }
               catch (IOException e)
                {
                        throw new ResourceManagerException(e);
                }
    }

        /**
         * @see com.torberel.portal.prt.resource.IPropertiesResource #getAttributeNames()
         */
        public Enumeration getAttributeNames()
        {
                return mm_properties.propertyNames();
        }

        /**
         * @see com.torberel.portal.prt.resource.IPropertiesResource #getAttributeValue(String)
         */
        public String getAttributeValue(String key)
        {
                return mm_properties.getProperty(key);
        }



        /**
         * @see com.torberel.portal.prt.resource.IPropertiesResource #setAttributeValue(String, String)
         */
        public void setAttributeValue(String key, String value)
        {
                mm_properties.setProperty(key, value);
        }

        /**
         * @see com.torberel.portal.prt.resource.IPropertiesResource #removeAttributeValue(String)
         */
        public void removeAttributeValue(String key)
        {
                mm_properties.remove(key);
        }

        public String getNodeName()
        {
                return null;
        }

        public String getNodeValue()
        {
                return null;
        }

        public Enumeration getChildren()
        {
                return null;
        }

        public Enumeration getChildren(String tagName)
        {
                return null;
        }

        /**
         * Writes the properties to the resource's source file, creating the file
         * and its folders if they don't exist yet.
         *
         */
        public void store() throws PortalRuntimeException
        {
          try
                {
                        File file = new File(getResourceInformation().getSource());
                        // Missing parent folders are created first, because FileOutputStream
                        // cannot create directories.
                        if (!file.exists())
                        {
                                File folder = file.getParentFile();
                                folder.mkdirs();
                                file.createNewFile();
                        }
                        OutputStream os = new FileOutputStream(file);
                        try
                        {
                                // Properties.store writes only this object's own entries and not
                                // chained defaults, so a value that exists only in the defaults is
                                // not persisted.
                                mm_properties.store(os, null);
                        }
                        finally
                        {
                                os.close();
                        }
                  }
                catch (Exception e)
               {
                        // Any exception from folder creation, file creation or writing is wrapped
                        // here, with the original kept as the cause.
                        throw new PortalRuntimeException("Impossible to store de java property file", e);
                }
        }

}
