/*
 * At the start of an application upload, this hook collects the resource bundle names that the
 * application's components declare, and hands back a ResourceBundleExtractor for them.
 * createHandler receives the deployment event and looks up the application descriptor through the
 * PortalModuleDescriptorManager given to the constructor. getDeclaredResourceBundles then gathers
 * the names from two configuration properties of each component. When no bundle is declared, null
 * is returned and the upload gets no handler from this hook.
 */
package com.sap.portal.prt.core.bundle;

import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.deployment.hook.DeploymentEvent;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IComponent;
import com.torberel.portal.prt.deployment.descriptor.IComponentList;
import com.torberel.portal.prt.deployment.hook.DeploymentEventType;
import com.torberel.portal.prt.deployment.hook.DeploymentHookException;
import com.torberel.portal.prt.deployment.hook.IDeploymentEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentHandler;
import com.torberel.portal.prt.deployment.hook.IDeploymentHook;

import java.util.HashSet;
import java.util.Set;

public class ResourceBundleDeploymentHook implements IDeploymentHook {

    private PortalModuleDescriptorManager pmdManager;

    public ResourceBundleDeploymentHook( PortalModuleDescriptorManager pmdManager ) {
        this.pmdManager = pmdManager;
    }

    /**
     * Returns an empty set for a null application. Null components and absent properties are
     * skipped. Because the result is a set, a name declared by two components, or under both
     * properties, is kept only once.
     */
    private Set getDeclaredResourceBundles( IApplication application ) {
        Set result = new HashSet();
        if ( application != null ) {

            IComponentList list = application.getComponents();
            for ( int i = 0; i < list.getLength(); i++ ) {
                IComponent component = list.item( i );

                if ( component != null ) {
                    String value = component.getConfiguration().getPropertyValue( "ResourceBundleName" );
                    if ( value != null ) {
                        result.add( value );
                    }
                    value = component.getConfiguration().getPropertyValue( "AdminResourceBundleName" );
                    if ( value != null ) {
                        result.add( value );
                    }
                }
            }
        }
        return result;
    }
    
	/**
	 * Only a DeploymentEvent of type BEGIN_UPLOAD that carries a non-null application name can
	 * yield a handler; every other event falls through to null.
	 */
	public IDeploymentHandler createHandler( IDeploymentEvent event ) throws DeploymentHookException {

           if ( event instanceof DeploymentEvent 
               && event.getType() == DeploymentEventType.BEGIN_UPLOAD ) {

	        String appName = (( DeploymentEvent ) event).getApplicationName();

	        if ( appName != null ) {
	            IApplication application = pmdManager.get( appName );
	            Set bundleNames = getDeclaredResourceBundles( application );
	            // The helper never returns null, so in practice this check only skips applications
	            // whose set of declared names is empty.
	            if ( bundleNames != null && bundleNames.size() > 0 ) {
	            	return new ResourceBundleExtractor( event.getApplicationName(), bundleNames );
	            }
	        }
	    }

        return null;
    }
}
