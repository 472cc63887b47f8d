/*
 * Builds descriptors for new portal objects and gives access to a shared folder of default
 * objects. init runs the schema hook, loads the default folder, runs the delta-link hook and
 * builds a system context. The folder and the system context live in static fields shared by every
 * instance and are filled lazily, so the default-object methods retry initDefaultObjects while a
 * field is still null. instantiateDescriptor sorts a target URL by type and hands it to protected
 * factory methods, which return null in this class. list searches the PCD unless a base path names
 * an application.
 */
package com.sap.portal.pcm;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.tools.AttributesUtils;
import com.sap.portal.pcm.tools.GeneralSemanticHelper;
import com.sap.portal.pcm.tools.SearchOptions;
import com.sap.portal.pcm.tools.WebdynproUtils;
import com.sap.security.api.IPrincipal;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.prt.jndisupport.InitialContext;
import com.torberel.portal.prt.service.IServiceContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class GeneralSemanticsSrv extends GeneralSemanticHelper implements IGeneralSemanticsSrv {
	/** PCD folder holding the default objects */
	public static final String DEFAULT_FOLDER_NAME = "portal_content/com.sap.pct/default_objects";

//----------------------------------------------------------------
// Fields
//----------------------------------------------------------------
	/** value of this propertey will spicify the name of the category for an attribute */
	public static final String ATTRIBUTE_CATEGORY_NAME = "com.sap.portal.admin.propertyeditor.categoryName";

	/**
	 * The default folder opened as a PCD context through getPcdContext; createDefaultObject binds
	 * into it and getDefaultContext resolves names below it.
	 */
	protected static IPcdContext mm_defaultFolderCtx = null;
	/**
	 * The same folder reached by a plain JNDI lookup; getDefaultObject reads through it, so an
	 * object bound via mm_defaultFolderCtx is read back through this field.
	 */
	protected static IPcdContext mm_defaultFolderObj = null;
	/**
	 * Created once with the technical user and reused for as long as it stays non-null.
	 */
	protected static Context m_systemCtx = null;
	private static PPLogger m_pLogger = new PPLogger("/Server","com.sap.portal.ivs.semantic.iViewService");	
//----------------------------------------------------------------
// Constructor
//----------------------------------------------------------------
	public GeneralSemanticsSrv() {
		super();
	}
	
//----------------------------------------------------------------
// Semantic management
//----------------------------------------------------------------	
	public void init(IServiceContext ctx) {
		super.init(ctx);
		
		initSemanticSchema();
		initDefaultObjects();
		
		registerDLService();

		// Only an init that finds the field null builds the context; a NamingException is logged
		// and leaves the field null, so a later init tries again.
		if (m_systemCtx == null) {
			try {
				m_systemCtx = createSystemContext((IPrincipal)getTechnicalUser());
			}
			catch (NamingException e) {
	
				m_pLogger.traceThrowableT(TracingConsts.ERROR,"Failed to create initial folders", e);
	
				return;
			}
		}
	}

	/**
	 * Empty here; init calls it after the default folder has been loaded.
	 */
	protected void registerDLService() {}

	/**
	 * Empty here; init calls it before the default folder is loaded.
	 */
	protected void initSemanticSchema() {}
	
//----------------------------------------------------------------
// Instantiation 
//----------------------------------------------------------------
	protected NewObjectDescriptor createParDescriptor(String parUrl,
		String url) {

		// A null result makes the PAR branch of instantiateDescriptor throw
		// OperationFailedException.
		return null;
	}

	protected NewObjectDescriptor instantiateWebdynproDescriptor(String url, Object user)
			throws ObjectNotFoundException,OperationFailedException {
		// A null result makes the webdynpro branch of instantiateDescriptor throw
		// OperationFailedException.
		return null;
	}

	protected NewObjectDescriptor createCtxDescriptor(CreateMethod createMethod,
			DirContext templateCtx,String targetId) {
		// instantiateDescriptor returns this result unchanged for PCD targets, so callers get null
		// unless a subclass supplies a descriptor.
		return null;
	}

	protected NewObjectDescriptor createCollCtxDescriptor(String templateUrl) {
		// Returned unchanged for NEW on a collaboration PCD template.
		return null;

	}

	protected NewObjectDescriptor createGpalDescriptor(String gpalPath,
		IPrincipal user)
				throws ObjectNotFoundException, OperationFailedException, NamingException {
		// The GPAL branch returns this value unchanged, including null.
		return null;
	}

	protected NewObjectDescriptor createHiddenGpalDescriptor(IPrincipal user)
		throws OperationFailedException {
		// Used for empty URLs; the null is handed straight back to the caller.
		return null;
	}
	
//----------------------------------------------------------------
// Search functionality
//----------------------------------------------------------------
	
	public NamingEnumeration list(SearchOptions options,
		Hashtable env) throws UnsupportedOperationException {

		// When any base path is an application id, the PCD search is turned off.
		boolean searchPcd = pcdSearchRequested(options);

		return list(options, env, searchPcd);
	}

	/**
	 * Returns true unless some base path is an application id, and null base paths mean everything
	 * is searched. The loop stops at the first application id, so the paths {pcd path, application
	 * id} give false after the second entry.
	 */
	protected boolean pcdSearchRequested(SearchOptions options) {
		// default - search everything
		boolean searchPcd = true;
		String[] paths = options.getBasePaths();
		if (paths != null) {
			for (int i = 0; i < paths.length && searchPcd; i++) {
				String path = paths[i];
				if (isApplicationId(path)) {
					searchPcd = false;
				}
			}
		}
		return searchPcd;
	}

	protected NamingEnumeration list(SearchOptions options, Hashtable env,
		boolean searchPcd) throws UnsupportedOperationException {
		// No other source is searched here, so without a PCD search the result is null and callers
		// must handle it.
		if (searchPcd) {
			return searchPcd(options, env);
		}
		else {
			return null;
		}
	}
	
//----------------------------------------------------------------
// Constant management
//----------------------------------------------------------------
	
	public IAdminBase getDefaultObject(String name) throws NamingException {
		// A failed earlier setup leaves the static folder null, so setup is tried again before the
		// lookup.
		if (mm_defaultFolderObj == null) { // no default object folder
			initDefaultObjects();
		}
		if (mm_defaultFolderObj != null) {
			// The result is cast without a check, so an entry that is not an IAdminBase raises
			// ClassCastException.
			Object o = mm_defaultFolderObj.lookup(name);
			return (IAdminBase)o;
		}
		else {
			// The folder is still missing after the retry; the exception carries no message.
			throw new NamingException();
		}
	}

	/**
	 * Binds the descriptor under name in the context form of the folder, then reads it back
	 * through getDefaultObject, which uses the other folder field and throws if only that field
	 * failed to load. When the folder context cannot be obtained, nothing is bound and null is
	 * returned.
	 */
	public IAdminBase createDefaultObject(String name,
		NewObjectDescriptor descriptor) throws NamingException {
		if (mm_defaultFolderCtx == null) {
			initDefaultObjects();
		}
		if (mm_defaultFolderCtx != null) {
			mm_defaultFolderCtx.bind(name, descriptor);
			return getDefaultObject(name);
		}
		return null;
	}

	/**
	 * Resolves name below the default folder with getPcdContext and casts the result to Context; a
	 * NamingException with no message is thrown when the folder cannot be loaded even after a
	 * retry.
	 */
	public Context getDefaultContext(String name) throws NamingException {
		if (mm_defaultFolderCtx == null) {

			initDefaultObjects();
		}
		if (mm_defaultFolderCtx != null) {
			Object o = getPcdContext(mm_defaultFolderCtx, name);
			return (Context)o;
		}
		else {
			throw new NamingException();
		}
	}

	/**
	 * Fills whichever of the two static folder fields is still null, using the technical user's
	 * environment with the requested aspect switched to Administration. Each lookup has its own
	 * try block, so a failure in one is logged and does not stop the other, and a field left null
	 * is retried on the next call.
	 */
	protected void initDefaultObjects() {
		Hashtable env = getEnvironment((IPrincipal)getTechnicalUser());
		String orgAspect =(String) env.get("com.sap.portal.jndi.requested_aspect");
		env.put("com.sap.portal.jndi.requested_aspect","com.sap.portal.pcm.Administration");
		Context iCtx = getPcdInitialContext(env);

		try {
			if (mm_defaultFolderObj == null) {
				mm_defaultFolderObj = (IPcdContext) iCtx.lookup(DEFAULT_FOLDER_NAME);
			} 
		} catch (Exception e) {
			m_pLogger.trace(TracingConsts.ERROR, getClass().getName() + ".initDefaultObjects",
			        "Failed to get default objects folder");
			m_pLogger.traceThrowableT(TracingConsts.ERROR,getClass().getName() + ".initDefaultObjects", e);
		}
		
		try {
			if (mm_defaultFolderCtx == null) {
				mm_defaultFolderCtx = getPcdContext(iCtx, DEFAULT_FOLDER_NAME);
			}
		}
		catch (Exception e) {
			m_pLogger.trace(TracingConsts.ERROR, getClass().getName() + ".initDefaultObjects",
			        "Failed to get default objects folder");
			m_pLogger.traceThrowableT(TracingConsts.ERROR,getClass().getName() + ".initDefaultObjects", e);
		}
		// The earlier aspect is restored only when one was present; if there was none, the
		// Administration aspect stays in env.
		if (orgAspect != null) {
			env.put("com.sap.portal.jndi.requested_aspect",orgAspect);
		}
	}
	
//----------------------------------------------------------------
// Descriptor creation
//----------------------------------------------------------------
	protected Object instantiateDescriptor(String oClass, CreateMethod createMethod, String targetId, IPrincipal user) throws ObjectNotFoundException, OperationFailedException {
		// Each path returns a descriptor, which may be null from a factory method, or throws.
		// Cases with no branch, such as LINK on a PCD URL or a caught NamingException, reach the
		// plain OperationFailedException at the end.
		DirContext templateCtx = null;
		Context iCtx = null;
		NewObjectDescriptor desc = null;
		String url = targetId;
		int urlType = getUrlType(url);
		// get Environment of the runtime
		Hashtable env = getEnvironment(user);
		// Template lookups in this method use the runtime aspect, not the Administration aspect
		// used for the default folder.
		env.put("com.sap.portal.jndi.requested_aspect","com.sap.portal.jndi.Runtime");

		// url types: 0 empty, 1 PCD, 2 PAR application, 3 webdynpro application, 4 GPAL, 5 collaboration
		if (urlType == EMPTY_URL) {
			// An empty object - can be used as a hidden folder
			return createHiddenGpalDescriptor(user);
		}
		// First process the cases whe the URL applied points to existing object
		// and particular creation method is required
		else if (urlType == PCD_URL) { // within PCD
			if (CreateMethod.NEW.equals(createMethod)) {
				iCtx = getPcdInitialContext(env);

				try {
					// Reads the template named by the URL and its delta-link target; a
					// NamingException from either is rethrown as ObjectNotFoundException with the
					// same message.
					templateCtx = getPcdContext(iCtx, urlToId(url));
					String targetDL = getTargetDL(templateCtx);
					desc = createCtxDescriptor(createMethod, templateCtx,targetDL);
					return desc;
				}
				catch (NamingException e) {
					// can not create
					throw new ObjectNotFoundException(e.getMessage());
				}
			}
			else if (CreateMethod.DELTA_LINK.equals(createMethod)) {
				// Create Delta Link off the normized input
				String normUrl = urlToId(url);
				// A delta link needs no template lookup; the descriptor only records the
				// normalized id as its target.
				desc = createCtxDescriptor(createMethod, null, normUrl);
				return desc;
			}
		} 
		else if (urlType != COP_URL) {//link to object out of PCD (Link or DLink)
			try {
				// Delta links are refused for webdynpro, PAR and GPAL targets, which lie outside
				// the PCD.
				if (createMethod.equals(CreateMethod.DELTA_LINK)) {
					throw new OperationFailedException("Creating DL over application");
				}
				if (urlType == WD_URL) {
					desc = instantiateWebdynproDescriptor(url, user);
					if (desc == null) {
						throw new OperationFailedException("Failed to instantiate descriptor for webdynpro application " + url);
					}
					// WSRP attributes are added only once a non-null descriptor is confirmed.
					WebdynproUtils.putWSRPAttributes(desc);
				}
				else if (urlType == PAR_URL) {
					// The URL is split on '/' into parts: the application is the third part from
					// the end and the component is the last, so a/b/c/d gives b and d. A URL with
					// fewer than three parts makes get throw.
					Name fullName = new CompositeName(url);
					String applicationName = fullName.get(fullName.size()-3);
					String componentName   = fullName.get(fullName.size()-1);
					String adminRBname     = hasAdminResourceBundle(applicationName, componentName);
					boolean hasAdminRB     = (adminRBname == null || adminRBname.equals(""));				

					// Both GPAR URLs are built from the names found above; for application b the
					// archive path is pcd:com.sap.portal.system/archives/b.par before conversion.
					String gParUrl = convertUrlToGPAR("pcd:com.sap.portal.system/archives/" + applicationName + ".par");
					String gparProfileUrl = convertUrlToGPAR("pcd:com.sap.portal.system/applications/" + applicationName + "/components/" + componentName);
					desc = createParDescriptor(gParUrl, gparProfileUrl);

					if (desc == null) {
						throw new OperationFailedException("Failed to instantiate descriptor for PAR application " + url);
					}
					// normalize the descriptor after instantiation
					String convertedUrl = convertUrlToGPAR(url);
					// The GPAR form of the original URL is looked up so that its attribute set can
					// fill in the new descriptor; if the object is not an IAdminBase, the
					// descriptor is returned without this step.
					iCtx = new InitialContext(env);
					Object obj = iCtx.lookup(convertedUrl);
					if (obj instanceof IAdminBase) {
						IAdminBase adminBase = (IAdminBase)obj;
						IAttributeSet gparAttributeSet = (IAttributeSet)adminBase.getImplementation("com.sap.portal.pcm.admin.IAttributeSet");
						normalizeAppDescriptor(desc, gparAttributeSet, hasAdminRB);
					}
					m_pLogger.trace(TracingConsts.DEBUG, "Please notice: PAR applications have been deprecated, Object was created based on the following GPAR template: " + convertedUrl, "");
				}
				else if (urlType == GPAL_URL) { // general PAL
					desc = createGpalDescriptor(url, user);
				}
				return desc;
			} 
			catch (NamingException e) {
				m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".instantiateDescriptor", "Failed to create descriptor");
				m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".instantiateDescriptor", e);
			}
		}
		else { // collaboration
		    // Removes the 14-character prefix, so collaboration:pcd:portal_content/x becomes
		    // pcd:portal_content/x.
		    String templateUrl = url.substring("collaboration:".length());
	
		    // Collaboration objects can be built only from PCD templates and only with NEW; LINK
		    // on a PCD template falls through to the final throw.
		    if (isPcdUrl(templateUrl)) {
		        // collaboration:pcd:portal_content
		        
		        if (CreateMethod.NEW.equals(createMethod)) { // New PCD object

		            templateCtx = null;
		            desc = createCollCtxDescriptor(templateUrl);
		            return desc;
		        } 
		        else if (CreateMethod.DELTA_LINK.equals(createMethod)) { 
		            throw new OperationFailedException("Creating DL to a template");
		        }
		    }
		    else {
		        
		        if (createMethod.equals(CreateMethod.DELTA_LINK)) {
		            throw new OperationFailedException("Creating DL outside the PCD");
		        }
		        throw new OperationFailedException("Creating NEW collaborative object from an application");
		    } 
		}  
		throw new OperationFailedException();

	}
	/**
	 * Copies texts from the GPAR template into the new descriptor in one locale: the descriptor's
	 * original locale, or the default locale when it has none. A null attribute set leaves the
	 * descriptor unchanged, and null or empty title, description and category values are not
	 * copied.
	 */
	protected void normalizeAppDescriptor(NewObjectDescriptor desc, IAttributeSet attrSet, boolean hasAdminRB) {
		if (attrSet != null) {
			Locale defaultLocale = desc.getOriginalLocale();

			if (defaultLocale == null) {
				defaultLocale = AttributesUtils.getDefaultLocale();
			}
			// set locale dependent attributes
			String val = attrSet.getAttribute("com.sap.portal.pcm.Title", defaultLocale);
			if (val != null && !val.equals("")) 
				desc.putTextAttribute("com.sap.portal.pcm.Title", val);
			
			val = attrSet.getAttribute("com.sap.portal.pcm.Description", defaultLocale);
			if (val != null && !val.equals("")) 
				desc.putTextAttribute("com.sap.portal.pcm.Description", val);
			
			val = attrSet.getAttribute(ATTRIBUTE_CATEGORY_NAME, defaultLocale);
			if (val != null && !val.equals("")) 
				desc.putTextAttribute(ATTRIBUTE_CATEGORY_NAME, val);
			
			// set the metaattributes 
			Enumeration en = attrSet.getAttributeIds();
			while (en.hasMoreElements()) {
				String attName = (String)en.nextElement();
				Enumeration en2 = attrSet.getMetaAttributeIds(attName);
				while (en2.hasMoreElements()) {
					String mName = (String)en2.nextElement();
					if (mName.equals("category")) {
						String categoryValue = attrSet.getMetaAttribute(attName,mName,defaultLocale); 
						desc.putMetaAttribute(attName, "com.sap.portal.admin.propertyeditor.categoryId", categoryValue);
						desc.putTextMetaAttribute(ATTRIBUTE_CATEGORY_NAME, categoryValue, categoryValue);
					}
					else if (getMetaAttributeTextType(mName) != null) {
						desc.putTextMetaAttribute(attName, mName, attrSet.getMetaAttribute(attName,mName,defaultLocale));
					}
				}
			}

		}
	}
}
