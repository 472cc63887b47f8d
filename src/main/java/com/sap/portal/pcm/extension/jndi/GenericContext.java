package com.sap.portal.pcm.extension.jndi;

import java.security.Principal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A wrapping context of <code>ContextImpl<code>. The issue is that the real
 * context should be created according to the environment. But the environment is
 * only known on the first lookup and not in the <code>Context</code> creation
 * which is invoked by <code>InitialContext</code>.
 */
public class GenericContext extends EmptyContext {
	
	/**
	 * Upper bound on user keys in the provider's shared root cache; the least recently used keys
	 * are dropped first.
	 */
	private static final int MAX_SIZE = 100;
	private static final String CONSTANT_USER = "CONSTANT_USER";
	public final URLContextFactory provider;

	private Hashtable environment;

	public GenericContext(URLContextFactory provider, Hashtable environment) {
		this.provider = provider;
		this.environment = environment;
	}
	
        public Object lookup(String nameStr) throws NamingException {
            
	    // check if the context name begins with the scheme
		int pos = nameStr.indexOf(provider.schemeId + ":");
		// The scheme prefix must start the string; a missing prefix (-1) and a later match are
		// both rejected.
		if (pos != 0) {
			throw new NamingException("[" + getClass().getName()
					+ "] The url string '" + nameStr
					+ "' doesn't start with '" + provider.schemeId + ":'.");

		}
		
                // get another form of the name string
		nameStr = nameStr.substring(provider.schemeId.length() + 1);		
		// With a scheme "x", the name "x:a/b" has become "a/b" here.
		SimpleName name = (SimpleName) provider.parser.parse(nameStr);
		
		// check the prefix
		EntryPath entryPath = name.getEntryPath();

                
                
		Object userKey;
		// The cache level picks the cache key. Level 0 shares one set of roots among all users, 1
		// keys them by principal name (null without a principal), and 3 bypasses the cache. Any
		// other level, 2 included, fails.
		switch (provider.cacheLevel) {
                    
		    case 0:
		        userKey = CONSTANT_USER;
		        break;
		    case 1:
			Principal principal = (Principal) environment
				.get(Context.SECURITY_PRINCIPAL);
			userKey = principal == null ? null : principal.getName();
			break;
		    case 3:
			userKey = null;
			break;
		    default:
			throw new IllegalStateException("[" + getClass().getName()
                                + "] Illegal value for cache level: "
                                + provider.cacheLevel);
		}
		
                // convey the env. to services api
		ContextImpl.setEnvironment(environment);
		// test if we need to retrieve data right now
		// ignore cache
		boolean blockingRetrieveRequired = environment
			        .get("com.sap.portal.pcmExtension.blockingRetrieve") != null;
                
		// The blocking-retrieve flag drops every cached root of this user key, so they are rebuilt
		// from the entry point.
		if (blockingRetrieveRequired) {
			clearCachedRoot(userKey);
		}

		try {
			Context root;
			
			// Level 3 builds a fresh root for every lookup and never stores it.
			if (provider.cacheLevel == 3) {
			    
				Object entryPoint = provider.createEntryPoint(entryPath,
                                        environment);
				root = new ContextImpl(provider, entryPoint, entryPath);
				((ContextImpl) root).getAclHandle().setParentAclHandle(null);
			} else {

				root = getCachedRoot(userKey, entryPath);
			}

			// get the object
			Object obj;
			try {
				obj = root.lookup(name.getSuffix(0));
			} catch (InvalidCacheException e) {
				TargetFailureException cause = e.cause;
				// Fatal failures propagate unchanged. Non-fatal ones get exactly one retry with a
				// rebuilt root, and a second failure propagates.
				if (cause.isFatal) {
					throw e;
				} else {
					// rebuild the root and retry once
					if (provider.cacheLevel == 3) {
						Object entryPoint = provider.createEntryPoint(
								entryPath, environment);
						root = new ContextImpl(provider, entryPoint, entryPath);
						((ContextImpl) root).getAclHandle()
								.setParentAclHandle(null);
					} else {
						clearCachedRoot(userKey);
						root = getCachedRoot(userKey, entryPath);
					}
					obj = root.lookup(name.getSuffix(0));
				}
			}
			
			return obj;
		} catch (TargetFailureException e) {
			// Only the message is kept; the target failure is not chained.
			throw new NamingException(e.getMessage());
		}
	}

    /**
     * Returns the cached root context of the user for the entry path, creating
     * it if needed. The least recently used user caches are evicted.
     */
	private Context getCachedRoot(Object userKey, EntryPath entryPath)
	throws TargetFailureException
	{
	    Context context;

	    // Removing and re-putting the key moves it to the end of the insertion-ordered map, so
	    // iteration starts at the least recently used user.
	    LinkedHashMap roots = provider.getStaticCache();
		
		// Every read and write of the shared map holds its lock.
		synchronized (roots) {
		    
			Map userCache = (Map) roots.remove(userKey);
			if (userCache == null) {
			    
				userCache = new HashMap();
			}
			roots.put(userKey, userCache);

			String pathKey = entryPath.pathStr;
			Context root = (Context) userCache.get(pathKey);

			if (root == null) {
                            
				Object entryPoint = provider.createEntryPoint(entryPath, environment);
				root = new ContextImpl(provider, entryPoint, entryPath);
                ((ContextImpl) root).getAclHandle().setParentAclHandle(null);
				userCache.put(pathKey, root);

			} 
                        
			// Evicts from the oldest end until at most MAX_SIZE keys remain. With 101 keys only
			// the first is dropped, and the key just touched is last, so it survives.
			Iterator iter = roots.entrySet().iterator();
			while (iter.hasNext() && roots.size() > MAX_SIZE) {
				iter.next();
				iter.remove();
			}
			
			context = root;
		}
		return context;
        }

    private void clearCachedRoot(Object userKey) {
	    
	    LinkedHashMap roots = provider.getStaticCache();

		synchronized (roots) {
			roots.remove(userKey);
		}
	}
}
