package com.sap.portal.pcm.admin.controls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *  Sort control for specifying what attributes to use for sorting.
 *
 */
public class PCMSortControl implements IPCMControl, Cloneable {

    /**
     * Single sort key structure. It contains description for the attribute to use,
     * sorting direction (ascending|descending) and whether this attribute is locale-sensitive.
     */
    static public class PCMSortKey implements Cloneable {
        /**
         * Attribute identifier for sort key
         */
        protected String attributeId = null;
        
        /**
         * Sorting direction for this sort key
         * Default is ascending
         */
        protected boolean ascending = true;
        
        /**
         * Locale-sensitive flag for this sort key
         * Default is non-locale sensitive
         */
        protected boolean isLocaleSensitive = false;
        
        /**
         * c'tor of a single sort key
         * @param attributeId   attribute identifier
         */
        public PCMSortKey(String attributeId) {
            // The key keeps the field defaults: ascending and not locale-sensitive.
            this.attributeId = attributeId;
        }
        
        /**
         * c'tor of a single sort key
         * @param attributeId   attribute identifier
         * @param ascending     sorting direction
         * @param isLocaleSensitive     locale-sensitive flag
         */
        public PCMSortKey(String attributeId, boolean ascending, boolean isLocaleSensitive) {
            this.attributeId = attributeId;
            this.ascending = ascending;
            this.isLocaleSensitive = isLocaleSensitive;
        }
        
        /**
         * @return Returns the ascending.
         */
        public boolean isAscending() {
            return ascending;
        }
        
        /**
         * @return Returns the attributeId.
         */
        public boolean isLocaleSensitiveDummy() {
            // Returns the same flag as isLocaleSensitive().
            return isLocaleSensitive;
        }
        
        /**
         * @return Returns the attributeId.
         */
        public String getAttributeId() {
            return attributeId;
        }
        
        /**
         * @return Returns the isLocaleSensitive.
         */
        public boolean isLocaleSensitive() {
            return isLocaleSensitive;
        }
        
		/**
		 * Overrides Object.clone() to provide shallow cloning
		 * of a PCMSortKey instance.
		 * 
		 * @return a clone of this instance
		 */
         @Override
		protected Object clone() {
        	
            try {
                // This cannot fail because PCMSortKey implements Cloneable. The copy shares the
                // attributeId string.
                return super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new Error("Error in clone() of PCMSortKey. This should never happen");
            }
		}
    };
    
    /**
     * The list contains sequence of sort keys to be used for sorting. It models entries in the sorting SEQUENCE.
     * This list may have size of 0 or more.
     */
    protected List<PCMSortKey> mSortKeys = null;
    
    /**
     * The locale for this sort control.
     */
    protected Locale mLocale = null;
    
    /**
     * C'tor of a single sort key
     * @param attributeId   attribute identifier
     * @param ascending     sorting direction
	 * @param locale		current locale - null if not locale-sensitive sorting
     */
    public PCMSortControl(String attributeId, boolean ascending, Locale locale) {
        mSortKeys = new ArrayList<PCMSortKey>();
        
        // add first key
        boolean isLocalized = (locale != null) ? true : false;
        // The first key is marked locale-sensitive exactly when locale is non-null.
        mSortKeys.add(new PCMSortKey(attributeId, ascending, isLocalized));
        mLocale = locale;
    }
    
    /**
     * C'tor for multiple sort keys
     * @param sortKeys      list of all sort keys
	 * @param locale		current locale - null if not locale-sensitive sorting
     */
    public PCMSortControl(List<PCMSortKey> sortKeys, Locale locale) {
        // The given list is kept, not copied, so addSortKey also changes the caller's list.
        mSortKeys = sortKeys;
        mLocale = locale;
    }
    
    /**
     * Returns the control ID of the sort control
     */
    public String getControlId() {
        return "com.sap.portal.pcm.controls.sort_control";
    }
    
    /**
     * Adds a sort key to the end of the SEQUENCE of sort keys
     * @param attributeId   attribute identifier
     * @param ascending     sorting direction
     * @param isLocaleSensitive     locale-sensitive flag
     */
    public void addSortKey(String attributeId, boolean ascending, boolean isLocaleSensitive) {
        addSortKey(new PCMSortKey(attributeId, ascending, isLocaleSensitive));
    }
    
    /**
     * Adds a sort key to the end of the SEQUENCE of sort keys
     * @param sortKey
     */
    public void addSortKey(PCMSortKey sortKey) {
        // Keys keep insertion order, and equals compares them by position.
        mSortKeys.add(sortKey);
    }
    
    /**
     * @return  the whole SEQUENCE of sort keys in form Iterator
     */
    public Iterator<PCMSortKey> getSortKeys() {
        // The iterator runs over the live list, so its remove() drops the key from this control.
        return mSortKeys.iterator();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals(Object other) {
 
    	if (this == other) {
    		return true;
    	}
	 	
        if (!(other instanceof PCMSortControl)) {
        	return false;
        }
        
        PCMSortControl otherSortControl = (PCMSortControl)other;       
        List<PCMSortKey> otherSortKeysList = otherSortControl.mSortKeys;
        
        // Locales must match first, with two nulls counting as equal.
        if (mLocale == null ? otherSortControl.mLocale != null : !mLocale.equals(otherSortControl.mLocale)) {
        	return false;
        }
        
        // Two controls with null key lists are equal once their locales match.
        if (otherSortKeysList == null && mSortKeys == null) {
            return true;
        }
        if (otherSortKeysList != null && mSortKeys == null) {
            return false;
        }
        if (otherSortKeysList == null && mSortKeys != null) {
            return false;
        }
        
        // Equal sizes let the loop below step through both lists together without running past the
        // end of mSortKeys.
        if (otherSortKeysList.size() != mSortKeys.size()) {
            return false;
        }
        
        // compare the keys position by position
        Iterator<PCMSortKey> sortKeysIter = mSortKeys.iterator();
        // Order matters: the same keys in a different order are not equal.
        for (PCMSortKey otherSortKey : otherSortKeysList) {
        	PCMSortKey sortKey = sortKeysIter.next();
            if (otherSortKey.ascending != sortKey.ascending) {
                return false;
            }
            
            if (!otherSortKey.attributeId.equals(sortKey.attributeId)) {
                return false;
            }
            
            if (otherSortKey.isLocaleSensitive != sortKey.isLocaleSensitive) {
                return false;
            }
        }
        
     	return true;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode() {
        // Uses the same fields as equals, so equal controls hash alike. A null locale and no keys
        // give 37 * 17 = 629.
        int result = 17;
        result = 37 * result + (mLocale != null ? mLocale.hashCode() : 0);
        for (PCMSortKey sortKey : mSortKeys != null ? mSortKeys : new ArrayList<PCMSortKey>()) {
            result = 37 * result + (sortKey.ascending ? 0 : 1);
    		result = 37 * result + sortKey.attributeId.hashCode();
    		result = 37 * result + (sortKey.isLocaleSensitive ? 0 : 1);
    	} 
        
        return result;
    }
    
	/**
	 * Overrides Object.clone() to provide shallow cloning
	 * of a PCMSortControl instance.
	 * 
	 * @return a clone of this instance
	 */
    @Override
	public Object clone() throws CloneNotSupportedException {
    	// Shallow copy: the clone shares mSortKeys with this control, so a key added to one
    	// appears in both.
    	return super.clone();
	}

	/**
	 * Returns the locale for this sort control
	 */
	public Locale getLocale() {
		// Null when the control was built without a locale.
		return mLocale;
	}

}
