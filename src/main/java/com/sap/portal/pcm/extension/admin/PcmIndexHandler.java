package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.admin.IIndexHandler;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
* The PcmIndexHandler provides the values, types and locales of the attributes of a PCM admin base for indexing.
* Custom values can be supplied by overriding the getCustom... methods; otherwise the admin base's attribute set is used.
*/
public class PcmIndexHandler implements IIndexHandler{
	
	/**
	* The admin base whose attributes are indexed.
	*/
	protected IAdminBase adminBase = null;
	
	/**
	* returns an instance
	*
	* @param adminBase : the admin base whose attributes are indexed
	*/
	public PcmIndexHandler(IAdminBase adminBase) {
		this.adminBase = adminBase;
	}
	/**
	*@see com.sap.portal.pcm.admin.IIndexHandler#list()
	*/
	public NamingEnumeration<NameClassPair> list() throws NamingException {
		Context pcmContext = (Context)adminBase.getImplementation("javax.naming.Context");
		// Listing the empty name lists the bindings of the admin base's own context.
		return pcmContext.list("");
	}
	/**
	 * Returns an attribute value for an attribute id.
	 * This method delegates to {@link #getCustomAttribute(String)}
	 * to get custom attribute value.
	 * If that returns <code>null</code>, this method asks the 
	 * {@link IAttributeSet} implementation by delegating to 
	 * {@link IAttributeSet#getAttribute(String)} and returns its result.
	 * If this returns <code>null</code>, it checks if the requested
	 * attribute id is one of the two predefined attribute IDs 
	 * <i>com.sap.portal.pcd.gl.ObjectClass</i> and 
	 * <i>com.sap.portal.pcm.idName</i>.
	 * For the id <i>com.sap.portal.pcd.gl.ObjectClass</i>,
	 * the admin base's object type is returned.
	 * For the id <i>com.sap.portal.pcm.idName</i>, this method
	 * returns the last component of the context's name in namespace,
	 * or an empty string if that name has no components.
	 * 
	 * @param attributeId The identifier of the attribute to be retrieved.
     * @return The string value of the attribute.
	 */
	public final String getAttribute(String attributeId) {
		// The subclass hook is asked first, so a non-null custom value overrides the attribute
		// set, even for the two predefined ids.
		String attribute = getCustomAttribute(attributeId);
		if (attribute == null) {
			attribute = getAttributeSet().getAttribute(attributeId);
			if (attribute == null) {
				// The predefined ids get a value only when both the hook and the attribute set
				// return null for them.
				if ("com.sap.portal.pcd.gl.ObjectClass".equals(attributeId)) {
					attribute = adminBase.getObjectType();
				} else if ("com.sap.portal.pcm.idName".equals(attributeId)) {
					try {
						Context pcmContext = (Context)adminBase.getImplementation("javax.naming.Context");
						String nin = pcmContext.getNameInNamespace();
						// CompositeName splits on "/", so a name in namespace of "a/b/c" yields
						// "c", and an empty name has no components and yields "".
						Name name = new CompositeName(nin);
						
						// last name component represents the object id
						int size = name.size();
						if (size > 0) {
							attribute = name.get(size - 1);
						} else {
							attribute = "";
						}
						
					} catch (NamingException e) {
						// If the name can't be read or parsed, the value stays null.
						e.printStackTrace();
					}
				}
			}
		}
		return attribute;
	}
	/**
	 * The PcmIndexHandler can be expanded to calculate values of
	 * attributes specified in PCM indices.
	 * The attribute id's of indexed attributes get passed as the
	 * argument, here in particular they can get compared to hard-coded values.
	 * If no match is found, simply return <code>null</code> here.
	 * 
	 * @param attributeId the id of the attribute for which a value is requested
	 * @return the calculated value for this attribute, or null if nothing could be calculated
	 */
	public String getCustomAttribute(String attributeId) {
		return null;
	}
	//private helper method
	private IAttributeSet getAttributeSet() {
		// The implementation is fetched from the admin base on every call, not kept in a field.
		return (IAttributeSet)adminBase.getImplementation("com.sap.portal.pcm.admin.IAttributeSet");
	}
	

