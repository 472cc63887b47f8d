package com.sap.portal.pcm.tools;

import com.sap.portal.pcm.OperationFailedException;
import com.sap.portal.pcm.attributes.IAttrPcmBasic;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdGlService;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.IUnit;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Static helpers for creating PCD attributes, setting their values from strings and mapping
 * attribute names to text types.
 */
public class AttributesUtils {

	/**
	 * first attribute type : String
	 */
	public static final String PCD_TYPE_STRING = PcdAttributeValueType.STRING.getName();
	/**
	 * second attribute type : Text
	 */
	public static final String PCD_TYPE_TEXT = PcdAttributeValueType.TEXT.getName();
	/**
	 * third attribute type : Integer
	 */
	public static final String PCD_TYPE_INTEGER = PcdAttributeValueType.INTEGER.getName();
	/**
	 * fourth attribute type : Long
	 */
	public static final String PCD_TYPE_LONG = PcdAttributeValueType.LONG.getName();
	/**
	 * fifth attribute type : Double
	 */
	public static final String PCD_TYPE_DOUBLE = PcdAttributeValueType.DOUBLE.getName();
	/**
	 * sixth attribute type : Boolean
	 */
	public static final String PCD_TYPE_BOOLEAN = PcdAttributeValueType.BOOLEAN.getName();
	/**
	 * attribute type : Byte
	 */
	public static final String PCD_TYPE_BYTE = PcdAttributeValueType.BYTE.getName();
	/**
	 * seventh attribute type : Date
	 */
	public static final String PCD_TYPE_DATE = PcdAttributeValueType.DATE.getName();
	/**
	 * BinaryStream
	 */
	public static final String PCD_TYPE_BINARY_STREAM = PcdAttributeValueType.BINARY_STREAM.getName();
	/**
	 * Locale
	 */
	public static final String PCD_TYPE_LOCALE = PcdAttributeValueType.LOCALE.getName();

	/**
	 * The weird name of the category attribute defined in attr_xxx.xml for the metadata of the iViews. 
     * This attribute should not be set in pdf
	 */
	public static final String CATEGORY_NAME = "com.sap.portal.admin.propertyeditor.categoryName";
	
    /**
     * Is The High User Priority
     */
	public final static double PRIORITY_MAXVALUE = 100.0;

	/**
	 * Is The Low User Priority
	 */
	public final static double PRIORITY_MINVALUE = 0.0;

	/**
	 * Filled on first use and then shared by every caller for the life of the class.
	 */
	private static IPcdUtils m_pcdUtils = null;
	private static Locale m_defaultLocale = null;


	/**
	 * Standard meta attribute names; the lookup is case-sensitive, so only these exact spellings
	 * count.
	 */
	private static ArrayList m_MettaAttNamesArray = new ArrayList();

