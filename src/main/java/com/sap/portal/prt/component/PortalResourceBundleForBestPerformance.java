package com.sap.portal.prt.component;

import com.torberel.portal.prt.component.PortalResourceBundle;
import com.torberel.portal.prt.registry.runtime.IResourceBundleProvider;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * PortalResourceBundle variant that looks a key up in the repository bundle first,
 * then in the archive bundle, and falls back to the key itself.
 */
public class PortalResourceBundleForBestPerformance extends PortalResourceBundle
{
    public PortalResourceBundleForBestPerformance(ResourceBundle bundleFromArchive, ResourceBundle bundleFromRepository)
    {
        super(bundleFromArchive, bundleFromRepository);
    }

    /**
     * Looks for the given key from the
     * <code>ResourceBundle</code>s of this PortalResourceBunde,
     * and specially handles a key if <code>MISSING_RESOURCE</code>
     * value is found in the <code>ResourceBundle</code>s.
     * If no value is found, the key itself is returned.
     */
    protected Object handleGetObject(String key) throws MissingResourceException
    {
        Object result = null;

        // The repository bundle wins over the archive bundle. Either bundle may be null and is
        // then skipped.
        if (mm_bundleFromRepository != null)
        {
            try
            {
                result = mm_bundleFromRepository.getObject(key);
            }
            catch (MissingResourceException e)
            {
                //empty block
            }
        }

        // The MISSING_RESOURCE marker is compared by identity and treated the same as an absent
        // key.
        if ((result == null) || (result == IResourceBundleProvider.MISSING_RESOURCE))
        {
            if (mm_bundleFromArchive != null)
            {
                try
                {
                    result = mm_bundleFromArchive.getObject(key);
                }
                catch (MissingResourceException e)
                { 
                    //empty block
                }
            }
        }
        if ((result == null) || (result == IResourceBundleProvider.MISSING_RESOURCE))
        {
            // A missing key never throws; the key itself is returned. For example, a missing
            // "title" yields "title".
            result = key;
        }
        return result;
    }
}
