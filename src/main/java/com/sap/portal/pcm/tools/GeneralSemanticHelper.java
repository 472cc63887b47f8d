package com.sap.portal.pcm.tools;

import com.sap.portal.pcm.NewObjectDescriptor;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.srvUser.IServiceUserFactory;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdGlService;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.pcd.gl.PcdSearchControls;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IComponent;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.IServiceContext;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * General logic which can be used by different semantics.
 */
public class GeneralSemanticHelper{
	
	public static final String PCD_SCHEMA = "pcd:";
	
	/** COMPONENT-INF BASEPATH property name - concatenated ids with separator */
	public static final String ATTR_SEARCH_BASE_PATH  = "SearchBasePath";
	public static final String ATTR_SEARCH_APPS_CATEGORY   = "SearchAppsCategory";
	public static final String COMPONENT_TYPE_50 = "ComponentType";
	public static String APP_REPOSITORY_COMPONENT_OCLASS = "com.torberel.portal.application.applicationrepository.Component";
	
	// possible return values for getUrlType
	public static final int EMPTY_URL = 0;
	public static final int PCD_URL   = 1;
	public static final int PAR_URL   = 2;
	public static final int WD_URL    = 3;
	public static final int GPAL_URL  = 4;
	public static final int COP_URL   = 5;

	protected static final String PAR_PCD_APPLICATION_URL = "pcd:com.sap.portal.system/applications";
	protected static final String PAR_PCD_ARCHIVE_URL     = "pcd:com.sap.portal.system/archives";

	public static final String PROPERTY_ADMIN_RESOURCE_BUNDLE = "AdminResourceBundleName";

	protected static Hashtable<String, Object> m_env = null;

	protected IServiceContext m_serviceContext = null;

	private static PPLogger m_pLogger = new PPLogger("/Server", "com.sap.portal.ivs.semantic.iViewService");

