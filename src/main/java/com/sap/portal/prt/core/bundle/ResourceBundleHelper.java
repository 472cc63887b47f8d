package com.sap.portal.prt.core.bundle;

import com.sap.portal.pcd.textrepository.ITextContainer;
import com.sap.portal.pcd.textrepository.ITextRepositoryService;
import com.sap.portal.pcd.textrepository.TextRepositoryService;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.prt.registry.runtime.IResourceBundleProvider;

import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * implements storing resource bundles
 *
 */
public class ResourceBundleHelper {

    /**
     * Bundles are bound at folder + application + "/" + bundle, e.g.
     * "/com.sap.portal.system/resource_bundles/myApp/messages".
     */
    public final static String RESOURCE_BUNDLE_FOLDER = "/com.sap.portal.system/resource_bundles/";
    public final static String SEPERATOR = "/";

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ResourceBundleHelper theInstance = new ResourceBundleHelper();

    private ResourceBundleHelper() {
    }

    public static ResourceBundleHelper getInstance() {
        return theInstance;
    }

    /**
     * put resource bundle into the text container bound under the application's bundle folder.
     * An existing container is extended and saved, otherwise a new one is bound.
     * @param applicationName name of the application owning the bundle
     * @param bundleName name of resource bundle
     * @param properties properties for locale
     * @param locale for property content
     */

    public void putResourceBundle( String applicationName, String bundleName, Properties properties, Locale locale  ) throws NamingException {
        ITextContainer textContainer;

    	PortalJNDIHelper.getRootPcdContext();
    	Context folder = getRootForBundles( applicationName );

    	try {
   		    // A bound container is extended in place. NameNotFoundException means this is the
   		    // first locale stored for the bundle.
   		    textContainer = ( ITextContainer ) folder.lookup( bundleName );

    		textContainer.addPropertyResources( locale, properties);
    		// A changed container that is already bound must be saved explicitly. In the new case,
    		// bind stores it.
    		textContainer.save();
    	}
    	catch ( NameNotFoundException e ) {
            ITextRepositoryService textRepositoryService = TextRepositoryService.getInstance();
            textContainer = textRepositoryService.getNewTextContainerInstance( null );

    		textContainer.addPropertyResources( locale, properties );
      		folder.bind( bundleName, textContainer );
    	}
    }

    /**
     * get resource bundle provider for application and bundleName
     * @param applicationName name of application
     * @param bundleName name of bundle
     * @return provider, or null if none is found
     */

    public IResourceBundleProvider getResourceBundleProvider( String applicationName, String bundleName ) throws NamingException {
        // Stays null when the name is unbound or the bound object is not a provider.
        IResourceBundleProvider provider = null;

        String name = RESOURCE_BUNDLE_FOLDER + applicationName + SEPERATOR + bundleName;

        try {
            IPcdContext ic = PortalJNDIHelper.getRootPcdContext();
            Object o = ic.lookup( name );

            if ( o instanceof IResourceBundleProvider ) {
                provider = (IResourceBundleProvider) o;
            }
        } catch ( NameNotFoundException e ) {
        }

        return provider;
    }

    /**
     * Creates the folder path before looking it up. Returns null if the lookup still reports
     * NameNotFoundException.
     */
    private Context getRootForBundles( String applicationName ) throws NamingException {
   	    IPcdContext ic;
		Context folder = null;
    	String pathKey = RESOURCE_BUNDLE_FOLDER + applicationName;

    	try {
    	    PortalJNDIHelper.setupFolders( pathKey, null );
    		ic = PortalJNDIHelper.getRootPcdContext();
    		folder = ( IPcdContext ) ic.lookup( pathKey );
    	}
    	catch( NameNotFoundException nnf ) {
        }

        return folder;
    }
}