	/**
	*@see com.sap.portal.pcm.admin.IIndexHandler#getAttribute(java.lang.String, java.util.Locale)
	*/
	public final String getAttribute(String attributeId, Locale locale) {
		// Unlike the unlocalized variant, this gives no fallback for the predefined ids, so they
		// yield null unless the hook or the attribute set supplies a value.
		String attribute = getCustomAttribute(attributeId, locale);
		if (attribute == null) {
			attribute = getAttributeSet().getAttribute(attributeId, locale);  //delegate to IAttributeSet if returned value is null ...
		}
		return attribute;
	}
	/**
	 * The PcmIndexHandler can be expanded to calculate localized values of
	 * attributes specified in PCM indices.
	 * The attribute id's of indexed attributes get passed as the
	 * argument, here in particular they can get compared to hard-coded values.
	 * If no match is found, simply return <code>null</code> here.
	 * 
	 * @param attributeId the id of the attribute for which a value is requested
	 * @return the calculated value for this attribute, or null if nothing could be calculated
	 */
	public String getCustomAttribute(String attributeId, Locale locale) {
		return null;
	}
	/**
	*@see com.sap.portal.pcm.admin.IIndexHandler#getAttributeIds()
	*/
	public final Enumeration<String> getAttributeIds() {
		// Only null selects the attribute set. An empty custom enumeration is kept as it is, and
		// only the two predefined ids are then appended.
		Enumeration<String> enumeration = getCustomIndexableAttributeIds();
		if (enumeration == null) {
			enumeration = getAttributeSet().getAttributeIds();
		}
		/**
		 * Now we have to make sure that the predefined attribute IDs
		 * "com.sap.portal.pcd.gl.ObjectClass" and "com.sap.portal.pcm.idName"
		 * are part of the list.
		 */
		Boolean[] isToBeAddedArray = new Boolean[] {Boolean.TRUE, Boolean.TRUE};
		// Every source id is copied in order, duplicates included. Each predefined id is appended
		// only if the source lacks it, ObjectClass before idName. For example, source ids "x" and
		// "com.sap.portal.pcm.idName" give "x", idName, ObjectClass.
		Vector<String> extraAttributes = new Vector<String>();
		while (enumeration.hasMoreElements()) {
			String attrId = enumeration.nextElement();
			extraAttributes.add(attrId);
			if ("com.sap.portal.pcd.gl.ObjectClass".equals(attrId)) {
				isToBeAddedArray[0] = Boolean.FALSE;
			} else if ("com.sap.portal.pcm.idName".equals(attrId)) {
				isToBeAddedArray[1] = Boolean.FALSE;
			}
		}
		if (isToBeAddedArray[0]) {
			extraAttributes.add("com.sap.portal.pcd.gl.ObjectClass");
		}
		if (isToBeAddedArray[1]) {
			extraAttributes.add("com.sap.portal.pcm.idName");
		}
		return extraAttributes.elements();
	}
	/**
	 * Provides a custom IDs enumeration for the possible index attributes of this PCM adaptor.
	 * If this returns <code>null</code>, the attribute ids of the attribute set are used.
	 * 
	 * @return a custom enumeration of possible attribute ids
	 */
	public Enumeration<String> getCustomIndexableAttributeIds() {
		return null;
	}
	/**
	*@see com.sap.portal.pcm.admin.IIndexHandler#getAttributeType(java.lang.String)
	*/
	public final int getAttributeType(String attributeId) {
		int type = getCustomAttributeType(attributeId);
		// Zero means "no type", so a custom or attribute-set type of 0 always falls through to the
		// next source.
		if (type == 0) {
			type = getAttributeSet().getAttributeType(attributeId);
			if (type == 0 
					&& ("com.sap.portal.pcd.gl.ObjectClass".equals(attributeId) 
							|| "com.sap.portal.pcm.idName".equals(attributeId))) {
				// Both predefined ids get type 1 only when neither the hook nor the attribute set
				// gives a nonzero type.
				type = 1;
			}
		}
		return type;
	}
	/**
	 * Provides a custom type value for an attribute id of an
	 * index attribute of this PcmIndexHandler.
	 * The attribute id of indexed attributes get passed as the
	 * argument, here in particular they can get compared to hard-coded values.
	 * If no match is found, simply return <code>0</code> here;
	 * the attribute set is then asked for the type.
	 * 
	 * @param attributeId the id of the attribute for which a type is requested
	 * @return the type of this attribute, or 0 if nothing custom could be found
	 */
	public int getCustomAttributeType(String attributeId) {
		return 0;
	}
	/**
	*@see com.sap.portal.pcm.admin.IIndexHandler#getAvailableAttributeLocales(java.lang.String)
	*/
	public final Locale[] getAvailableAttributeLocales(String attributeId){
		// Only null selects the attribute set. A custom empty array is returned as it is.
		Locale[]  locales = getCustomAvailableAttributeLocales(attributeId); 
		if (locales == null) {
			locales = getAttributeSet().getAvailableAttributeLocales(attributeId); 
		} 
		return locales; 
	} 
	/**
	 * Provides a custom locale list for an attribute id.
	 * The attribute id is passed as the argument,
	 * here in particular it can get compared to hard-coded values.
	 * If no match is found, simply return <code>null</code> here;
	 * the attribute set is then asked for the locales.
	 * 
	 * @param attributeId the id of the attribute for which a locale list is requested
	 * @return the locale list of this attribute, or null if nothing custom could be found
	 */
	public Locale[] getCustomAvailableAttributeLocales(String attributeId) {
		return null;
	}
	
	//methods dealing with meta attributes; apart from getMetaAttribute(String, String) they are not implemented.
	public final Locale[] getAvailableMetaAttributeLocales(String attributeId, String metaAttributeId) {
		// These methods are final, so subclasses can't replace their fixed results. Only
		// getMetaAttribute(String, String) has a custom hook.
		return null;
	}
	public final String getMetaAttribute(String attributeId, String metaAttributeId) {
		String metaAttribute = getCustomMetaAttribute(attributeId, metaAttributeId);
		if (metaAttribute == null) {
			metaAttribute = getAttributeSet().getMetaAttribute(attributeId, metaAttributeId);
		}
		return metaAttribute;
	}
	public String getCustomMetaAttribute(String attributeId, String metaAttributeId) {
		return null;
	}
	public final String getMetaAttribute(String attributeId, String metaAttributeId, Locale locale) {
		return null;
	}
	public final Enumeration<String> getMetaAttributeIds(String attributeId) {
		return null;
	}
	public final int getMetaAttributeType(String attributeId, String metaAttributeId) {
		return 0;
	}
	
}
