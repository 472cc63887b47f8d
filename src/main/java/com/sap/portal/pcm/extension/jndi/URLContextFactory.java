package com.sap.portal.pcm.extension.jndi;

import com.sap.portal.pcm.admin.acl.IAcl;
import com.sap.portal.pcm.extension.acl.RootNodeAcl;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.acl.IAclManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

/*
 * Base class for ObjectFactories in charge of URL-like protocols<br/>
 * <ul>Its responsabilities:</ul>
 * <li>Definition of name and URL schemeId</li>
 * <li>Parsing of entry point path part (i.e. protocol:path)</li>
 * <li>Provide root object of particular context type</li>
 * <li>Access control</li>
 */
public abstract class URLContextFactory implements ObjectFactory {
	/**
	 * Schemeids constructor parameter to initialize the Context hierachy globally (of all active objects of the corresonding type)
	 *
	 */
	static public final int SHARED_CACHE = 0;

	/**
	 * Schemeids constructor parameter to initialize the Context hierachy per user id
	 *
	 */
	static public final int USER_ID_CACHE = 1;

	/**
	 * Schemeids constructor parameter to initialize the Context hierachy per session. 
	 * So, all identical Context nodes and objects in the same session will be represented by the same Context object 
	 *
	 */
	static public final int SESSION_CACHE = 2;
	
	/**
	 * Schemeids constructor parameter to initialize without caching. 
	 */
	static public final int CACHE_NONE = 3;
    
    public final String schemeId;
    public final PcmNameParser parser;
    public final int cacheLevel;
    private IAcl mm_rootNodeAcl;
    
    static{
        try{
	        // Runs once when the class is loaded, before any factory exists. Base permissions are
	        // registered first because the composite permissions below list them as members.
	        IAclManager aclManager = UMFactory.getAclManager("Pcm");
			
			aclManager.addPermission("admin_read", null);
			aclManager.addPermission("admin_write", null);
			aclManager.addPermission("end_user", null);
			
			List<String> readWriteMembers = new ArrayList<String>();
			readWriteMembers.add("admin_read");
			readWriteMembers.add("admin_write");
			aclManager.addPermission("admin_read_write", readWriteMembers);
			
			List<String> fullControlMembers = new ArrayList<String>();
			fullControlMembers.add("admin_read");
			fullControlMembers.add("admin_write");
			fullControlMembers.add("admin_read_write");
			aclManager.addPermission("admin_full_control", fullControlMembers);
			
			List<String> admin_ownerMembers = new ArrayList<String>();
			admin_ownerMembers.add("admin_full_control");
			aclManager.addPermission("admin_owner", admin_ownerMembers);
			
            // Only missing members are added to "owner", so a later load against the same ACL
            // manager adds no duplicates. A null member list counts as having no members.
            List ownerPermissionMembers = aclManager.getPermissionMembers("owner");
            if(ownerPermissionMembers==null || !ownerPermissionMembers.contains("admin_owner")){
                aclManager.addPermissionMember("owner", "admin_owner");
            }
            if(ownerPermissionMembers==null || !ownerPermissionMembers.contains("admin_full_control")){
                aclManager.addPermissionMember("owner", "admin_full_control");
            }
        }
        catch(UMException e){
            //try to continue...
            if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.ERROR)) {
                // The failure is only traced. Class initialization still completes, so factories
                // can be built even if permission registration failed.
                Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.ERROR, "URLContextFactory", e, "Permission registration failed in URLContextFactory()");                
            }
        }
    }

	/**
	 * Rejects any cache level other than the four constants, tracing before it throws and before
	 * any field is set.
	 */
	protected URLContextFactory(String urlSchemeId, int providerCacheLevel) {
		Logger.getLogger().trace(Logger.PcmExtensionTraceLevel.INFO, "","[" + getClass().getName() + "] Creating new URLContextFactory for scheme id:" + urlSchemeId);
		if (providerCacheLevel != SHARED_CACHE && providerCacheLevel != USER_ID_CACHE && providerCacheLevel != SESSION_CACHE && providerCacheLevel != CACHE_NONE) {
			Logger.getLogger().trace(Logger.PcmExtensionTraceLevel.ERROR, "URLContextFactory", "URLContextFactory() failed for provider " + urlSchemeId + " - illegal caching level: " + providerCacheLevel);
			throw new IllegalArgumentException("Illegal value for cache level");
		}
		this.schemeId = urlSchemeId;
		// The parser receives this factory before cacheLevel is assigned on the next line.
		this.parser = new PcmNameParser(this);
		this.cacheLevel = providerCacheLevel;
	}
	
	/**
	 * Defaults to one context hierarchy per user id.
	 */
	protected URLContextFactory(String urlSchemeId) {
		this(urlSchemeId, USER_ID_CACHE);
	}

	/**
	 * Only creates fresh root contexts. A non-null reference object is rejected, and name and
	 * nameCtx are ignored.
	 */
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
		if (obj != null) {
			throw new IllegalArgumentException();
		}
		return new GenericContext(this, environment);
	}

	
	/**
	 * The aspect "com.sap.portal.pcm.Semantics" yields the underlying domain object. Any other
	 * aspect, including null, yields the context itself.
	 */
	protected Object getRequestedAspect(ContextImpl ctx, String aspect) {
		if (aspect != null && aspect.equals("com.sap.portal.pcm.Semantics")) {
			//return pure domain object...
			return ctx.getTarget();
		}
		
		return ctx;
	}
	
	/**
	 * May be overwritten to provide custom interface implementations.
	 */
	public Object getCustomImplementation(ContextImpl ctx, String name) {
		return null;
	}
	
	/**
	 * Responsible for parsing of entry point part of a URL. Maps URL String into EntryPath
	 * Implenentors have to process exceptions, so the resulting object is valid.
	 */
	public abstract EntryPath parseEntryPath(String path);
	
	/**
	 * Is responsible for creation of the entry point object as described by the given EntryPath
	 */
	public abstract Object createEntryPoint(EntryPath entryPath, Hashtable env) throws TargetFailureException;

	/**
	 * Is responsible for retrieval of the given objects type
	 */
	public abstract ObjectMetaData getObjectType(Object target) throws TargetFailureException;

	public abstract LinkedHashMap getStaticCache();
	
	public Map getPermissionsMap(){
	    return null;
	}
	
	/**
	 * Built on the first call and reused afterwards. Synchronized so concurrent callers share one
	 * instance. The permissions map is null unless a subclass overrides getPermissionsMap.
	 */
	public synchronized IAcl getAclForRootNode() throws NamingException{
	    if(mm_rootNodeAcl==null){
	        mm_rootNodeAcl= new RootNodeAcl(getPermissionsMap());
	    }
	    return mm_rootNodeAcl;
	}
}
