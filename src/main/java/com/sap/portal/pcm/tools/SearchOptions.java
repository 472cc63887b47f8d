package com.sap.portal.pcm.tools;

import com.sap.portal.pcm.OperationFailedException;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.pcd.gl.PcdSearchControls;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

/**
 * A collection of search criteria used to determine the objects returned from
 * a search on the object manager.
 * <BR>Search criteria fall into 3 categories:
 * <BR>1. criteria that determine the place/base to search from (BasePath).
 * <BR>2. criteria that determine the direction to search and how deep the search needs to be (SearchControls.scope).
 * <BR>3. criteria that filter the results found by the base paths and controls (Filter Attributes).
 * <BR>Usage example: use Attribute filter <i>ATTRIBUTE_OBJECT_TYPE=com.sap.portal.pcd.folder</i>
 *  and searchControls.scope = <i>ONELEVEL_SCOPE</i> to get all folders directly under 'portal_content' 
 */
public class SearchOptions {

	/**
	 * Shared presets hold these arrays by reference. addBasePaths builds a new array, so these
	 * arrays are never written by this class.
	 */
	public static final String[] APP_REPOSITORY_PATH = new String[]{"par:/applications"};
	public static final String[] CONTENT_PATH = new String[]{"pcd:portal_content"};

	private static PPLogger m_pLogger = new PPLogger("/Server", "com.sap.portal.ivs.semantic.iViewService");

	private Attributes m_filterAttributes = null;
	private String[] m_basePaths = null;
	private PcdSearchControls m_controls = null;
	
	/**
	 * Scope value meaning the scope of the PcdSearchControls is left untouched.
	 */
	public static final int DEFAULT_SEARCH_SCOPE = -1;	// no scope setting

	
	
	/**
	 * Search options for searching all applications & their components.
	 */
	public static final SearchOptions SEARCH_APPLICATIONS_ALL = new SearchOptions(new BasicAttributes(), APP_REPOSITORY_PATH, null, DEFAULT_SEARCH_SCOPE);
	
	/**
	 * Same base path as SEARCH_APPLICATIONS_ALL, narrowed by the SearchAppsCategory filter. The
	 * platform preset below differs only in the value.
	 */
	public static final SearchOptions SEARCH_APPLICATIONS_CONTENT = new SearchOptions(new BasicAttributes("SearchAppsCategory", "content"), APP_REPOSITORY_PATH, null, DEFAULT_SEARCH_SCOPE);
	
	public static final SearchOptions SEARCH_APPLICATIONS_PLATFORM = new SearchOptions(new BasicAttributes("SearchAppsCategory", "platform"), APP_REPOSITORY_PATH, null, DEFAULT_SEARCH_SCOPE);
	
	/**
	 * Search options for searching all objects in the subtree.
	 */
	public static final SearchOptions SEARCH_TREE_ALL = new SearchOptions(new BasicAttributes(), null, null, SearchControls.SUBTREE_SCOPE);
	
	/**
	 * Search options for searching units in the subtree.
	 */
	public static final SearchOptions SEARCH_TREE_UNITS = new SearchOptions(new BasicAttributes(), null, null, 4);
	
	/**
	 * Search options for searching templates recursively.
	 */
	public static final SearchOptions SEARCH_TREE_TEMPLATES = new SearchOptions(
			createPcdAttributes("com.sap.portal.pcd.unit.IS_TEMPLATE", PcdAttributeValueType.BOOLEAN.getName(), new Boolean(true)), null, null, 
			SearchControls.ONELEVEL_SCOPE + SearchControls.SUBTREE_SCOPE);
	
	/**
	 * Search options for searching all objects on one level of folders. 
	 */
	public static final SearchOptions SEARCH_ONELEVEL_ALL = new SearchOptions(SearchControls.ONELEVEL_SCOPE);
	
	/**
	 * Search options for searching templates on one level of folders. 
	 */
	public static final SearchOptions SEARCH_ONELEVEL_TEMPLATES = new SearchOptions(
			createPcdAttributes("com.sap.portal.pcd.unit.IS_TEMPLATE", PcdAttributeValueType.BOOLEAN.getName(), new Boolean(true)),
			null, null, 
			SearchControls.ONELEVEL_SCOPE);
	
