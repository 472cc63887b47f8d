/*
 * Builds JNDI initial contexts on the PCD and resolves component URIs to property content
 * providers through them. At class load, the static block runs setupFolders to create a
 * configuration folder path if it is missing; a failure there is only traced.
 * getPropertyContentProvider first looks up the name with a context that carries the end user as
 * principal. Only when trusted is set and that lookup raises a naming security error does it
 * repeat the lookup through getInitialContext, whose environment carries the service user from
 * getTechnicalUser when one exists. getJNDIProperties separately reads a per-module properties
 * file from disk.
 */
package com.sap.portal.prt.core;

import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Severity;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.jndisupport.InitialContext;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.registry.runtime.IPropertyContentProvider;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.session.IUserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;

/**
* This class provides internal handling of JNDI aspects
*/
public class PortalJNDIHelper {
	/**
	 * Environment key under which the end user is passed next to the security principal.
	 */
	private static final String PCD_PERSONALIZATION_PRINCIPAL = "com.torberel.portal.pcd.gl.personalization_principal";
         
	static {
        // A failure here is traced and swallowed, so class loading still completes even if the
        // folders were not created.
        try {                     
            setupFolders ("/com.sap.portal.system/configuration", "Configurations (Backward Compatibility)");
        } catch (Exception e) {
            SAPLogger.LOC_NAMING.traceThrowableT(Severity.ERROR,"Failed to create the PRT configuration context",e );
        }
	}
	
	
	
	
	/**
	 * Looks up the property content provider for the given URI.
	 *
	 * @param         user
	 * @param         uri
	 *
	 * @return        IPropertyContentProvider
	 */
	public static IPropertyContentProvider getPropertyContentProvider(IUserContext user, String uri) {
		return getPropertyContentProvider(user,uri,null,false);
	}
	
	/**
	 * Looks up the property content provider for the given URI.
	 *
	 * @param         user
	 * @param         uri
	 * @param			request: may be null
	 * @param			trusted: true, if access to iView is allowed through owner's privileges
	 *
	 * @return        IPropertyContentProvider
	 */
	public static IPropertyContentProvider getPropertyContentProvider(IUserContext user, String uri, IPortalComponentRequest request, boolean trusted) {
		if ( uri == null )
		return null;

		Object o = null;

		String name = uri;
		// A bare name with neither slash nor colon is expanded into a par URI: "foo" becomes
		// par:/applications/foo/components/default, while "a.b.c" splits at the last dot into
		// application "a.b" and component "c".
		if (name.indexOf("/") == -1 && name.indexOf(":") == -1) {
			int pos = name.lastIndexOf(".");
			if (pos == -1)
			name = "par:/applications/" + name + "/components/default";
			else
			name = "par:/applications/" + name.substring(0,pos) + "/components/" + name.substring(pos+1);
		}
		Context ic;
		try {
			// Any failure to build the user context is wrapped unchecked, so this method never
			// throws a checked exception.
			ic = getEndUserInitialContext(user);
		} catch (Exception e) {
			throw new PortalRuntimeException("Unexpected error - initial context not available: " + uri, e);
		}
		try {
			o = ic.lookup(name);
			// A null or wrongly typed result is thrown as PortalRuntimeException; the matching
			// catch clause below rethrows it unchanged.
			if (o == null || !(o instanceof IPropertyContentProvider))
			throw new PortalRuntimeException("The object found is not an IView: " + name);
			return (IPropertyContentProvider)o;
		} catch (NamingSecurityException nse) {
			// Without trusted, a security refusal for the end user is reported as access denied
			// and no second lookup happens.
			if (trusted) {
				// trusted access
				if (request != null) {
					// The requested uri is stored on the request under this key before the retry;
					// a null request skips this.
					request.putValue("acl.check.uri",uri);
				}
				try {
					ic = getInitialContext();
					o = ic.lookup(name);
					if (o == null || !(o instanceof IPropertyContentProvider))
					throw new PortalRuntimeException("The object found is not an IView: " + name);
					return (IPropertyContentProvider)o;
				} catch (NamingException ne) {
					// Any naming failure on the retry is reported as access denied, with the first
					// security exception as cause rather than the retry's own.
					throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"),nse);
				}
			} else 
				throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"),nse);
		} catch ( NameNotFoundException e ) {
			throw new PortalRuntimeException("iView not found: " + uri);
		} catch ( NamingException e ) {
			// A security error can also arrive as the root cause of another naming exception, and
			// it is then reported as access denied as well.
			if ( e.getRootCause() instanceof NamingSecurityException )
			throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"), e);
			else                                           
			throw new PortalRuntimeException("Unexpected error - Unable to get IView: " + uri, e);
		} catch ( PortalRuntimeException e ) {
			// PortalRuntimeException is unchecked, since it is thrown here without a throws
			// clause, so without this clause the Exception handler below would rewrap the
			// type-mismatch errors.
			throw e;
		} catch ( Exception e ) {
			throw new PortalRuntimeException("Unexpected error - Unable to get IView: " + uri, e);
		}
	}
	
