/*
 * Property files that arrive as entries of an application upload are matched against the declared
 * bundle names and stored as per-locale resource bundles. handleEvent takes each entry event: a
 * .jar entry is scanned by iterate for the property files inside it, and a .properties entry goes
 * straight to handlePropertyFile. handlePropertyFile turns the entry path into a dotted name and
 * passes it to handleEntry. handleEntry finds the matching bundle, derives the Locale from the
 * name's suffix, loads the Properties and stores them through ResourceBundleHelper. The stored
 * bundle is keyed by the application name, the bundle name and the locale.
 */
package com.sap.portal.prt.core.bundle;

import com.torberel.portal.prt.deployment.hook.DeploymentHookException;
import com.torberel.portal.prt.deployment.hook.IDeploymentEntryEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentHandler;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.naming.NamingException;

public class ResourceBundleExtractor implements IDeploymentHandler {

    String mm_appName;
    Set mm_bundleNames;

    static char LOCALE_SEPARATOR = '_';

    public ResourceBundleExtractor( String appName, Set bundleNames ) {
        mm_appName = appName;
        mm_bundleNames = bundleNames;
    }

    /**
     * Trims any prefix before the bundle name, then splits the rest on '_' into language, country
     * and variant. For example, "com.x.texts_de_DE" with bundle "texts" becomes "texts_de_DE",
     * whose suffix "de_DE" gives Locale("de","DE",""). "texts_de_DE_POSIX" also sets the variant
     * to "POSIX". If parsing throws, the error is logged and the parts set so far are used.
     */
    static Locale getLocaleFromEntryName(String entryName,String bundleName) {
        String langage = "";
        String country = "";
        String variant = "";
        try{
            int posBundleName = entryName.indexOf(bundleName);
            if (posBundleName > 0) {            
                entryName = entryName.substring(posBundleName);
            }
            // A name equal to the bundle name has no suffix and yields the empty (root) locale.
            if (! entryName.equals(bundleName)) {
                // The +1 skips the '_' that follows the bundle name.
                String locale = entryName.substring(bundleName.length()+1);
                int pos = locale.indexOf(LOCALE_SEPARATOR);
                if (pos != -1) {
                    langage = locale.substring(0,pos);
                    int pos2 = locale.indexOf(LOCALE_SEPARATOR,pos+1);
                    if (pos2 != -1) {
                        country = locale.substring(pos+1,pos2);
                        variant = locale.substring(pos2+1);
                    }
                    else {
                        country = locale.substring(pos+1);           
                    }
                }
                else{
                    langage = locale;
                }
           }
        }catch(Exception e){
            ILogger logger = PortalRuntime.getLogger();
            if (logger != null && logger.isActive()) {
                logger.severe( e , "getLocaleFromEntryName - operation failed: " + entryName );
            }
        }
        return  new Locale(langage,country,variant);
    }

    // add property bundles of the current application, directly or from contained jar files
    public boolean handleEvent( IDeploymentEvent event ) throws DeploymentHookException {

        boolean rval = false;

        // Other event types carry no entry name or stream and are ignored.
        if ( event instanceof IDeploymentEntryEvent ) {

        	IDeploymentEntryEvent entryEvent = ( IDeploymentEntryEvent ) event;
            String entryName = entryEvent.getEntryName();

            // An IOException while reading the jar is rethrown with the application and entry
            // name.
            if ( entryName.endsWith( ".jar" ) ) {
                try {
                    iterate( entryEvent, entryEvent.getInputStream() );
                }
                catch ( IOException e ) {
                    throw new DeploymentHookException( "Unable to read " + mm_appName + " - " + entryName, e );
                }
            }
            else
            if ( entryName.endsWith( ".properties" ) ) {
            	handlePropertyFile( entryEvent.getInputStream(), entryName );
            }
        }

        // rval is never changed, so this method always returns false.
        return rval;
    }

    /**
     * Only called for names ending in ".properties", so a dot is always found. For example,
     * "com/x/texts_de.properties" becomes "com.x.texts_de".
     */
    void handlePropertyFile( InputStream is, String entryName ) throws DeploymentHookException {
        int pos1 = 0;
        int pos2 = entryName.lastIndexOf(".");
        String fileName = entryName.substring(pos1,pos2);
        fileName = fileName.replace('/','.');
        handleEntry(is, fileName );
    }

    void handleEntry( InputStream is, String entryName ) throws DeploymentHookException {

        for ( Iterator iter = mm_bundleNames.iterator(); iter.hasNext(); ) {

       	    String bundleName = ( String ) iter.next();

        	// A name matches either when it ends with the bundle name (the default-locale file) or
        	// when it contains the bundle name followed by '_' (a localized file).
        	if ( entryName.endsWith( bundleName ) || entryName.indexOf( bundleName + LOCALE_SEPARATOR ) != -1 ) {

                Locale locale = getLocaleFromEntryName(entryName,bundleName);
                Properties properties = new Properties();

            	try {
            	    properties.load( is );
            	}
            	catch( IOException e ) {
            		throw new DeploymentHookException( "Unable to load bundle " + mm_appName + " - " + bundleName, e );
            	}

            	try {
            	    storeBundle( bundleName, properties,locale );
            	}
            	catch( NamingException e ) {
            		throw new DeploymentHookException( "Unable to store bundle " + mm_appName + " - " + bundleName, e );
            	}
                // The stream can be read only once, so the first matching bundle wins. With a
                // HashSet, which of two matching names is checked first is not defined.
                break;
            }
        }
    }

    // store bundle through the resource bundle helper
    void storeBundle( String bundleName, Properties properties, Locale locale ) throws NamingException {
        ResourceBundleHelper.getInstance().putResourceBundle( mm_appName, bundleName, properties, locale);
    }

    // iterate over inputstream of the current jar
    // and handle all contained property files
    void iterate( IDeploymentEntryEvent entryEvent, InputStream is ) throws IOException, DeploymentHookException {

        ZipInputStream zis = null;

        try {
    		// Each getNextEntry positions the stream at that entry's data, so the handlers below
    		// read only the current entry.
    		zis = new ZipInputStream( is );

    		ZipEntry zipEntry;

            while ( ( zipEntry = zis.getNextEntry() ) != null ) {
        		String entryName = zipEntry.getName();

        		if ( entryName.endsWith( ".properties" ) ) {
        			// The ZipInputStream itself is passed, so properties.load consumes just this
        			// entry before the loop advances.
        			handlePropertyFile( zis, entryName );
                }
        	}
    	}
    	finally {
    		if ( zis != null ) {
    			// Closing the ZipInputStream also closes the jar stream it wraps.
    			zis.close();
    		}
    	}
    }
}