	static {
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_ADMINISTRATION);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_CATEGORY);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_CATEGORY_ID);
		m_MettaAttNamesArray.add("inheritance");
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_MULTIVALUE);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_LONG_DESCRIPTION);
		m_MettaAttNamesArray.add("mandatory");
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_PERSONALIZATION);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_PLAIN_DESCRIPTION);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_TYPE);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_VALID_VALUE_TITLE);
		m_MettaAttNamesArray.add(IAttrPcmBasic.META_ATTRIBUTE_VALID_VALUES);
	}

	/**
	 * logger to be used
	 */
	private static PPLogger logger = new PPLogger("/Server", "com.sap.portal.ivs.semantic.iViewService");

    /**
     * @param typeStr the type of the attribute
     * @return 
     * true if this type is well written, else fasle
     */
    public static boolean validPcdType(String typeStr) {
        // Lower-cases with a fixed locale so the match does not depend on the server locale; a
        // null typeStr throws.
        PcdAttributeValueType type = PcdAttributeValueType.getTypeByName(typeStr.toLowerCase(Locale.ENGLISH));
        if (type != null) {
            return true;
        }
        return false;
    }

	/**
	 * Create PCD Attribute
	 * @param attrName - Attribute Name
	 * @param attrType - Attribute Type
	 * @return an IPcdAttribute specific to the needed type/name
	 */
	public static IPcdAttribute createAttribute(String attrName, String attrType) throws OperationFailedException {
        IPcdUtils pcdUtils = getPcdUtils();
        if (pcdUtils != null) {
	    	// This attribute is always created as a locale, whatever attrType says.
	    	if ("com.sap.portal.pcd.unit.OriginalLocale".equals(attrName))
	    		return pcdUtils.createPcdAttribute(PcdAttributeValueType.LOCALE, attrName);
        	if (PCD_TYPE_LOCALE.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.LOCALE, attrName);
        	} else if (PCD_TYPE_STRING.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, attrName);
        	} else if (PCD_TYPE_BOOLEAN.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.BOOLEAN, attrName);
        	} else if (PCD_TYPE_BYTE.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.BYTE, attrName);
        	} else if (PCD_TYPE_BINARY_STREAM.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.BINARY_STREAM, attrName);
        	} else if (PCD_TYPE_DOUBLE.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.DOUBLE, attrName);
        	} else if (PCD_TYPE_DATE.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.DATE, attrName);
        	} else if (PCD_TYPE_INTEGER.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.INTEGER, attrName);
        	} else if (PCD_TYPE_LONG.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.LONG, attrName);
        	} else if (PCD_TYPE_TEXT.equalsIgnoreCase(attrType)) {
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.TEXT, attrName);
        	} else {
        		// An unknown or null attrType falls back to a string attribute.
        		return pcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, attrName);
        	}
        }        
        throw new OperationFailedException("Failed to create attribute");
	}

	/**
	* set the attribue's value depending to pcdType
	* @param attr - PCD Attribute
	* @param value - attribute Value
	*/
	public static void setPcdAttrValue(IPcdAttribute attr, String value) throws OperationFailedException {
		if (attr == null) {
			throw new OperationFailedException(
					"Failed to set value: '" + value + "' to attribute: " + attr);
		}
		// The null-value exception and any parse failure are caught below and rethrown with the
		// attribute ID and type.
		try {
			if (value == null) {
				throw new OperationFailedException(
						"Failed to set value: '" + value + "' to attribute: " + attr);
			}
			// Each check is separate, but an attribute has one type, so at most one branch writes
			// a value.
			if (PcdAttributeValueType.LOCALE.equals(attr.getType())){
				attr.clear();
				attr.set(0, parseLocale(value));
			} 

			// binary stream values are not set from a string
			if (PcdAttributeValueType.BINARY_STREAM.equals(attr.getType())) {
			}

			if (PcdAttributeValueType.BOOLEAN.equals(attr.getType())){
				attr.clear();
				// Anything other than "true" in any case gives false, never an error.
				attr.setBoolean(0, Boolean.valueOf(value).booleanValue());
			}

			if (PcdAttributeValueType.BYTE.equals(attr.getType())){
				attr.clear();
				// Only -128 to 127 parse; "200" ends in OperationFailedException.
				attr.setByte(0, Byte.valueOf(value).byteValue());
			}

			// date values are not set from a string
			if (PcdAttributeValueType.DATE.equals(attr.getType())){
			}

			if (PcdAttributeValueType.DOUBLE.equals(attr.getType())){
				attr.clear();
				attr.setDouble(0, Double.valueOf(value).doubleValue());
			}

			if (PcdAttributeValueType.INTEGER.equals(attr.getType())){
				attr.clear();
				attr.setInt(0, Integer.valueOf(value).intValue());
			}

			if (PcdAttributeValueType.LONG.equals(attr.getType())){
			        attr.clear();
			        attr.setLong(0, Long.valueOf(value).longValue());
			}

			if (PcdAttributeValueType.STRING.equals(attr.getType())){
				attr.clear();
                attr.set(0, value);
			}

			// text values are set for the default locale and for the empty locale
			if (PcdAttributeValueType.TEXT.equals(attr.getType())){
				// The text is stored for the server default locale and for the empty locale, so a
				// lookup without a locale finds it too. Other locales are not cleared.
				Locale l = getPcdUtils().getDefaultLocale();
				attr.set(l, value);
				attr.set(new Locale("",""), value);
			}			
		} catch (Exception e) {
			// Binary stream and date attributes reach this point unchanged, with no error.
			throw new OperationFailedException("Failed to set value: '" + value + "' to attribute: '" +
					attr.getID() + "' of type " + attr.getType().toString());
		}
	}

	/**
	*  get the metaattribute value's text type depending on the attribute name
	* @param id - the Meta Attribute Name
	* @return the meta attribute value's type
	*/

	public static String getMetaAttributeTextType(String id) {
		// Returns the text type for translatable meta attributes and null for the rest.
		if ( IAttrPcmBasic.META_ATTRIBUTE_PLAIN_DESCRIPTION.equals(id) ) {
			return "XFLD";
		} else if (IAttrPcmBasic.META_ATTRIBUTE_LONG_DESCRIPTION.equals(id)){
			return "YDES";
		} else if (IAttrPcmBasic.META_ATTRIBUTE_CATEGORY.equals(id)){
			return "XLST";
		} else if (id != null && id.startsWith(IAttrPcmBasic.META_ATTRIBUTE_VALID_VALUE_TITLE)) {
			return "XLST";
		} else {
			return null;
		}
	}

    /**
     * get the text type of an attribute or of its meta attribute (given after '-')
     * @param id - the attribute name
     * @return the text type, or null if there is none
     */
    public static String getAttributeTextType(String id) {
        String metaAttr = null;
        // Only the title and description checks ignore case; a null id passes them and then throws
        // at indexOf.
        if (IAttrPcmBasic.ATTRIBUTE_TITLE.equalsIgnoreCase(id)) {
            return "XTIT";
        } else if (IAttrPcmBasic.ATTRIBUTE_DESCR.equalsIgnoreCase(id)) {
            return "YDES";
        } 

        // Splits at the first "-", e.g. "x-plainDescription" gives meta attribute
        // "plainDescription" and so XFLD.
        int idx = id.indexOf("-");
        // A category name followed by a non-standard suffix, e.g. "...categoryName-foo", is itself
        // a translatable list entry.
        if (id.startsWith(CATEGORY_NAME) && idx != -1 && !isStandartMetaAttribute(id.substring(idx + 1))) {
            return "XLST";
        } 
        
        if (idx != -1) {
            metaAttr = id.substring(idx + 1);
            return getMetaAttributeTextType(metaAttr);
        }
    
        return null;
    }

	/**
	* Check whether attribute is a standard one
	* @param mAttribute - Meta Attribute Name
	* @return true if the attribute is a standart one
    */

	public static boolean isStandartMetaAttribute(String mAttribute) {				
		return m_MettaAttNamesArray.contains(mAttribute);
	}

    /**
     * @return the pcd utils that can be used everywhere
     */
    public static IPcdUtils getPcdUtils() {
        if (m_pcdUtils == null) {
            IPcdGlService glSrv = (IPcdGlService)PortalRuntime.
                    getRuntimeResources().
                    getService("com.sap.portal.pcd.glservice.generic_layer");
            // The service is looked up only once; later calls reuse the cached utils.
            m_pcdUtils = glSrv.getPcdUtils();
        }
        return m_pcdUtils;
    }
    
    /**
     * @return the default locale of the server
     */
    public static Locale getDefaultLocale() {
        if (m_defaultLocale == null) {
            // Read once and cached, so later changes to the server default are not seen.
            m_defaultLocale = getPcdUtils().getDefaultLocale();
        }
        return m_defaultLocale;
    }

    /**
     * @param valuesStr entered valid values encoded as 4/key14/key2...
     * @return the enumeration of the valid values
     */
    public static Enumeration validValuesStrToEnum(String valuesStr) {
        // Each value is prefixed by its length and "/". For "4/key14/key2": len 4, lastPos
        // 1+4+1=6, value "key1"; the next "/" is at 7, so lastPos 12 and the value is "key2". The
        // length prefix lets values contain "/".
        int pos = valuesStr.indexOf("/");
        int lastPos = 0;
        int i = 1;
        BasicAttributes attrs = new BasicAttributes();
        // An empty string gives no values; a bad length throws NumberFormatException or
        // StringIndexOutOfBoundsException.
        while (pos != -1) {
            String lenStr = valuesStr.substring(lastPos, pos);
            Integer len = Integer.valueOf(lenStr);
            lastPos  = pos + len.intValue() + 1;
            String subStr = valuesStr.substring(pos + 1, lastPos);
            BasicAttribute attr = new BasicAttribute(subStr, "");
            attrs.put(attr);
            pos = valuesStr.indexOf("/", lastPos);
            i++;
        }
        // Duplicate values collapse and the input order is not kept.
        return attrs.getIDs();
    }

    /**
     * Inverse of validValuesStrToEnum. A null or non-String element stops encoding, and the text
     * built so far is returned.
     */
    public static String EnumToValidValuesStr(Enumeration values) {
    	StringBuffer s = new StringBuffer(1024) ;
    	String val;
    	try 
    	{
    		while(values.hasMoreElements()) 
    		{
    			val = (String)(values.nextElement()) ;
    			s.append(val.length());
    			s.append("/");
    			s.append(val);
    		}
    	}    	
    	catch(Exception e) { }
    	return s.toString();
    }

    /**
     * @param d
     * @return the normalized priority
     */
    public static double normalizeDouble(double d) {
     
        try {
            if (d > PRIORITY_MAXVALUE) {
                // Without this, infinity minus 50 divided by infinity plus 1 would give NaN.
                if (d == Double.POSITIVE_INFINITY) {
                    return PRIORITY_MAXVALUE;
                }
                d = d - 50;
                if (d > 0.0) { 
                    // Squeezes values above 100 into the range 50 to 100, e.g. 150 becomes
                    // 100/101*50+50, about 99.5.
                    return d / (d + 1) * 50 + 50;
                } else { 
                    return -d / (d - 1) * 50 + 50; 
                } 
            }
            // NaN fails both comparisons and is returned unchanged; values from 0 to 100 pass
            // through as they are.
            if (d < PRIORITY_MINVALUE) {
                return PRIORITY_MINVALUE;
            }
        } catch (Exception e) {
            return PRIORITY_MAXVALUE;
        }
        return d;
    }

    /**
     * convert the encoded locale to a locale
     * @param localeStr the encoded locale : language_country or language.country
     * @return the corresponding locale
     */
    public static Locale parseLocale(String localeStr) {
        // "." takes precedence over "_", and only the first separator splits: "en_US" gives en/US,
        // "en" gives en with no country.
        int index = localeStr.indexOf(".");
        String language = localeStr;
        String country = "";
        if (index == -1) {
            index = localeStr.indexOf("_");
        }
        if (index != -1) {
            language = localeStr.substring(0, index);
            country = localeStr.substring(index + 1, localeStr.length());
        }
        return new Locale(language, country);
    }

    /**
     * this method allows to set the attributes specially defined in unit
     * due to the way they are implemented in the secondary systems
     * (solution using IPcdContext); 
     * 
     * @param targetSystemName the name of the object which is to be copied
     * @param attrId
     * @param attrType
     * @param attrValue
     * @param inputEnv The environment properties used to get PcdContext for target system object
     */
    public static void setUnitAttributesToCopiedObject(String targetSystemName, 
    		                                                String attrId,
                                                               String attrType,
                                                               Object attrValue,
                                                               Hashtable inputEnv) {
        // A null name does nothing. Every failure below is logged at debug level and swallowed, so
        // the caller gets no signal.
        if(targetSystemName == null) {
            return;
        }
        
        Context iCtx = null;
  
        IPcdContext pcdCtx = null;
     
        //get the environment that came to us as argument and replace the requested aspect
        Hashtable env = (Hashtable)inputEnv.clone();
        // Works on a clone so the caller's environment keeps its own aspect; a null inputEnv
        // throws.
        env.remove("com.sap.portal.jndi.requested_aspect");
        env.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcd.gl.PersistencyAspect");

        try {
            iCtx = new InitialContext(env);
            pcdCtx = (IPcdContext)iCtx.lookup(targetSystemName);
       }catch (NamingException e){          
           logger.trace(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject()", 
                   "Failed to add Unit Attribute: " + attrId + " to copied Object: " + targetSystemName); 
           logger.traceThrowableT(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject", e);
           return;
       }
       
       if(pcdCtx != null)
       {
           IUnit systemAsUnit = null;  
           IPcdAttribute pcdAttr = null; 
           
           try {
               // An empty name gives the unit of the looked-up object itself.
               systemAsUnit = pcdCtx.getUnit("");
           } catch (NamingException e) {
               logger.trace(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject()", 
                       "Failed to get unit representation of Object " + targetSystemName); 
               logger.traceThrowableT(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject", e);
               return;
           }       
           
           try {
               pcdAttr = AttributesUtils.createAttribute(attrId, attrType);
               // The value object is stored at index 0 as given, with no conversion by attrType.
               pcdAttr.set(0, attrValue);
           } catch (OperationFailedException e) {
               logger.trace(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject()", 
                       "Failed to create Pcd Attribute: " + attrId +
                       " for copied Object: " + targetSystemName); 
               logger.traceThrowableT(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject", e);
               return;
           }    
           if(pcdAttr != null) {
               ModificationItem[] modificationArr = new ModificationItem[1];
               // Replace drops any values the attribute already had on the unit.
               modificationArr[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, pcdAttr);        
               
               try {
                   systemAsUnit.modifyUnitAttributes(modificationArr);
               } catch (NamingException e) {
                   logger.trace(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject()", 
                           "Failed to add Unit Attribute: " + attrId + " to copied Object: " + targetSystemName); 
                   logger.traceThrowableT(TracingConsts.DEBUG, "AttributesUtils.setUnitAttributesToCopiedObject", e);
               }
           }       
       } 
    }
    
}
