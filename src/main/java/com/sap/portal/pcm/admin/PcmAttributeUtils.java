/*
 * Resolves, converts and fills in portal attribute objects for admin code. getPcdAttribute looks
 * up an id in a map whose values wrap an explicit attribute and a default. Depending on read-only
 * mode and on whether an attribute set is the caller, it returns the explicit attribute, the
 * default, a clone of the default stored back as explicit, or the context attribute of the
 * PcmAdminBase, and it writes context attributes it finds back into that map.
 * setWriteAttrsModifierInitial resets entries of the same map. convertToPcdAttributes builds a new
 * attribute collection from an IAttributes source, relying on setPcdAttributeValue to parse text
 * into each attribute's typed value.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.IAttributes;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.NamingException;

public class PcmAttributeUtils {

	/**
	 * Throws UnsupportedOperationException when an attribute set asks for a writable attribute
	 * whose entry is read-only. When pGetAttrAsReadOnly is true, the shared default may be
	 * returned directly. When it is false, a default is cloned and the clone is stored as the
	 * entry's attribute, so later calls return that same clone through the explicit-attribute
	 * branch.
	 */
	public static IPcdAttribute getPcdAttribute(String pAttrId,
			PcmAdminBase pPcmAdminBase,
			HashMap pAvailAttrs,
			boolean pGetAttrAsReadOnly,
			boolean pCalledByAttributeSet)
				throws UnsupportedOperationException {
		// An id missing from the map yields null, even when the context holds an attribute with
		// that id.
		if (pAvailAttrs.containsKey(pAttrId)) {		
			if (pAvailAttrs.get(pAttrId) instanceof PcmAttribute) {
		 		PcmAttribute pcmAttr = (PcmAttribute) pAvailAttrs.get(pAttrId);
		 		if (pcmAttr != null) {
		 			//there is valuable pcmAttr instance
		 			if (pCalledByAttributeSet
		 				&& pcmAttr.isInvisibleInAttrSet()) {
		 				// Reached when an attribute set asks for an entry marked invisible. This
		 				// test runs before the read-only check, so an invisible read-only entry
		 				// yields null rather than an exception.
		 				if (pPcmAdminBase.isInfoLogLevelOn()) {
		 					pPcmAdminBase.
		 						getPcmDefaultImplLogger().
		 							message(
		 								0,
		 								"getPcdAttribute(...) not possible - Attribute id: '", pAttrId ,
		 								"' is set as invisible in AttributeSet");
		 				}
		 				return null;
		 			} else if (!pGetAttrAsReadOnly
		 					     && pCalledByAttributeSet
		 			             && pcmAttr.isReadOnly()){
		 				// Only a writable request from an attribute set is refused; a read-only
		 				// request, or any caller that is not an attribute set, still gets the
		 				// read-only entry's attribute.
		 				throw new UnsupportedOperationException(
		 					"putAttribute failed - attribute with id: '"
		 					+ pAttrId + "'"
		 					+ " is read-only");
		 			} else {
		 				// An explicit attribute that is already set, including a clone stored by
		 				// an earlier writable call, wins over both the default and the context
		 				// attribute.
		 				if (pcmAttr.getAttr() instanceof IPcdAttribute) {
		 					//there is valuable pcmAttr.attr
				 			return (IPcdAttribute) pcmAttr.getAttr();
		 				} else if (pcmAttr.getAttr() == null) {
		 					// No explicit attribute yet, but a default exists; the mode of the
		 					// PcmAdminBase decides whether the context attribute is consulted
		 					// first.
		 					if (pcmAttr.getDefaultPcmAttr() instanceof IPcdAttribute) {
		 						//explicitly modified Attribute does not exist yet 
			 					if (pPcmAdminBase.useProviderAttrsOnly()) {
			 						//provider attributes used
			 						if (pGetAttrAsReadOnly) {
				 						//get providerAttr
				 						//-> return defaultPcmAttr
						 				return (IPcdAttribute) pcmAttr.getDefaultPcmAttr();
			 						} else {
			 							//clone defaultPcmAttr and return clone
				 						IPcdAttribute pcdDefaultAttr = (IPcdAttribute) pcmAttr.getDefaultPcmAttr();
				 						// Cloning leaves the default untouched while the caller
				 						// modifies the returned object, and storing the clone
				 						// makes later lookups of this id return the same modified
				 						// object.
				 						IPcdAttribute pcdAttrClone = (IPcdAttribute) pcdDefaultAttr.clone();
				 						pcmAttr.setAttr(pcdAttrClone);
						 				return pcdAttrClone;
			 						}
			 					} else {
			 						//provider attributes and pcm attributes (PCM unit attributes) used
			 						//1) Does corresponding pcdCtxAttribute exist?
			 						IPcdAttribute pcdAttr = (IPcdAttribute)
			 							pPcmAdminBase.getPcdCtxAttributes().get(pAttrId);
			 						// In mixed mode a context attribute with the same id takes
			 						// precedence over the default and becomes the entry's explicit
			 						// attribute; the put stores the same wrapper object again
			 						// under the same key.
			 						if (pcdAttr != null) {
			 							//corresponding pcdCtxAttribute does exist
			 							//-> set pcdAttr to pcmAttr.attr and return pcdAttr
		 								pcmAttr.setAttr(pcdAttr);
		 								//update pAvailAttrs for later resetting of AvailableAttribute field
		 								pAvailAttrs.put(pAttrId, pcmAttr);
		 								return pcdAttr;
			 						} else {
			 							//corresponding pcdCtxAttribute does not exist
			 							if (pGetAttrAsReadOnly) {
			 								//just return pcmAttr.defaultPcmAttr
			 								return (IPcdAttribute) pcmAttr.getDefaultPcmAttr();				 								
			 							} else {
				 							//clone pcmAttr.defaultPcmAttr and return clone
					 						IPcdAttribute pcdDefaultAttr = (IPcdAttribute) pcmAttr.getDefaultPcmAttr();
					 						// Same clone-and-store step as in provider-only mode,
					 						// used when the context has no attribute of this id.
					 						IPcdAttribute pcdAttrClone = (IPcdAttribute) pcdDefaultAttr.clone();
					 						pcmAttr.setAttr(pcdAttrClone);
					 						return pcdAttrClone;
			 							}
			 						}
			 					}
		 					} else if (pcmAttr.getDefaultPcmAttr() == null) {
		 						//only pcdCtxAttribute exists
		 						IPcdAttribute pcdAttr = (IPcdAttribute)
		 							pPcmAdminBase.getPcdCtxAttributes().get(pAttrId);
		 						// With neither an explicit attribute nor a default, the context
		 						// attribute is wrapped in a new PcmAttribute, which replaces the
		 						// old wrapper object in the map.
		 						if (pcdAttr != null) {
		 							//corresponding pcdCtxAttribute does really exist
			 						//-> update pAvailAttrs for later resetting of AvailableAttribute field
			 						pAvailAttrs.put(pAttrId, new PcmAttribute(pcdAttr));
			 						return pcdAttr;
		 						} else {
		 							//also corresponding pcdCtxAttribute does not exist 
		 							if (pPcmAdminBase.isInfoLogLevelOn()) {
			 							pPcmAdminBase.getPcmDefaultImplLogger().message(
		 									0,
		 									"getPcdAttribute(...) - for attribute id: '", pAttrId,
		 									"' no corresponding pcdCtxAttr available");
		 							}
			 						return null;
		 						}
		 					} else {
		 						if (pPcmAdminBase.isInfoLogLevelOn()) {
			 						pPcmAdminBase.getPcmDefaultImplLogger().message(
		 								0,
		 								"getPcdAttribute(...) - pcmAttr.getDefaultPcmAttr() for attribute id: '", pAttrId,
		 								"' is neither of IPcdAttribute type nor null");
		 						}
		 						return null; 						
		 					}
		 				} else {
		 					//pcmAttr.getAttr() is neither of IPcdAttribute type nor null
		 					if (pPcmAdminBase.isInfoLogLevelOn()) {
		 						pPcmAdminBase.getPcmDefaultImplLogger().message(
		 							0,
		 							"getPcdAttribute(...) - pcmAttr.getAttr() for attribute id: '", pAttrId,
		 							"' is neither of IPcdAttribute type nor null");
		 					}
		 					return null; 						
		 				}
		 			}
		 		} else {
		 			//pcmAttr is null
		 			if (pPcmAdminBase.useProviderAttrsOnly()) {
		 				//only provider attributes used
		 				if (pPcmAdminBase.isInfoLogLevelOn()) {
		 					pPcmAdminBase.getPcmDefaultImplLogger().message(
		 						0, 
		 						"getPcdAttribute(...) - pcmAttribute for attribute id: '", pAttrId,
		 						"' is null");
		 				}
				 		return null;				 				
		 			} else {
		 				//provider attributes and pcmAttributes (PCM unit attribute parts) used
		 				if(pGetAttrAsReadOnly) {
		 					//return corresponding pcdCtxAttribute
			 				IPcdAttribute pcdAttr = (IPcdAttribute)
			 					pPcmAdminBase.getPcdCtxAttributes().get(pAttrId);
			 				if (pcdAttr != null) {
			 					//update pAvailAttrs for later resetting of AvailableAttribute field
			 					pAvailAttrs.put(pAttrId, new PcmAttribute(pcdAttr));
				 				return pcdAttr;
			 				} else {
			 					if (pPcmAdminBase.isInfoLogLevelOn()) {
			 						pPcmAdminBase.getPcmDefaultImplLogger().message(
	 									0,
	 									"getPcdAttribute(...) - pcmAttribute for attribute id: '", pAttrId,
	 									"' is null and no corresponding pcdCtxAttribute available");
								}
			 					return null;
			 				}
		 				} else {
			 				if (!pGetAttrAsReadOnly 
			 		                && pCalledByAttributeSet
			         			    	&& isReadOnlyDefaultImplAttr(pPcmAdminBase, pAttrId)) {
			 					throw new UnsupportedOperationException(
			 						"putAttribute failed - attribute with id: '"
			 						+ pAttrId + "'"
			 						+ " is read-only");
			 				}
			 				//return pcdCtxAttribute as pcmAttribute for pAttrId does not exist
			 				IPcdAttribute pcdAttr = (IPcdAttribute)
			 					pPcmAdminBase.getPcdCtxAttributes().get(pAttrId);
			 				if (pcdAttr != null) {
			 					pAvailAttrs.put(pAttrId, new PcmAttribute(pcdAttr));
			 					return pcdAttr;
			 				} else {
			 					if (pPcmAdminBase.isInfoLogLevelOn()) {
				 					pPcmAdminBase.getPcmDefaultImplLogger().message(
	 									0,
	 									"getPcdAttribute(...) - pcmAttribute for attribute id: '", pAttrId,
	 									"' is null and no corresponding pcdCtxAttribute available");
			 					}
			 					return null;
			 				}
		 				}
		 			}
		 		}
		 	} else {
		 		//no pcmAttribute for pAttrId available
		 		//-> just get pcdCtxAttribute
		 		if (pAvailAttrs.get(pAttrId) == null
		        		&& pPcmAdminBase.getPcdCtxAttributes().get(pAttrId) instanceof IPcdAttribute) {
		 			// Only a key mapped to null falls back to the context attribute; a value of
		 			// any other type that is not a PcmAttribute gives null.
		 			return (IPcdAttribute) pPcmAdminBase.getPcdCtxAttributes().get(pAttrId);		 			
		 		} else {
			 		if (pPcmAdminBase.isInfoLogLevelOn()) {
	 					pPcmAdminBase.getPcmDefaultImplLogger().message(
								0,
								"getPcdAttribute(...) - pcmAttribute for attribute id: '", pAttrId,
								"' is null and no corresponding pcdCtxAttribute available");
	 				}
	 				return null;		 			
		 		}
		 	}
		} else {
			//attribute id not part of availableAttribute fields
			if (pPcmAdminBase.isInfoLogLevelOn()) {
				pPcmAdminBase.getPcmDefaultImplLogger().message(
						0,
						"getPcdAttribute(...) - attribute id: '", pAttrId,
						"' is not part of available attributes");
			}
			return null;
		}
	}
	
	/**
	 * Matches by prefix only, so an id equal to the bare prefix also counts; a null id throws
	 * NullPointerException.
	 */
	public static boolean isUnitAttrId(String pAttrId) {
		return pAttrId.startsWith("com.sap.portal.pcd.unit.");
	}	
	
	/**
	 * Deleted entries lose their explicit attribute, so a later getPcdAttribute falls back to the
	 * default or the context attribute. Entries that are neither read-only nor invisible are reset
	 * with setInitial, and a deleted writable entry gets both steps in that order. Keys mapped to
	 * null or to other types are left alone.
	 */
	public static void setWriteAttrsModifierInitial(HashMap pAvailableAttrs) {
		Iterator i = pAvailableAttrs.keySet().iterator();
		while (i.hasNext()) {
			String nextAttrId = (String) i.next();
			if ((pAvailableAttrs.get(nextAttrId) != null)
				 && (pAvailableAttrs.get(nextAttrId) instanceof PcmAttribute)) {
				PcmAttribute pcmAttr = (PcmAttribute) pAvailableAttrs.get(nextAttrId);
				if (pcmAttr != null) {
					if (pcmAttr.isDeleted()) {
						pcmAttr.setAttr(null);
					} 
					 if (!pcmAttr.isReadOnly() && !pcmAttr.isInvisibleInAttrSet()) { 							 		
					 	//set to initial if not readonly and not invisible
						pcmAttr.setInitial();
					}
				}
			}
		}
	}
	
	
	public static boolean isReadOnlyDefaultImplAttr(PcmAdminBase pPcmAdminBase, String pAttrId) {
   		// Linear scan with equals over the configured ids; a null element in the array throws
   		// NullPointerException.
   		for (int i=0; i<pPcmAdminBase.getReadOnlyDefaultImplementationAttrs().length; i++)  {
   			if(pPcmAdminBase.getReadOnlyDefaultImplementationAttrs()[i].equals(pAttrId)) {  
   				return true;	
   			}
   		}	
   		return false;
	}
		
	/**
	 * Reads the attribute straight from the context's own attributes (the empty name) rather than
	 * from the getPcdCtxAttributes map used by getPcdAttribute. Any exception, including a failed
	 * cast, is logged at info level and turned into null.
	 */
	public static IPcdAttribute getExplicitPcdCtxAttribute(String pAttrId, PcmAdminBase pPcmAdminBase) {
		try {
			return (IPcdAttribute) pPcmAdminBase.getPcdContext().
				getAttributes("").get(pAttrId);
		} catch (Exception e) {
			if (pPcmAdminBase.isInfoLogLevelOn()) {
				pPcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getExplicitPcdCtxAttribute(...) failed - attribute id: '", pAttrId,
					"' exception msg: ", e.getMessage(), e);
			}
			return null;
		}
	}
	
	
	public static IPcdAttributes convertToPcdAttributes(IAttributes pcmAttrs) throws NamingException {

		IPcdUtils pcdUtils = PcdAccess.getPcdUtils();
		IPcdAttributes pcdAttrs = pcdUtils.createPcdAttributes();

		// Each id is converted into the same new collection; a NamingException for any id stops
		// the loop and propagates, and the partly filled collection is dropped.
		Enumeration attrIds = pcmAttrs.getAttributeIds();
		while (attrIds.hasMoreElements()) {
			convertToPcdAttribute(pcdUtils, pcmAttrs, (String) attrIds.nextElement(), pcdAttrs);
		}
		return pcdAttrs;		
	}
	
	private static void convertToPcdAttribute(IPcdUtils pcdUtils, 
			IAttributes pcmAttrs, 
			String attrId, 
			IPcdAttributes pcdAttrs
	) throws NamingException {

		IPcdAttribute attr = null;
		// This code picks the branches below. With code 1, a single value is parsed through
		// setPcdAttributeValue. With code 2 and no usable type meta attribute, the type falls back
		// to TEXT. Any code other than 1 stores one value per available locale.
		int isString = pcmAttrs.getAttributeType(attrId);
		PcdAttributeValueType pcdType = null;
		// read type from PCM Attribute type MetaAttr
		String pcmType = pcmAttrs.getMetaAttribute(attrId, "type");
		// The name is lowercased with the English locale so the lookup does not depend on the
		// default locale; "Boolean" is looked up as "boolean". A null lookup result triggers the
		// fallback below.
		pcdType = (pcmType != null) ? PcdAttributeValueType.getTypeByName(pcmType.toLowerCase(Locale.ENGLISH)) : null;
		// if PCM Attribute does not define its type use PcdAttributeValueType.STRING or PcdAttributeValueType.TEXT
		boolean usePcmMATyping = false;
		if (pcdType == null) {
			// Marks that the type meta attribute was not used for typing, so the loop below copies
			// it as an ordinary meta attribute.
			usePcmMATyping = true;
   			if (isString == 2) {
   				pcdType = PcdAttributeValueType.TEXT;
   			} else {
   				pcdType = PcdAttributeValueType.STRING;
   			}			
		}

        String value = (String) pcmAttrs.getAttribute(attrId);

        attr = pcdUtils.createPcdAttribute(pcdType, attrId);
        // set the finality in PcdAttribute if the attribute is meant to be
        String finality = pcmAttrs.getMetaAttribute(attrId, "inheritance");
        // Any non-empty value other than exactly "NONFINAL" makes the attribute FINAL; "FINAL" and
        // "nonfinal" both do, while null, "" or "NONFINAL" leave it unchanged.
        if ((finality != null) && (finality.length() != 0) && (!finality.equals("NONFINAL"))) {
        	attr.setInheritance("FINAL");
        }
        
        // A null value still yields an attribute, created without a value, that is stored and gets
        // its meta attributes.
        if (value != null) {
        	if (isString == 1) {
        		setPcdAttributeValue(attr, value);
        	} else {

        		// Localized values are stored under their locale without the type parsing that the
        		// single-value branch applies.
        		Locale[] attrLocales = pcmAttrs.getAvailableAttributeLocales(attrId);
            	for (int i = 0; i < attrLocales.length; i++) {
            		String localedValue = (String) pcmAttrs.getAttribute(attrId, attrLocales[i]);
            		attr.set(attrLocales[i], localedValue);
            	}
        	}
        }
        pcdAttrs.put(attr);

        // now copy those metaAttributes

        Enumeration metaAttrsIds = pcmAttrs.getMetaAttributeIds(attrId);
        while (metaAttrsIds.hasMoreElements()) {
           	String metaAttrId = (String) metaAttrsIds.nextElement();
        	// The inheritance meta attribute is always skipped because it was already turned into
        	// finality; type is skipped only when it supplied the attribute's type.
        	if (!(metaAttrId.equals("inheritance")) && 
        		// skip type if already obtained from PCM Attribute type MetaAttr
			    (usePcmMATyping || !(metaAttrId.equals("type")))) {
	       		int metaAttrPcmType = pcmAttrs.getMetaAttributeType(attrId, metaAttrId);
	       		String mavalue = pcmAttrs.getMetaAttribute(attrId, metaAttrId);

	       		// only string meta attributes are converted
	       		IPcdAttribute metaAttr = null;
	       		// Only meta attributes with code 1 are converted. Each becomes a separate STRING
	       		// attribute named from the attribute id, a hyphen and the meta id, so "title" with
	       		// meta "description" gives "title-description".
	       		if (metaAttrPcmType == 1) {
					metaAttr = pcdUtils.createPcdAttribute(
							PcdAttributeValueType.STRING, attrId + '-' + metaAttrId);
					// For a STRING attribute the value is stored unparsed; a null value leaves the
					// meta attribute empty.
					setPcdAttributeValue(metaAttr, mavalue);
	       		}
               	if (metaAttr != null) {
               		pcdAttrs.put(metaAttr);
               	}
        	}
        }
	}
	
	/**
	 * Sets pAttrValue, parsed according to the type of pcdAttr, as value of pcdAttr.
	 */
	public static void setPcdAttributeValue(IPcdAttribute pcdAttr, String pAttrValue) {
		// A null value leaves the attribute untouched.
		if (pAttrValue == null) {
			return;
		}		

		// STRING is checked before the empty test, so "" is stored as an empty string for STRING
		// but clears attributes of every other type.
		if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
	    	pcdAttr.set(0, pAttrValue);		
		} else if (pAttrValue.equals("")) {
    		pcdAttr.clear();
    	} else if (PcdAttributeValueType.BOOLEAN.equals(pcdAttr.getType())) {
    		// parseBoolean is lenient: anything but a case-insensitive "true" becomes false, so
    		// "yes" gives false.
    		pcdAttr.setBoolean(0, Boolean.parseBoolean(pAttrValue));
    	} else if (PcdAttributeValueType.BYTE.equals(pcdAttr.getType())) {
    		// The numeric branches throw NumberFormatException on malformed or out-of-range text,
    		// such as "12a" for any of them or "300" for BYTE.
    		pcdAttr.setByte(0, Byte.parseByte(pAttrValue));
    	} else if (PcdAttributeValueType.INTEGER.equals(pcdAttr.getType())) {
    		pcdAttr.setInt(0, Integer.parseInt(pAttrValue));
    	} else if (PcdAttributeValueType.LONG.equals(pcdAttr.getType())) {
    		pcdAttr.setLong(0, Long.parseLong(pAttrValue));
    	} else if (PcdAttributeValueType.DOUBLE.equals(pcdAttr.getType())) {
    		pcdAttr.setDouble(0, Double.parseDouble(pAttrValue));
    	} else if (PcdAttributeValueType.DATE.equals(pcdAttr.getType())) {        		
    		// DATE values must be decimal text for a long, which is stored through setLong.
    		pcdAttr.setLong(0, Long.valueOf(pAttrValue));
    	} else if (PcdAttributeValueType.LOCALE.equals(pcdAttr.getType())) {
    		// "de_CH" gives language "de" and country "CH"; "en_US_POSIX" gives country
    		// "US_POSIX". Without an underscore, "de" yields language "de" and an empty
    		// country.
    		int i = pAttrValue.indexOf("_");
    		String lang = i >= 0 ? pAttrValue.substring(0, i) : pAttrValue;
    		String country = i >= 0 ? pAttrValue.substring(i+1, pAttrValue.length()) : "";
    		pcdAttr.set(0, new Locale(lang, country));
    	} else {  
		    // Any other type, TEXT included, is refused with UnsupportedOperationException.
		    throw new UnsupportedOperationException(
		    	"set Attribute failed - Attribute Id " + pcdAttr.getID() + 
		    	" exists already as NOT-PcdAttributeValueType." +
		    	"[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE]" +
		    	" type attribute");
		}     	
	}

}