    /**
     * Fetches the service user named pcd_service inside doPrivileged so that the user management
     * call runs with this code's permissions. A missing user yields null, and a checked failure is
     * traced and also yields null.
     */
    private static Object getTechnicalUser() {
        final String techUser = "pcd_service";
        Object serviceUser = null;
        try {
            serviceUser = (Object) AccessController.doPrivileged( new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    try {
                        return UMFactory.getServiceUserFactory().getServiceUser( techUser, false );
                    } catch( NoSuchUserException nsu ) {
                    }
                    return null;
                }
            } );
        } catch( PrivilegedActionException ex ) {
            SAPLogger.LOC_DEPLOYMENT.traceThrowableT(Severity.ERROR,"Getting technical user failed", ex);
        }
        return serviceUser;
    }
     
	/**
	 * Loads WEB-INF/properties/jndiprovider.properties below the given directory.
	 *
	 * @param         portalModule
	 * @param         file
	 *
	 * @return        Properties, or null if the file is missing or unreadable
	 */
	public static Properties getJNDIProperties(String portalModule, File file) {
                          
		// Descends one directory level at a time and returns null at the first level that does not
		// exist.
		file = new File(file, "WEB-INF");
		if (! file.exists())
		return null;
		file = new File(file, "properties");
		if (! file.exists())
		return null;
		file = new File(file, "jndiprovider.properties");
		if (! file.exists())
		return null;
		FileInputStream is = null;
		Properties jndiProperties = null;
		// On a read error the stream is closed and null is returned, so callers see the same
		// result as for a missing file.
		try {
			is = new FileInputStream(file);
			jndiProperties = new Properties();
			jndiProperties.load(is);
		} catch (IOException e) {
			SAPLogger.LOC_DEPLOYMENT.traceThrowableT(Severity.ERROR, "can't access to file: " + file.getAbsolutePath(), e);
			try {
				if (is != null)
				is.close();
			} catch (IOException e2) {}
			return null;
		}          
		// Close errors after a successful load are ignored, and the loaded properties are still
		// returned.
		try {
			if (is != null)
			is.close();
		} catch (IOException e) {}
		return jndiProperties;
	}
	
	/**
	 * Passing null makes the overload build a fresh environment with the technical user as
	 * principal.
	 */
	public static Context getInitialContext() throws NamingException {
        return getInitialContext(null);
    }
	
	
    /**
     * Walks the path one component at a time from the PCD root, descending into each existing
     * folder and creating each missing one. When a title is given, it is set as both the title and
     * the description of created folders. Any lookup failure, not only a missing name, leads to a
     * create attempt, and that attempt's NamingException propagates to the caller.
     */
    public static void setupFolders(String path, String title) throws NamingException {
        IPcdContext currentContext = getRootPcdContext();
        Name cn = new CompositeName(path);
        for (int i=0; i < cn.size(); i++) {
            String folderName = cn.get(i);
            // A leading slash yields an empty first component, as in "/a/b", and empty components
            // are skipped.
            if (folderName.length()==0)
                continue;
            try {
                currentContext = (IPcdContext) currentContext.lookup(folderName);
            } catch (NamingException e) {
                if (title != null) {              
                    IPcdAttributes attributes = PcdAccess.getPcdUtils().createPcdAttributes();
                    attributes.put("com.sap.portal.pcm.Title", title);
                    attributes.put("com.sap.portal.pcm.Description", title);
                    currentContext = (IPcdContext) currentContext.createSubcontext(folderName, attributes);
                } else {
                    currentContext = (IPcdContext) currentContext.createSubcontext(folderName);
                }
            }
        }
    }
                  
    public static IPcdContext getRootPcdContext() throws NamingException {
        Context ic = PortalJNDIHelper.getInitialContext();
        // The empty name resolves to the root context itself, which is cast to IPcdContext.
        return (IPcdContext)ic.lookup("");
    }
          
	protected static Context getEndUserInitialContext(IUserContext user) throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
		boolean debug = false;
		if (debug) {
			if (user != null) {
				env.put(Context.SECURITY_PRINCIPAL, user.getUniqueName());
				
				env.put(PCD_PERSONALIZATION_PRINCIPAL, user);
			}
		} else {
			// The user object itself becomes the principal. With a null user no principal is set,
			// and no technical user is substituted, unlike in getInitialContext.
			if (user != null) {
				env.put(Context.SECURITY_PRINCIPAL, user);                    
				env.put(PCD_PERSONALIZATION_PRINCIPAL, user);
			}
		}
		env.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.jndi.Runtime");
		return new InitialContext(env);
	}

        
   
    /** Gets the initial context of the PCD.
     * 
     *  @param <code>env</code> overhead environment for the context
     *  @return the initial context
     *  @throws <code>NamingException</code> naming exception
     */
    public static Context getInitialContext(Hashtable env) throws NamingException {
        boolean setUser = false;
        Hashtable myEnv; 
        if (env == null) {
            myEnv = new Hashtable(); 
            setUser = true;
        } else {
            // The caller's table is cloned, so the additions below do not change it.
            myEnv = (Hashtable)env.clone();
            // With a caller environment, the technical user is attached only when no principal is
            // present and the entry keyed by PortalRegistry's class name equals PortalRegistry's
            // own class loader.
            if ((myEnv.get(Context.SECURITY_PRINCIPAL) == null) && PortalRegistry.class.getClassLoader().equals(myEnv.get(PortalRegistry.class.getName())))
                setUser = true;
        }                   
        if (setUser) { 
            Object user = getTechnicalUser();
            if (user != null) {
                myEnv.put( Context.SECURITY_PRINCIPAL, user); 
            }      
        } 
        // A requested aspect set by the caller is kept; only a missing one defaults to the runtime
        // aspect.
        if (myEnv.get("com.sap.portal.jndi.requested_aspect") == null) {
            myEnv.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.jndi.Runtime");
        }
        // The factory is always overwritten, so a caller-supplied factory has no effect.
        myEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        return new InitialContext(myEnv);
    }
}