	/**
	 * Create an Attributes that hold 1 attribute.
	 * @param attrId
	 * @param type
	 * @param value
	 * @return an Attributes
	 */
	private static Attributes createPcdAttributes(String attrId, String type, Object value){
		Attributes filterAttributes = PcdAccess.getPcdUtils().createPcdAttributes();
		IPcdAttribute pcdAttr = null;
		try {
			pcdAttr = AttributesUtils.createAttribute(attrId, type);
			// Index 0 makes this a single-valued attribute.
			pcdAttr.set(0, value);
			filterAttributes.put(pcdAttr);
		} catch (OperationFailedException ex) {
		}
		// If the attribute cannot be created, the failure is ignored and an empty set is returned,
		// so the preset then filters on nothing.
		return filterAttributes;
	}
	
	
	/**
	 * Copy construstor.
	 * @param sOptions correct SearchOptions
	 */
	public SearchOptions(SearchOptions sOptions){
		// Unlike the private constructor, null members stay null here and are not replaced by
		// defaults.
		if (sOptions.m_filterAttributes != null)
			m_filterAttributes = (Attributes)sOptions.m_filterAttributes.clone();
		if (sOptions.m_basePaths != null){
			m_basePaths = clonePaths(sOptions.m_basePaths);
		}
		if (sOptions.m_controls != null){
			m_controls = cloneControls(sOptions.m_controls);
		}
	}
	
	
	/**
	 * Private Constructor, uses in building defaults.
	 */
	private SearchOptions(){
		// Gives an empty filter, no base paths and default controls.
		this(null, null, null, DEFAULT_SEARCH_SCOPE);
	}
	
	
	/**
	 * Private Constructor, uses in building defaults.
	 * @param searchScope to set in the SearchControls (if different from DEFAULT_SEARCH_SCOPE (= -1))
	 */
	private SearchOptions(int searchScope){
		this(null, null, null, searchScope);
	}
	
		
	/**
	 * Constructor.
	 * @param filterAttributes
	 * @param basePaths
	 * @param controls
	 * @param searchScope to set in the SearchControls (if different from DEFAULT_SEARCH_SCOPE (= -1))
	 */
	private SearchOptions(Attributes filterAttributes, String[] basePaths, SearchControls controls, int searchScope){
		m_filterAttributes = filterAttributes;
		m_basePaths = basePaths;
		// Controls must be a PcdSearchControls or null, otherwise the cast throws
		// ClassCastException.
		m_controls = (PcdSearchControls)controls;
		// Attributes and controls are never null after construction, but base paths may be. The
		// SEARCH_TREE presets pass null.
		if (m_filterAttributes == null) 
			m_filterAttributes = new BasicAttributes();
			
		if (m_controls == null) 
			m_controls = new PcdSearchControls();
		// Runs after the controls are chosen, so an explicit scope overrides the scope of any
		// controls passed in.
		if (searchScope != DEFAULT_SEARCH_SCOPE)
			m_controls.setSearchScope(searchScope); 
	}
	
	
	
    /**
     * Returns the internal object, not a copy, so changes made through it alter this instance. The
     * shared presets are mutable too. Copy them with the copy constructor before adding paths or
     * filters.
     */
    public Attributes getAttributes() {
    	return m_filterAttributes;
    }

    /**
     * May be null when no base path was given.
     */
    public String[] getBasePaths() {
		return m_basePaths;
    }

	public SearchControls getSearchControls() {
		return m_controls;
	}
	
	
	/**
	 * This operation adds paths to search on for the search.
	 * @param additionalPaths Paths to add to SearchOptions' original search
	 */
	public void addBasePaths(String[] additionalPaths) {
		// A null argument is ignored. New paths go after the existing ones and duplicates are
		// kept. For example, {"par:/applications"} plus {"a","b"} gives three paths.
		if (additionalPaths != null){
			int n = m_basePaths != null ? m_basePaths.length : 0;
			int m = additionalPaths.length;
			ArrayList tmpArr = new ArrayList(n + m);
			for (int i = 0; i < n; i++)
				tmpArr.add(m_basePaths[i]);
			for (int i = 0; i < m; i++)
				tmpArr.add(additionalPaths[i]);
			m_basePaths = new String[tmpArr.size()];
			for (int i = 0; i < tmpArr.size(); i++)
				m_basePaths[i] = (String)tmpArr.get(i);
		}
	}
	
	/**
	 * This operation adds filter(s) to the attributes for the search. Those new attributes are
	 * added to SearchOptions' existing original attributes.
	 * @param additionalFilterAttributes Filter Attributes to add to SearchOptions' original filter
	 */
	public void addFilterAttributes(Attributes additionalFilterAttributes) {
		if (m_filterAttributes == null) 
			m_filterAttributes = new BasicAttributes();
		
		if (additionalFilterAttributes != null) {
			NamingEnumeration ne = additionalFilterAttributes.getAll();
			try {
				while (ne.hasMore()){
					Attribute attr = (Attribute)ne.next();
					// put replaces any existing attribute with the same ID rather than merging
					// values.
					m_filterAttributes.put(attr);
				}
			} catch (Exception ex){
				// Attributes added before the failure remain. The error is only traced at DEBUG
				// level.
				if (m_pLogger.beTraced(TracingConsts.DEBUG))
					m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".addFilterAttributes", ex);
			}
		}
		
	}
	
	
	
	/**
	 * Clone given PcdSearchControls & return a new identical one.
	 * Needed because no 'clone' method at SearchControls
	 * @param controls original controls which needed to be cloned
	 * @return a new identical SearchControls instance
	 */
	private PcdSearchControls cloneControls(PcdSearchControls controls){
		PcdSearchControls tmpCont = new PcdSearchControls();
		tmpCont.setCountLimit(controls.getCountLimit());
		tmpCont.setDerefLinkFlag(controls.getDerefLinkFlag());
		tmpCont.setLocale(controls.getLocale());
		// The returning-attributes array is shared with the source, not copied.
		tmpCont.setReturningAttributes(controls.getReturningAttributes());
		tmpCont.setReturningObjFlag(controls.getReturningObjFlag());
		tmpCont.setSearchScope(controls.getSearchScope());
		tmpCont.setTimeLimit(controls.getTimeLimit());
		return tmpCont;
	}
	
	
	/**
	 * Clone given string array of paths.
	 * @return a new identical string array of paths.
	 */
	private String[] clonePaths(String[] paths){
		// Callers must pass a non-null array.
		int n = paths.length;
		String[] tmpPaths = new String[n];
		for (int i = 0; i < n; i++)
			tmpPaths[i] = paths[i];
		return tmpPaths;
	}

}