	/**
	 * Constructor for the class <code>GeneralSemanticHelper</code>. 
	 */
	public GeneralSemanticHelper() {  
		// m_env is static, so every new instance replaces the table that all instances share.
		m_env = new Hashtable<String, Object>();
		m_env.put("java.naming.factory.initial", "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
	}
	
	/**
	 *Set the ServiceContext
	 */
	public void init(IServiceContext serviceContext) {
		m_serviceContext =serviceContext;
	}

	public IServiceContext getContext() {
		return m_serviceContext;
	}

	public static IPcdContext getPcdContext(String path) throws NamingException {
		// A fresh environment is built on each call. It does not use m_env, so this static method
		// works without an instance.
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put("java.naming.factory.initial", "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
		// Hashtable rejects a null value, so when no technical user is found this put throws
		// NullPointerException before any lookup.
		env.put("java.naming.security.principal", getTechnicalUser());
		env.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcd.gl.PersistencyAspect");
		return (IPcdContext) (new InitialContext(env)).lookup(path);
	}
	/**
	 * Removes the "pcd:" schema from the beginning of the given system id.
	 * Otherwise returns the original parameter.
	 *
	 * @param    systemId            an original system id
	 *
	 * @return the path for a given system id without schema
	 */  
	public static String removePcdSchema(String systemId) {
		String res = systemId;
	    // A bare "pcd:" is returned unchanged rather than stripped. Example: "pcd:a/b" gives
	    // "a/b", and "a/b" stays "a/b".
	    if (systemId.startsWith(PCD_SCHEMA) && systemId.length() > PCD_SCHEMA.length()) {
			res = systemId.substring(PCD_SCHEMA.length());
	    }
	    return res;
	}
	/**
	 *
	 * Adds a new attribute and the attribute's type to an attribute 
	 * map if it is missing.
	 * The attribute type is only set if the PAR file does not define this 
	 * attribute.
	 * 
	 * @param    a_Desc              descriptor that contains the Map
	 * @param    a_Property          the attribute to set
	 * @param    a_DefaultValue      the value of the attribute 
	 * @param    a_Type              the type of the attribute
	 */  
	
	public static void addDefaultUnitAttribute(NewObjectDescriptor a_Desc, String a_Property, String a_DefaultValue, String a_Type) throws NamingException {
		if (a_Desc != null) {
			Map attMap = a_Desc.getAttributeMap();
			// A key that is mapped to null counts as missing, so both the value and its type are
			// set for it.
			if (attMap.get(a_Property) == null) {
				a_Desc.putAttribute(a_Property, a_DefaultValue);
				//set the actual property only if the par has no entry for this property
				a_Desc.putMetaAttribute(a_Property, "type", a_Type);
			}
		}
	}
	/**
	 * Merges two attribute sets, combining the values of any attributes
	 * that appear in both attribute sets. 
	 * Any distinct values between attributes are preserved and duplicate 
	 * values are elimated.
	 * The method works by performing an unordered search through outAttS
	 * for each attribute imported from inAtts. 
	 * If the attribute is found its value is combined with that of the imported 
	 * attribute.
	 *
	 * @param    outAtts             the Attributes to merge with
	 * @param    inAtts              the Attributes to merge
	 */  
	public static Attributes mergeAttributes(Attributes outAtts, Attributes inAtts) throws NamingException {
		// A non-null outAtts is changed in place and returned. When outAtts is null, a clone of
		// inAtts is returned, so later edits don't touch inAtts.
		Attributes returnatts = outAtts;
		if (inAtts != null) {
			if (returnatts == null) {
				returnatts = (Attributes)inAtts.clone(); 
				//no attributes set yet. 
				//clone for the case of further 
				//modifications of this attribute set
			} else {
				// Each attribute taken from inAtts is extended in place with the values it lacks
				// from the matching outAtts attribute, then replaces that attribute. Example: out
				// a={1,2} and in a={2,3} give a={1,2,3}, with no value twice.
				NamingEnumeration en = inAtts.getAll();
				while(en.hasMore()) {
					Attribute mergeAtt = (Attribute) en.nextElement();
					Attribute mOutAtt = returnatts.get(mergeAtt.getID());
					if (mOutAtt != null) { 
						//merge values
						NamingEnumeration enValues = mOutAtt.getAll();
						while (enValues.hasMore()) {
							Object value = enValues.next();
							if (!mergeAtt.contains(value)) { 
								mergeAtt.add(value); 
							}
						}
					}
					returnatts.put(mergeAtt);
				}
			}
		}
		return returnatts;
	}
	/**
	 * Return the target of a DeltaLink for a given template.
	 */
	
	public String getTargetDL(DirContext templateCtx) {
		// This cast is outside the try, so a context that isn't an IPcdContext throws
		// ClassCastException to the caller.
		IPcdContext template = (IPcdContext)templateCtx;
		IPcdAttributes attrs = null;
		try {
			attrs = (IPcdAttributes)template.getAttributes("");
			IPcdAttribute isDeltaLinkAttr = (IPcdAttribute)attrs.get("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
			if (isDeltaLinkAttr == null) {
				return null;
			}
			// A null value here throws NullPointerException, which the catch below turns into a
			// null result.
			Boolean isDeltaLink = (Boolean)isDeltaLinkAttr.get();
			if (!isDeltaLink.booleanValue()) {
				return null;
			}
			IPcdAttribute deltaLinkTarget = (IPcdAttribute)attrs.get("com.sap.portal.pcd.gl.xfs.dl.TargetUrl");
			if (deltaLinkTarget == null) {
				return null;
			}
			String target = (String)deltaLinkTarget.get();
			//paranoia check
			if (target == null || target.trim().equals("")) {
				return null;
			}
			return target;
		} catch (Exception e) {
			m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".getTargetDL", "Failed to obtain delta link target");
			m_pLogger.traceThrowableT(TracingConsts.DEBUG,"Failed to obtain delta link target",  e);
		}
		return null;
	}
	/** 
	 *
	 *  PCD/JNDI Auxilary Methods
	 *
	 */
	public Hashtable getEnvironment(IPrincipal user) {
		// The table is cloned so the principal never lands in the shared m_env. A null user is
		// skipped because Hashtable rejects null values.
		Hashtable env = (Hashtable)m_env.clone();
		if (user != null) {
			env.put("java.naming.security.principal", user);
		}
		return env;
	}
	public IPcdContext getPcdContext(Context nameCtx, String name) throws NamingException {
		IPcdContext pcdContext = null;
		String factories = null;
		// If the environment can't be read, factories stays null, and the setting is removed
		// afterwards instead of restored.
		try {
			if (nameCtx.getEnvironment().containsKey("java.naming.factory.object")) {
				factories = nameCtx.getEnvironment().get("java.naming.factory.object").toString();
			}   
		} catch (NamingException e) {
		}
		// For this lookup only, the object-factory list is set to the marker "__IPcdContext__" so
		// that the result comes back as an IPcdContext. Afterwards the caller's earlier list is
		// restored on both contexts, or removed from both when there was none.
		nameCtx.removeFromEnvironment("java.naming.factory.object");
		nameCtx.addToEnvironment("java.naming.factory.object", "__IPcdContext__");
		pcdContext = (IPcdContext)nameCtx.lookup(name);
		if (factories == null) {
			pcdContext.removeFromEnvironment("java.naming.factory.object");
			nameCtx.removeFromEnvironment("java.naming.factory.object");
		} else {
			pcdContext.addToEnvironment("java.naming.factory.object", factories);
			nameCtx.addToEnvironment("java.naming.factory.object", factories);
		}
		return pcdContext;
	}
	/**
	 * Retrieve the user entry with cache perspective used for Portal access.
	 * Call is done with rights by ServiceUserFactoy.
	 * 
	 * @return      Object with user entry
	 */
	public static Object getTechnicalUser() {
		Object serviceUser = null;
		try {
			// doPrivileged runs the lookup with this class's permissions instead of the caller's.
			// Both a failed lookup and a null service user end in the logged null return below.
			serviceUser = AccessController.doPrivileged(new PrivilegedExceptionAction() {
		    	public Object run() throws UMException {
		    		IServiceUserFactory fact = UMFactory.getServiceUserFactory();
		    		Object obj = fact.getServiceUser("pcd_service");
		    		return obj;  // return serviceUser object
		    	}
		    });
			if (serviceUser != null) {
		    	return serviceUser;
			}
		} catch (PrivilegedActionException ex) {
			m_pLogger.traceThrowableT(TracingConsts.DEBUG, "GeneralSemanticHelper.getTechnicalUser", ex);
		}
		m_pLogger.trace(TracingConsts.DEBUG,"GeneralSemanticHelper.getTechnicalUser", "Failed to get a tecnichal user");
		return null;
	}
	/**
	 * returns id or app.par url
	 */
	public boolean isApplicationId(String id) {
		String tmpId = new String(id);
		tmpId = tmpId.toLowerCase(Locale.ENGLISH);
		if (tmpId.startsWith("par:")) return true;
		if (tmpId.startsWith("pcd:")) {
			tmpId = tmpId.substring(4);
		}
		while (tmpId.startsWith("/")) {
			tmpId = tmpId.substring(1);
		}
		if (tmpId.startsWith("com.sap.portal.system/applications")||
			tmpId.startsWith("com.sap.portal.system/archives")) {
			return true;
		}
		return false;
	}
	/**
	 * Check if the given id is a pcd path
	 */
	public boolean isPcdUrl(String url) {
		String tmpUrl = new String(url);
		tmpUrl = tmpUrl.toLowerCase(Locale.ENGLISH);
		// "pcd:" paths into the application or archive folders count as PAR, not PCD. Matching
		// ignores case and leading slashes.
		if (tmpUrl.startsWith("pcd:")) {
			String tmpId = tmpUrl.substring(4);
			while (tmpId.startsWith("/")) {
				tmpId = tmpId.substring(1);
			}
			if (tmpId.startsWith("com.sap.portal.system/applications")||
				tmpId.startsWith("com.sap.portal.system/archives")) {
				return false;
			}
			return true;
		}
		//now check if we have any protocol at the beginning
		int idx = tmpUrl.indexOf(":");
		if (idx == -1) {
			return true;
		}
		return false;
	}
	/**
	 * Check if the given id is a par path.
	 * It is of the following form(s):
	 *    par:<APPNAME>/<PATH> or
	 *   pcd:com.sap.portal.system/applications/<APPNAME> or
	 *   pcd:com.sap.portal.system/applications/<APPNAME>/<PATH> or
	 *   pcd:com.sap.portal.system/archives/<APPNAME> or		 
	 *   pcd:com.sap.portal.system/archives/<APPNAME>/<PATH>
	 */
	public boolean isPAR(String url) {
		String tmpId = new String(url);
		tmpId = tmpId.toLowerCase(Locale.ENGLISH);
		if (tmpId.startsWith("par:")) return true;
		if (tmpId.startsWith("pcd:")) {
			tmpId = tmpId.substring(4);
		}
		while (tmpId.startsWith("/")) {
			tmpId = tmpId.substring(1);
		}
		if (tmpId.startsWith("com.sap.portal.system/applications")||
			tmpId.startsWith("com.sap.portal.system/archives")) {
			return true;
		}
		// Past the prefix checks the result is always false. Parsing here only serves to log names
		// that CompositeName rejects, such as ones with an unmatched quote.
		try {
			Name name = new CompositeName(url);
			if (name.size() == 1) {
				//No path delimiter. The name should be: par:<APPNAME>;<PATH>
				return false;
			} else {
				return false;
			}
		} catch (InvalidNameException e) {
			//one should never get here
			m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".isPAR", "Failed to check url '{0}'", url);
			m_pLogger.traceThrowableT(TracingConsts.DEBUG, "Failed to check url " + url,  e);
		}
		return false;
	}
	//THIS SHOULD BE PARSED FROM THE <mime> BLOCK FROM THE PAR FILE!!
	//Returns the TextType if the attribute has type a string attribute 
	//Returns null otherwise
	public String getMetaAttributeTextType(String id) {
		//descr
		if ("plainDescription".equals(id))
			return "XFLD"; //Short Text
			//descr_long
		if ("longDescription".equals(id))
			return "YDES"; //Descr
			//keywords
		if ("category".equals(id))
			return "XLST"; //List of texts (CRLF)
			//validValueTitle;
		if ((id != null) && (id.startsWith("validValueTitle")))
			return "XLST"; //List of texts (CRLF)
		return null;
	}
	public Context getPcdInitialContext(Hashtable env) {
		try {
			Context initialContext = new com.torberel.portal.prt.jndisupport.InitialContext(env);
			// Any failure is logged and turned into null, so callers must check the result.
			return (Context)initialContext.lookup("pcd://");
		} catch (Exception e) {
			m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".getPcdInitialContext", "Failed to get PCD InitialContext");
			m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".getPcdInitialContext",  e);
		}
		return null;
			
	}
	/**
	 * Creates Context in 'Portal System' folder.
	 */
	public Context createSystemContext(IPrincipal user) throws NamingException {
		Context systemCtx = null;
		Context initialCtx = getPcdInitialContext(getEnvironment(user));
		String systemFolder = "com.sap.portal.system";
		// Only NameNotFoundException leads to creation of the folder; any other NamingException
		// reaches the caller.
		try {
			systemCtx = (Context)initialCtx.lookup(systemFolder);
		} catch (NameNotFoundException e) {
		}
		if (systemCtx == null) {
			systemCtx = initialCtx.createSubcontext(systemFolder);
		}
		return systemCtx;
	}
	/**
	* Converts a pcd url to JNDI id format.
	* 
	*/  
	public String urlToId(String id) {
		// A first component ending in ':' is dropped and the rest is converted again. Example:
		// "pcd:/a/b" becomes "a/b". A prefix that runs on past the colon keeps that inner part as
		// the first segment: "pcd:x/y" becomes "x/y".
		try {
			//trying to extract protocol name from the given id.
			Name name   = new CompositeName(id);
			String prefix = name.get(0);
			int len = prefix.length();
			int idx = prefix.indexOf(":");
			if (idx == len - 1) {
				String tmp = name.getSuffix(1).toString();
				return urlToId(tmp);
			} 
			if (idx > -1 && idx < len - 1) {
				//we have inner protocol in the name so we process it as an id
				String tmp = prefix.substring(idx + 1);
				return tmp + "/" + name.getSuffix(1).toString();
			} 
		} catch (Exception e) {
			//just ignore it. The input string is a valid id.
			m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".uroToId", "Failed to convert url: {0}", id);
			m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".urlToId",  e);
		}
		// Input without a protocol, or input that CompositeName can't parse, is returned
		// unchanged.
		return id;
	}
	/**
	 * Search PCD for template, iviews or worksets using the parameters definied in a
	 * SearchOptions object;
	 * The SearchOptions object must be initialized with the following parameters:
	 * - basePaths
	 * - SearchControls
	 * - Attributes
	 * Errors are logged; the results collected so far are returned.
	 */
	public NamingEnumeration searchPcd(SearchOptions options, Hashtable env) {
		SearchResultEnumeration filteredResults = new SearchResultEnumeration(m_pLogger);
		//Get the search control
		PcdSearchControls controls = (PcdSearchControls)options.getSearchControls();
		// This sets the flag on the caller's own controls object, so it stays set after the
		// search.
		controls.setReturningObjFlag(true); 
		Attributes attrs = options.getAttributes();
		//Logon to PCD 
		IPcdContext pcdCtx = null;
		NamingEnumeration ne = null;
		//----get PcdContext Object
		try { 
			pcdCtx = (IPcdContext)getPcdInitialContext(env); 
		} catch (Exception e) {
			m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".searchPcd", "Failed to get PCD initial context");
			m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".searchPcd",  e);
		}
		if (pcdCtx != null) {
			String paths[] = options.getBasePaths();
			if (paths == null) {
				paths = getSearchBasePaths();
			}
			//Search the list of available Base Paths
			for (int i=0;i<paths.length;i++) {
				try {
					String path = paths[i];
					String   normalizedPath = urlToId(path); 
					ne = pcdCtx.search(normalizedPath, attrs, controls);
					// Results are tagged with the path as given, not with the normalized id.
					filteredResults.init(ne, path);
				} catch (Exception e) {
					//not initialized results cannot be returned back
					m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".searchPcd", "Failed to search PCD");
					m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".searchPcd",  e);
				}
			}
		}
		// If the initial context could not be obtained, the enumeration comes back with no
		// results.
		return filteredResults;
	}
	/**
	 * Helper function to get the search base path from propertis.
	 */
	protected String[] getSearchBasePaths() {
		// init must have run first, because m_serviceContext is read here. A missing or empty
		// property gives an empty array.
		String searchBasePath = m_serviceContext.getPropertyValue(ATTR_SEARCH_BASE_PATH);
		Attributes result = new BasicAttributes();
		if (searchBasePath != null && searchBasePath.length() > 0) {
			String path = null;
			int idx = 0;
			int lastIdx = 0;
			// The property holds ':'-separated ids, for example "a:b:a", which gives the ids a and
			// b. Using them as attribute ids folds exact duplicates together. The order of the
			// returned array follows getIDs and is not the property's order.
			while (idx != -1) {
				idx = searchBasePath.indexOf(":", lastIdx);
				if (idx != -1) {
					path = searchBasePath.substring(lastIdx, idx);
					lastIdx = idx + 1;
				} else {
					path = searchBasePath.substring(lastIdx);
				} 
				result.put(path, "");
			}
		}               
		return new ArrayConverter(result.getIDs()).getArray();
	}
	/**
	 * Concatenate two parts:
	 *   - a parent in namespace objects and
	 *   - a child (either relative path, inner key or absolute path form root).
	 */
	public static String concatinateChildToParent(String pParentNameInNamespace, String pChildNameInNamespace) {
		// Examples: ("pcd:", "/a") gives "pcd:a", ("", "/a") gives "a", ("p", "/a") gives "p/a",
		// and ("p", "a") gives "p/a". A null parent or child throws NullPointerException.
		String result = "";
		
		//Test for a parent that is just pcd:
		if (pParentNameInNamespace.equals(PCD_SCHEMA)) {
			//check for "/" at the beginning of the child name
			if (pChildNameInNamespace.startsWith("/")) {
				//Remove "/"
				result = pParentNameInNamespace + pChildNameInNamespace.substring(1);
			} else {
				result = pParentNameInNamespace + pChildNameInNamespace;
			}
		} else {
			//check for "/" at the beginning of the child name
			if (pChildNameInNamespace.startsWith("/")) {
				if (pParentNameInNamespace.equals("")) {
					//Remove "/"
					result = pChildNameInNamespace.substring(1);
				} else {
					result = pParentNameInNamespace + pChildNameInNamespace;
				}
			} else {
				if (pParentNameInNamespace.equals("")) {
					result = pChildNameInNamespace;
				} else {
					result = pParentNameInNamespace + "/" + pChildNameInNamespace;
				}
			}
		}
		return result;  
	}
	/**
	 * Converts a URL of an PAR application to the GPAR format.
	 * 
	 * The input should be placed wether in PAR URL format
	 * <b>par:&lt;application_name&gt;/&lt;tab_name&gt;/&lt;folder_name&gt;/&lt;role_name&gt;/&lt;iview_name&gt;</b>
	 * or in pcd (old type) format
	 * <b>pcd:com.sap.portal.system/applications/&lt;application_name&gt;/archive...</b>
	 * 
	 * The URL format of GPAR format is
	 * <b>gpar:/&lt;application_name&gt;/&lt;component_name&gt;</b>
	 * 
	 * @param originalPath a URL of an application.
	 * @return a URL of an application in GPAR format.
	 */
	
	public static String convertUrlToGPAR(String originalPath) {
		String application, component;
		// Any input starting with "gpar" is returned as is, with or without a colon.
		if (originalPath.startsWith("gpar"))
			return originalPath;
	
		if (originalPath.startsWith("par:") || originalPath.startsWith("pcd:com.sap.portal.system/applications")) {
			// Example: "pcd:com.sap.portal.system/applications/app/components/comp" gives
			// "gpar:/app/comp". The application is the segment after "applications" and the
			// component is everything after "components/". A "par:app/comp" URL without
			// "/applications/" gives "gpar:/app/comp".
			boolean isParUrl = originalPath.startsWith("par:") && !originalPath.startsWith("par:/applications/");
			int applicationPlace = isParUrl ? originalPath.indexOf(':') : originalPath.indexOf('/', originalPath.indexOf("applications"));
			int closeApplication = originalPath.indexOf('/', applicationPlace + 1);
			int componentPlace = isParUrl ? closeApplication : originalPath.indexOf('/', originalPath.indexOf("components"));
			application = originalPath.substring(applicationPlace + 1, closeApplication);
			component = originalPath.substring(componentPlace + 1);      
			return "gpar:/" + application + "/" + component;
		}
		else if (originalPath.startsWith("pcd:com.sap.portal.system/archives")) {
			// Example: "pcd:com.sap.portal.system/archives/app.par" gives "gpar:/app/default".
			int archivePlace = originalPath.indexOf('/', originalPath.indexOf("archives"));
			application = originalPath.substring(archivePlace + 1);
			if (application.endsWith(".par"))
				application = application.substring(0, application.length() - 4);
	    
			component = "default";
			return "gpar:/" + application + "/" + component;
		}
		else if (originalPath.startsWith("webdynpro:")) {
			// Empty segments are skipped. Example: "webdynpro:/vendor/dc/app/var" gives the tokens
			// "webdynpro:", vendor, dc, app, var, and the result is "gwd:/dc/app_var". Tokens
			// after the fifth are ignored.
			StringTokenizer stringTokenizer = new StringTokenizer(originalPath, "/");
			int numOfTokens = stringTokenizer.countTokens();
			// At least five "/"-separated tokens are needed: the dc, application and variant names are taken from the 3rd to 5th token
			if (numOfTokens < 5)  
				return originalPath;
			String[] tokens = new String[numOfTokens];
	    
			int i = 0;
			while (stringTokenizer.hasMoreTokens()) {
				tokens[i] =  stringTokenizer.nextToken();
				i++;
			}
			String wd_tech = tokens[0];
			String vendor = tokens[1];
			String dc = tokens[2];
			String applicationName = tokens[3];
			String variantName = tokens[4];
			return "gwd:/" + dc + "/" + applicationName + "_" + variantName;
		}
		return originalPath;
	}
	
	/**
	 * Returns a valid name for creating an object in the given context.
	 * The way it works is: 
	 * A valid name is construted by adding an integer to the newName. 
	 * If there already is an object with that name in the parentCtx this process
	 * is repeated until a valid newName is created. The first integer is 1 !
	 * For example: "Default Layout" -> "Default Layout1"
	 * 
	 * A LIMIT of 999 creations is set - if the "first" 999 names are already
	 * used anywhere, null is returned.
	 * A returned null should result in a "Object already exists" exception.
	 */
	public static String getValidNewName(Context parentCtx, String newName) {
		String tmpName = null;
		boolean ok = false;
		// The bare newName is never tried; the first candidate is newName + "1". Example: if
		// "Default Layout1" and "Default Layout2" exist, "Default Layout3" is returned. Any
		// NamingException from lookup counts as the name being free.
		for (int i = 1; !ok && i < 1000; i++) {
			tmpName = newName + i;
			try {
				parentCtx.lookup(tmpName);
			} catch (NamingException ne) {
				// should be obj does not exist error
				ok = true;
			}
		}
		if (ok)
			return tmpName;
		else
			return null;
	}

	/**
	* Get the logged in user's locale. 
	* If no user is logged in the default locale 
	* (english) is returned. 
	* @return the Locale of the logged in user
	*/
	public static Locale getLoggedInUsersLocale() {
		// The fallback is Locale.ENGLISH, used when no user is logged in or the user has no
		// locale.
		Locale locale = Locale.ENGLISH;
		IUser user =  UMFactory.getLogonAuthenticator().getLoggedInUser();
		if (user != null) {
			Locale tmpLocale = user.getLocale();
			if (tmpLocale != null) {
				locale = tmpLocale;
			}
		}
		return locale;
	}
	
	/**
	 * If the layout references an admin resource bundle, generate the URL of this Bundle.
	 * 
	 * The URL points to a dynamic bundle generated from the art database and has the following format:
	 *  pcd:com.sap.portal.system/resource_bundles/<app_name>/<bundle_name>
	 * 
	 * @param sourceUrl  is the url of the bundle of the layout
	 * 
	 * @return the url of the additional admin resource bundle. 
	 * Returns null in case the resource bundle is not specified or if the bundle is not found 
	 */
	public static String getAdminResourceBundleURL(String sourceUrl, PPLogger logger) {
		String bundleUrl = null;
		int idx;
		// Example: ".../gpar/app/comp" gives application "app" and component "comp". A '/' must
		// follow the application name, otherwise substring throws StringIndexOutOfBoundsException.
		if (sourceUrl != null && (idx = sourceUrl.indexOf("/gpar/")) != -1) {
			String value = sourceUrl.substring(idx + "/gpar/".length());
			String applicationName = value.substring(0, value.indexOf("/"));
			String componentName = value.substring(value.indexOf("/") + 1);

			String arbName = hasAdminResourceBundle(applicationName, componentName);
			// An empty bundle name is treated like a missing one, and null is returned.
			if (arbName != null && !arbName.equals("")) {
				StringBuffer sb = new StringBuffer();
				sb.append("pcd:com.sap.portal.system/resource_bundles/").append(applicationName).append("/").append(arbName);
				bundleUrl = sb.toString();
			}
		}
		return bundleUrl;
	}
	/**
	 * Checks if there is an admin resource bundle (arb) to be used. A LA can point to an optional ARB. If an ARB file exists it needs to be accessible as Local Bundle.
	 * The Bundle has a name which is set via the component properties in the PAR archive and the corresponding file must exist in the PAR file.
	 * If no property 'AdminResourceBundleName' is defined in the component properties, there is no ARB to be used.
	 * 
	 * @param applicationName is the application name
	 * @param componentName is the component name
	 * @return is the name of the admin resource bundle if one is to be used or 
	 * null if there is no ARB to be used or no  property 'AdminResourceBundleName' is defined in the component properties
	 */
	public static String hasAdminResourceBundle(String applicationName, String componentName) {
		String arbName = null;
		IApplication application = PortalModuleDescriptorManager.getInstance().get(applicationName);
		// The result is null when the application or component isn't known. Otherwise the property
		// value is returned as configured.
		if (application != null) {
			IComponent component = application.getComponent(componentName);
			if (component != null) { 
				IConfiguration config = component.getConfiguration();
				arbName = config.getPropertyValue(PROPERTY_ADMIN_RESOURCE_BUNDLE); 
			}
		}
		return arbName;
	}
 	/**
	 * This method is invoked to initialize all entries in the schema registry.
	 * 
	 * @param objectClassName, serviceKey, objectFactoryClassName, stateFactoryClassName
	 * @param implementationClassNames,	implementatedInterface, implementedAspects, implementedAspectsReadOnly
	 * 
	 */
	public static void initSchema(String objectClassName,
								String serviceKey,
								String objectFactoryClassName,
								String stateFactoryClassName,
								String[] implementationClassNames,
								String implementatedInterface,
								String[] implementedAspects,
								String[] implementedAspectsReadOnly) throws NamingException {

		IPcdGlService glService = (IPcdGlService)PortalRuntime.getRuntimeResources().getService("com.sap.portal.pcd.glservice.generic_layer");
		IPcdUtils pcdUtils = glService.getPcdUtils();
		Attributes schema = pcdUtils.createPcdAttributes();
		
		// The ObjectClass attribute holds the object class name, which is also the key for
		// recreateSchemaEntry.
		IPcdAttribute otypeId = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.ObjectClass");
		otypeId.add(objectClassName);
		schema.put(otypeId);

		IPcdAttribute application = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.Application");
		application.add(serviceKey);
		schema.put(application);
		
		IPcdAttribute objectFactory = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.ObjectFactory");
		objectFactory.add(objectFactoryClassName);
		schema.put(objectFactory);
	
		IPcdAttribute stateFactory = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.StateFactory");
		stateFactory.add(stateFactoryClassName);
		schema.put(stateFactory);
	
		IPcdAttribute implementation = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.JavaClass");
		// All array parameters must be non-null. An empty array still adds its attribute, just
		// without values.
		for (int i=0; i<implementationClassNames.length; i++) {
			implementation.add(implementationClassNames[i]);
		}
		schema.put(implementation);
	
		IPcdAttribute interfaceid = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.JavaInterface");
		interfaceid.add(implementatedInterface);
		schema.put(interfaceid);
	
		IPcdAttribute implAspects = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.ImplementedAspects");
		for (int i=0; i<implementedAspects.length; i++) {
			implAspects.add(implementedAspects[i]);
		}
		schema.put(implAspects);
	
		IPcdAttribute readOnlyAspects = pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, "com.sap.portal.pcd.gl.ReadOnlyAspects");
		for (int i=0; i<implementedAspectsReadOnly.length; i++) {
			readOnlyAspects.add(implementedAspectsReadOnly[i]);
		}
		schema.put(readOnlyAspects);
	
		// The whole entry is replaced, not merged, and the write runs as the technical user.
		pcdUtils.recreateSchemaEntry(objectClassName, schema, getTechnicalUser());
	}

/**
	 * Get the protocol of a URL or the type of a URL with no prefix
	 * @param url
	 * @return 
	 *         EMPTY_URL for null
	 *         PCD_URL   for no prefix or "pcd:<anything else>"
	 *         PAR_URL   for "par:<anything>" or PAR application/archive pcd paths
	 *         WD_URL    for "webdynpro:<anything>" 	
	 *         COP_URL   for "collaboration:<anything>"
	 *         GPAL_URL  for anything else
	 */

	public int getUrlType(String url) {
	    if (url == null) return EMPTY_URL;
	    // Order matters. isPcdUrl runs first, so an unprefixed
	    // "com.sap.portal.system/applications/x" counts as PCD_URL. Only the "pcd:" form of that
	    // path reaches isPAR and gives PAR_URL.
	    if (isPcdUrl(url)) return PCD_URL;
	    if (isPAR(url)) return PAR_URL;
	    // These prefix checks are case-sensitive, unlike isPcdUrl and isPAR, so "WebDynpro:x"
	    // gives GPAL_URL.
	    if (url.startsWith("webdynpro:")) return WD_URL;
	    if (url.startsWith("collaboration:")) return COP_URL;
	    return GPAL_URL;
	}
}
