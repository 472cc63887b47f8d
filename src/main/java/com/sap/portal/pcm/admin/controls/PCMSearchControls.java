package com.sap.portal.pcm.admin.controls;

import java.util.Locale;

import javax.naming.directory.SearchControls;

/**
 * This class represents add parameters passed to a DirSearchContext in
 * the search method.
 *
 */
public class PCMSearchControls extends SearchControls implements IPCMControl {
	
	/** The serialVersionUID for this class. */
	private static final long serialVersionUID = 5996077925080210887L;
	/**
	 * SearchControls uses 0, 1 and 2 for OBJECT_SCOPE, ONELEVEL_SCOPE and SUBTREE_SCOPE, so this
	 * extra scope takes the next value.
	 */
	public static final int SUBTREE_WITH_UNIT_ROOTS_SCOPE = 3;
	
	/**
	 * This class represents common use levels for case sensitivity (of language-sensitive attribute values).
	 *
	 */
	public final static class CaseSensitivityLevel
	{
	    /* search that does not consider any case and accents  */
		public static final String COMPARE_STRENGTH_PRIMARY	= ":com.sap.portal.pcd.gl.compareStrengthPrimary:";
	
	    /* search that considers case sensitivity search but not accents  */
		public static final String COMPARE_STRENGTH_SECONDARY = ":com.sap.portal.pcd.gl.compareStrengthSecondary:";
	
	    /* search that considers case sensitivity and accents        */    
		public static final String COMPARE_STRENGTH_TERTIARY  = ":com.sap.portal.pcd.gl.compareStrengthTertiary:";
	
	}
 
	/**
	 * The locale for this searchControls object.
	 */
	private Locale locale;
	
    /**
     * The search policy byte. Defaults to 0.
     */
    private byte searchPolicy 	= 0;
    
	/**
	 * Creates a new search controls object.
	 */
	public PCMSearchControls()
	{	
		// Scope, limits and flags keep the SearchControls defaults, and the locale stays null
		// until setLocale is called.
		super ();  
		// string array with size 0; request no attributes by default
		super.setReturningAttributes(new String [0]);
	}
	
	/**
	 * Creates a new search controls object.
	 *
	 * @param scope 
	 *        One of:
	 *		      ONELEVEL_SCOPE 
	 *            SUBTREE_SCOPE 
	 *			  OBJECT_SCOPE
	 *            SUBTREE_WITH_UNIT_ROOTS_SCOPE
	 * @param timeLimit 
	 *        The number of milliseconds within which
	 *        the search must be completed.
	 *        If this field is 0, then the search can
	 *        take arbitrarily long to complete.
	 * @param retobj  
	 *        If true, return the objects bound to the
	 *        names of the search in the result;
	 *        if false, do not return the objects.
	 * @param deref   
	 *        If true, follow reference; otherwise,
	 *        do not dereference.
	 * @param returningAttributes 
	 *        The attributes to return for each
	 *        item named in the search result;
	 *        null indicates that all attributes
	 *        are to be returned.
	 *        
	 */
	public PCMSearchControls ( Locale locale, int scope, long countLimit, int timeLimit,  
		String [] returningAttributes,  boolean retobj,  boolean deref)
	{
		// Unlike the no-argument constructor, returningAttributes is passed through as given, so
		// null returns all attributes. The search policy stays 0.
		super ( scope, countLimit, timeLimit, returningAttributes, retobj, deref);
		this.locale = locale;
	}
	/**
	 * Retrieves the control's id.
	 */
	public String getControlId() {
		
		// This is a fixed id shared by every instance; it names the control type, not a single
		// object.
		return ( "com.sap.portal.pcm.controls.search_control");
	}
	/**
	 * @param locale The locale to set.
	 */
	public void setLocale(Locale locale) {
		// A null locale is accepted and returned as is.
		this.locale = locale;
	}
	/**
	 * @return Returns the locale.
	 */
	public Locale getLocale() {
		return locale;
	}
	
	/**
	 * Sets the policy for a search operation.
	 * @param searchPolicy the searchPolicy to set
	 */
	public void setSearchPolicy(byte searchPolicy) {
		this.searchPolicy = searchPolicy;
	}
	/**
	 * Retrieves the currently set search policy
	 * @return the searchPolicy
	 */
	public byte getSearchPolicy() {
		return this.searchPolicy;
	}
}
