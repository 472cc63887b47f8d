/*
 * Answers attribute and meta-attribute queries for a portal content unit by combining three
 * sources: the PCM attribute map from PcmAdminBase (read through
 * PcmAttributeUtils.getPcdAttribute), the PCD context attributes, and the attributes of the
 * default unit got with getUnit(""), which most paths use only when usePcmDefaultImplAttrs() is
 * true. A meta attribute is addressed by the attribute id, a '-' and the meta id, as built by
 * getMetaAttrId. Values come back as strings converted by value type, and types as the codes 0, 1
 * and 2. Per-instance added, replaced and deleted tables are checked before the default unit, and
 * three lazily built static tables describe twelve standard unit attributes.
 */
package com.sap.portal.pcm.admin.pcd;

import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.admin.PcmAttribute;
import com.sap.portal.pcm.admin.PcmAttributeUtils;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class PcmUnitAttributeSet implements IUnitAttributeSet {
	
	/**
	 * Supplies the PCM attribute map, the PCD context and its attributes, the
	 * default-implementation switch and the logger to every public method.
	 */
	private PcmAdminBase pcmAdminBase;

	/**
	 * Map from attribute id to its PCM entry, fetched once in the constructor; a value may be a
	 * PcmAttribute, null or another object, and the methods branch on which one they find.
	 */
	private HashMap availAttrs = null;
	/**
	 * Overlay tables keyed by attribute id or by a '-'-joined meta id, holding IPcdAttribute
	 * values; lookups check deleted, then replaced, then added, so a deleted key hides any
	 * replacement or addition under the same key.
	 */
	private Hashtable addedAttrIds = null;
	private Hashtable replacedAttrIds = null;
	private Hashtable deletedAttrIds = null;
	
	/**
	 * Static tables shared by all instances, each built on the first call of its getter and then
	 * reused.
	 */
	private static HashSet stdUnitAttrIdsSet = null;
	private static HashMap stdUnitMetaAttrIdsMap = null;
	private static HashSet stdUnitPseudoTextTypeMetaAttrIdsSet = null;

	/**
	 * Short meta ids reported for the standard unit attributes;
	 * getStdUnitPseudoTextTypeMetaAttrIdsSet joins the plain forms to attribute ids.
	 */
	private static final String META_ATTR_ID_PLAIN_DESCRIPTION      = "plainDescription";
	private static final String META_ATTR_ID_PLAIN_DESCRIPTION_WITH_SEPARATOR = "-plainDescription";
	private static final String META_ATTR_ID_LONG_DESCRIPTION       = "longDescription";
	private static final String META_ATTR_ID_LONG_DESCRIPTION_WITH_SEPARATOR = "-longDescription";
	private static final String META_ATTR_ID_CATEGORY               = "category";
	private static final String META_ATTR_ID_CATEGORY_WITH_SEPARATOR = "-category";

	/**
	 * Reads the attribute map once; the three overlay tables start empty.
	 */
	public PcmUnitAttributeSet(PcmAdminBase pPcmAdminBase) {
		pcmAdminBase = pPcmAdminBase;
		availAttrs = pPcmAdminBase.getAvailableAttributes();
		addedAttrIds = new Hashtable();
		replacedAttrIds = new Hashtable();
		deletedAttrIds = new Hashtable();
	}

	/**
	 * Lists top-level unit attribute ids, PCM ids first and then default-unit ids not yet listed.
	 * Ids containing '-' are skipped in both passes because meta attributes live under '-'-joined
	 * ids such as "com.sap.portal.pcd.unit.Domain-type". Any exception, including a failure of the
	 * PCD context, is logged at level 1 and makes the method return null, not an empty
	 * enumeration.
	 */
	public Enumeration getAttributeIds() {
		try {
			Vector attrIds = new Vector();

			// 1. Add all attribute ids from the PCM which start with
			// 'com.sap.portal.pcd.unit.'
			// and do NOT contain '-'
			Iterator iter = availAttrs.keySet().iterator();
			while (iter.hasNext()) {
				String nextAttrId = (String) iter.next();
				if (nextAttrId.startsWith("com.sap.portal.pcd.unit.")
					&& nextAttrId.indexOf('-') == -1) {
					// A PcmAttribute entry counts unless it is deleted or hidden; a null entry
					// counts only if the PCD context attributes hold an IPcdAttribute under the
					// same id; any other kind of value is left out.
					if (availAttrs.get(nextAttrId) != null
						&& availAttrs.get(nextAttrId) instanceof PcmAttribute) {
						// skip deleted attributes and those hidden in the attribute set
						PcmAttribute pcmAttr = (PcmAttribute) availAttrs.get(nextAttrId);
						if ((!pcmAttr.isDeleted()) && (!pcmAttr.isInvisibleInAttrSet()) ){					
							attrIds.add(nextAttrId);
						}
					}
					else {
						if (availAttrs.get(nextAttrId) == null
							&& pcmAdminBase.getPcdCtxAttributes().get(nextAttrId)
								instanceof IPcdAttribute) {
							attrIds.add(nextAttrId);
						}
					}
				}
			}

			// 2. Attribute ids from default implementation
			if (pcmAdminBase.usePcmDefaultImplAttrs()) {
				NamingEnumeration attributeEnum =
					pcmAdminBase.getPcdContext().getUnit("").getUnitAttributes().getIDs();
				while (attributeEnum.hasMoreElements()) {
					String nextAttrId = (String) attributeEnum.nextElement();
					// The contains check keeps an id once when both sources define it;
					// Vector.contains scans linearly, so this pass costs the product of the two
					// list sizes.
					if (nextAttrId.indexOf('-') == -1 && !attrIds.contains(nextAttrId)) {
						attrIds.add(nextAttrId);
					}
				}
			}

			return attrIds.elements();
		}
		catch (Exception e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(
				1,
				"getAttributeIds() failed!",
				e);
			return null;
		}

	}

	/**
	 * Returns 2 for TEXT, 1 for other types and 0 when the id is null, not found or of an
	 * unhandled type. A PCM hit gives 1 for every non-TEXT type, while the default-unit path gives
	 * 1 only for the eight listed scalar types, so a default-unit attribute of any other type
	 * gives 0.
	 */
	public int getAttributeType(String pAttributeId) {
		
		if (pAttributeId == null) {
			if (pcmAdminBase.isInfoLogLevelOn()) {
				pcmAdminBase.getPcmDefaultImplLogger().message(0, 
					"getAttributeType() failed! - Passed attribute id is null");	
			}
			return 0;
		}
		
		// Return type of attribute from PCM
		IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttributeId, pcmAdminBase,
				availAttrs, true, true);		
		if (pcdAttr != null) {			
			if (pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
				return 2;
			}
			else {
				return 1;
			}

		}

		// Reached only when the PCM lookup found nothing; without the default implementation the
		// id counts as unknown.
		if (pcmAdminBase.usePcmDefaultImplAttrs()) {
			try {
				pcdAttr = (IPcdAttribute) (pcmAdminBase.getPcdContext().getUnit("")
							.getUnitAttributes())
							.get(pAttributeId);
				if (pcdAttr != null
         			&& ( pcdAttr.getType().equals(PcdAttributeValueType.STRING)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.BYTE)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.LONG)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.LOCALE)
              		|| pcdAttr.getType().equals(PcdAttributeValueType.DATE)) ) {
              		return 1;
				}
				else if (pcdAttr != null
         			&& pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
					return 2;
				}
				else {
					return 0;
				}
			}
			catch (NamingException e) {
				pcmAdminBase.getPcmDefaultImplLogger().message(
					1,
					"getAttributeType() failed!",
					e);
				return 0;
			}
		}
		else {
			return 0;
		}
	}

	/**
	 * Converts the value by its type: BOOLEAN gives "true" or "false", DATE gives milliseconds
	 * since the epoch (a Date whose getTime() is 1500 gives "1500"), LOCALE gives
	 * Locale.toString() such as "de_DE", and numbers go through String.valueOf. TEXT and other
	 * types give null. Every failure path also returns null, so a caller cannot tell a missing
	 * attribute from a failed read.
	 */
	public String getAttribute(String pAttributeId) {

		if (pAttributeId == null) {
			if (pcmAdminBase.isInfoLogLevelOn()) {
				pcmAdminBase.getPcmDefaultImplLogger().message(0,
					"getAttribute() failed! - Passed attribute id is null");	
			}
			return null;
		}

		// Return value of attribute from PCM, read value from PCM
		IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttributeId, pcmAdminBase, availAttrs, true, true);
		if (pcdAttr != null) {
			try {
				if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
					return (String) pcdAttr.get();
				}	
				else if (pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
					return String.valueOf(pcdAttr.getBoolean());
				} 
				else if (pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
					return String.valueOf(pcdAttr.getByte());
				} 
				else if (pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
					return String.valueOf(pcdAttr.getInt(0));
				}
				else if (pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
					return String.valueOf(((Long)pcdAttr.get(0)).toString());
				}
				else if (pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
					return String.valueOf(pcdAttr.getDouble(0));
				}
				else if (pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
					return Long.toString(((Date)pcdAttr.get()).getTime());
				}
				else if (pcdAttr.getType().equals(PcdAttributeValueType.LOCALE)) {
					return ((Locale)pcdAttr.get()).toString();
				}
				else {
					// Unsupported types are logged only when info logging is on here, whereas the
					// default-implementation branch below always logs them at level 1.
					if (pcmAdminBase.isInfoLogLevelOn()) {
						pcmAdminBase.getPcmDefaultImplLogger().message(0,
					"getAttribute() failed - attribute with Id ",
					pAttributeId, " is not of one of the supported types: PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE]");
					}	
					return null;
				}
			} 
			catch (NamingException pEx1) {
				pcmAdminBase.getPcmDefaultImplLogger().message(1,
								pEx1.getMessage(),
								pEx1);
					return null;
			}
			catch (Exception pEx2) {
				pcmAdminBase.getPcmDefaultImplLogger().message(1,
					"getAttribute() failed - attribute with Id ",
					pAttributeId,
					" ",
					pEx2.getMessage(),
					pEx2);	
				return null;
			}
		}
		else {
			// Return value of attribute from default implementation			
			if (pcmAdminBase.usePcmDefaultImplAttrs()) {
				try {
					// A deleted id gives null even if it also sits in the replaced or added table,
					// and a replaced entry wins over an added one.
					if (deletedAttrIds.containsKey(pAttributeId)) {
						pcdAttr = null;
					}
					else if (replacedAttrIds.containsKey(pAttributeId)) {
						pcdAttr = (IPcdAttribute) replacedAttrIds.get(pAttributeId);
					}
					else if (addedAttrIds.containsKey(pAttributeId)) {
						pcdAttr = (IPcdAttribute) addedAttrIds.get(pAttributeId);
					}
					else {
						// Without an overlay entry, the default unit's attributes are read.
						pcdAttr =
							(IPcdAttribute) (pcmAdminBase.getPcdContext().getUnit("")
								.getUnitAttributes())
								.get(pAttributeId);
					}
					if (pcdAttr == null) {
						return null;
					}
					else {
						if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
							return (String) pcdAttr.get();
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
							return String.valueOf(pcdAttr.getBoolean());
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
							return String.valueOf(pcdAttr.getByte());
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
							return String.valueOf(pcdAttr.getInt(0));
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
							return String.valueOf((Long) pcdAttr.get(0));
						}
						else if (pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
							return String.valueOf(pcdAttr.getDouble(0));
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
							return Long.toString(((java.util.Date) pcdAttr.get()).getTime());
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.LOCALE)) {
							return ((Locale) pcdAttr.get()).toString();
						}
						else {
							pcmAdminBase.getPcmDefaultImplLogger().message(
								1,
								"Not supported IPcdContext.getType() '"
									+ pcdAttr.getType()
									+ "'in PCM default implementation!");
							return null;
						}
					}
				} 
				catch (NamingException e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1,
						"getAttribute() failed!",
						e);
					return null;
				}
			}
			else {
				return null;
			}
		}
	}

	/**
	 * Returns short meta ids, each taken as the text after the last '-' of a full meta attribute
	 * id, so "com.sap.portal.pcd.unit.Domain-category" becomes "category". A null id or one
	 * lacking the "com.sap.portal.pcd.unit." prefix yields an empty enumeration. A HashSet
	 * collects the ids, so duplicates from several sources collapse and the order of the result is
	 * unspecified.
	 */
	public Enumeration getMetaAttributeIds(String pAttributeId) {

		if (pAttributeId == null) {
			if (pcmAdminBase.isInfoLogLevelOn()) {
				pcmAdminBase.getPcmDefaultImplLogger().message(0,
				"getMetaAttributeIds() failed! - Passed attribute id is null");	
			}
			return Collections.enumeration(new HashSet(0));
		}

		if (!pAttributeId.startsWith("com.sap.portal.pcd.unit.")) {
			return Collections.enumeration(new HashSet(0));
		}

		// A PCM hit gathers meta ids from the PCD context attributes and from PCM entries; a miss
		// falls through to the default unit.
		IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttributeId, pcmAdminBase, availAttrs, true, true);
		if (pcdAttr != null) {
	
			// Retrieve meta attribute ids of default implementation ...
			HashSet metaAttrIds = new HashSet();
			IPcdAttributes pcdAttrs = null;
			if (pcmAdminBase.usePcmDefaultImplAttrs()) {
				// The PCD context attributes are searched only when the default implementation is
				// in use.
				pcdAttrs = (IPcdAttributes) pcmAdminBase.getPcdCtxAttributes();
				if (pcdAttrs != null) {
					Enumeration pcdMetaAttrEnum = pcdAttr.getMetaAttributes(pcdAttrs);
					while (pcdMetaAttrEnum.hasMoreElements()) {
						String metaAttrId = ((IPcdAttribute) pcdMetaAttrEnum.nextElement()).getID();
						// An id without '-' is kept whole, since lastIndexOf returns -1 and the
						// substring then starts at 0.
						metaAttrIds.add(metaAttrId.substring(metaAttrId.lastIndexOf("-") + 1));
					}
				}
			}
	
			// Add attributes from PCM
			IPcdAttributes addedPcdAttrs = PcmAdminBase.getPcdUtils().createPcdAttributes();
			 Iterator i = availAttrs.keySet().iterator();
			while (i.hasNext()) {
				String nextAttrId = (String) i.next();
				if (nextAttrId.startsWith(pAttributeId + "")) {
					// Append if - available in PCM
					if (availAttrs.get(nextAttrId) != null
						&& availAttrs.get(nextAttrId) instanceof PcmAttribute) {
						PcmAttribute nextPcmAttr = (PcmAttribute) availAttrs.get(nextAttrId);
                                                if (nextPcmAttr !=null && nextPcmAttr.getAttr() instanceof IPcdAttribute) { //check that it is no properties attribute 
						            IPcdAttribute nextPcdAttr = (IPcdAttribute)nextPcmAttr.getAttr();
						            if ((!nextPcmAttr.isDeleted()) && (!nextPcmAttr.isInvisibleInAttrSet()) ){                  
						                 addedPcdAttrs.put(nextPcdAttr);
						            }
						         }
					}
					else if (availAttrs.get(nextAttrId) == null
							&& pcmAdminBase.getPcdCtxAttributes().get(nextAttrId) instanceof IPcdAttribute) {
						addedPcdAttrs.put((IPcdAttribute) pcmAdminBase.getPcdCtxAttributes().get(nextAttrId));
                    				}	
                    		}
	   		 }
	   		 
	   		 Enumeration pcdAddedMetaAttrEnum = pcdAttr.getMetaAttributes(addedPcdAttrs);
	   		 while (pcdAddedMetaAttrEnum.hasMoreElements()) {
	   		 	String metaAttrId = ((IPcdAttribute) pcdAddedMetaAttrEnum.nextElement()).getID();
	   		 	metaAttrIds.add(metaAttrId.substring(metaAttrId.lastIndexOf("-") + 1));
	   		 }

			// Add meta ids of standard attributes
			if (pcmAdminBase.usePcmDefaultImplAttrs()) {
				metaAttrIds = addMetaIdsOfStandardAttributes(metaAttrIds, pAttributeId);
			}

			return Collections.enumeration(metaAttrIds);
		}
		else {
			// With no PCM attribute, the default unit is read even when usePcmDefaultImplAttrs()
			// is false.
			try {
				IPcdAttributes pcdAttrs = pcmAdminBase.getPcdContext().getUnit("").getUnitAttributes();
				if (pcdAttrs != null) {
					pcdAttr = (IPcdAttribute) pcdAttrs.get(pAttributeId);
					if (pcdAttrs != null) {
						HashSet metaAttrIds = new HashSet();
						if (pcdAttr != null) {
							Enumeration pcdMetaAttrEnum = pcdAttr.getMetaAttributes(pcdAttrs);
							while (pcdMetaAttrEnum.hasMoreElements()) {
								String nextMetaAttrId = ((IPcdAttribute) pcdMetaAttrEnum.nextElement()).getID();
								metaAttrIds.add(nextMetaAttrId.substring(nextMetaAttrId.lastIndexOf("-") + 1));
							}
						}
	
						// Add meta ids of standard attributes
						metaAttrIds = addMetaIdsOfStandardAttributes(metaAttrIds, pAttributeId);
	
						return Collections.enumeration(metaAttrIds);
					}
					else {
						return (new Vector()).elements();
					}
				}
				else {
					return (new Vector()).elements();
				}
			}
			catch (NamingException e) {
				pcmAdminBase.getPcmDefaultImplLogger().message(1,
					"getMetaAttributeIds() failed!",
					e);
				return (new Vector(0)).elements();
			}
		}
	}

	/**
	 * Returns 1 whenever getMetaAttribute finds any value, whatever its type. Otherwise, with the
	 * default implementation, standard administration and type keys give 1, the standard
	 * description and category keys give 2, and everything else gives 0. For example,
	 * ("com.sap.portal.pcd.unit.CreatedAt", "category") with getMetaAttribute returning null maps
	 * to "com.sap.portal.pcd.unit.CreatedAt-category", which is in the pseudo text-type set, so
	 * the result is 2.
	 */
	public int getMetaAttributeType(String pAttributeId, String pMetaAttributeId) {
	
		if (pAttributeId == null || pMetaAttributeId == null) {
            if (pcmAdminBase.isInfoLogLevelOn()) {
                pcmAdminBase.getPcmDefaultImplLogger().message(0,
				"getMetaAttributeType() failed! - Passed attribute id "
				+ "and/or meta attribute id is null");
            }
			return 0;
		}
		if (getMetaAttribute(pAttributeId, pMetaAttributeId) != null) {
			return 1;
		}
		
		if (pcmAdminBase.usePcmDefaultImplAttrs()) {
			if (getStdUnitMetaAttrIdsMap().keySet().contains(
				getMetaAttrId(pAttributeId, pMetaAttributeId))) {
				return 1;
			}
			else if (getStdUnitPseudoTextTypeMetaAttrIdsSet().contains(
					getMetaAttrId(pAttributeId, pMetaAttributeId))) {
				return 2;
			}
			else { 
				return 0;
			}
		}		
		return 0;
	}

	/**
	 * Handles three cases by meta id: "type" returns a type name, "administration" returns a mode
	 * such as "DIALOG", "DIALOG-READ-ONLY" or "NONE", and any other id returns the stored meta
	 * value converted as in getAttribute. Each case looks up the '-'-joined id, e.g.
	 * ("com.sap.portal.pcd.unit.Domain", "type") becomes "com.sap.portal.pcd.unit.Domain-type".
	 * Only NamingException is caught at this level; it is logged at level 1 and gives null.
	 */
	public String getMetaAttribute(String pAttributeId, String pMetaAttributeId) {

		if (pAttributeId == null || pMetaAttributeId == null) {
			if (pcmAdminBase.isInfoLogLevelOn()) {
				pcmAdminBase.getPcmDefaultImplLogger().message(0, 
					"getMetaAttribute() failed! - Passed attribute id "
					+ "and/or meta attribute id is null");	
			}
			return null;
		}

		try {
			if (pMetaAttributeId.equals("type"))  {
				// Overlay entries under the joined id are checked first, and their own value type,
				// not their value, is returned.
				if (deletedAttrIds.containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
					return null;
				}
				else if (replacedAttrIds.containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
					IPcdAttribute pcdAttr = (IPcdAttribute) replacedAttrIds.get(
						getMetaAttrId(pAttributeId, pMetaAttributeId));
					if (pcdAttr != null) {
						return pcdAttr.getType().toString();
					}
					else {
						return null;
					}
				}
				else if (addedAttrIds.containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
					IPcdAttribute pcdAttr = (IPcdAttribute) addedAttrIds.get(
						getMetaAttrId(pAttributeId, pMetaAttributeId));
					if (pcdAttr != null) {
						return pcdAttr.getType().toString();
					}
					else {
						return null;
					}
				}
				
				// Retrieve type of attribute from default implementation
			    //check if it is in PcmAttribute. Override that for types!	
			    IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(getMetaAttrId(pAttributeId, pMetaAttributeId), pcmAdminBase, availAttrs, true, true);
			    // A PCM meta attribute under the joined id overrides the attribute's own type, and
			    // its value is returned through a String cast.
			    if (pcdMetaAttr != null) {
			        return (String) pcdMetaAttr.get();
			    }
			    else {
					// Next the attribute's own type is reported, from PCM first and then from the
					// default unit, whether or not usePcmDefaultImplAttrs() is true.
					IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttributeId, pcmAdminBase, availAttrs, true, true);
					if (pcdAttr != null) {
						return pcdAttr.getType().toString();
					}
					else {
						pcdAttr = (IPcdAttribute) (pcmAdminBase.getPcdContext().getUnit(
						"").getUnitAttributes()).get(pAttributeId);
						if (pcdAttr != null) {
							return pcdAttr.getType().toString();
						}
						else {
							return null;
						}
				    }
				}
			}
			else if (pMetaAttributeId.equals("administration"))  {
				
				// Retrieve administration information from PCM
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(getMetaAttrId(pAttributeId, pMetaAttributeId), pcmAdminBase, availAttrs, true, true);
				if (pcdMetaAttr == null) {
					// The attribute's own PCM entry is cast to PcmAttribute, so a value of another
					// kind throws a ClassCastException that the outer catch does not handle.
					// Read-only is checked before invisibility, so an entry that is both gives
					// "DIALOG-READ-ONLY".
					PcmAttribute pcmAttr = ((PcmAttribute)availAttrs.get(pAttributeId));
					if (pcmAttr != null && pcmAttr.isReadOnly()) {
						return "DIALOG-READ-ONLY";
					}
					else {
						// Invisible entries give "NONE"; otherwise standard attributes take their
						// mode from the static map, e.g.
						// "com.sap.portal.pcd.unit.Responsible-administration" gives "DIALOG", and
						// every other attribute gives "NONE".
						if (pcmAttr != null && pcmAttr.isInvisibleInAttrSet()) {
							return "NONE";
						}
						else {
							// Retrieve administration information from default implementation
							if (getStdUnitMetaAttrIdsMap().containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
								// Standard attribute
								return (String)getStdUnitMetaAttrIdsMap().get(getMetaAttrId(pAttributeId, pMetaAttributeId));
							}
							else {
								// User-defined attribute
								return "NONE";
							}
						}
					}
				}
				else {
					try {
						// Any exception here, such as a ClassCastException for a non-string value,
						// gives null and is logged only when info logging is on.
						return (String) pcdMetaAttr.get();
					} 
					catch(Exception e) {
						if (pcmAdminBase.isInfoLogLevelOn()) {
							pcmAdminBase.getPcmDefaultImplLogger().message(0, 
								"getMetaAttribute() failed - attribute with pAttrId: ",
								pAttributeId, " and pMetaAttrId: ",
								pMetaAttributeId, e.getMessage(), e);	
						}
						return null;
					}
				} 
			}
			else  { // general case
				// Other meta ids use the same deleted, replaced, added order as getAttribute, then
				// the default unit under the joined id, without checking usePcmDefaultImplAttrs().
				if (deletedAttrIds.containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
					return null;
				}
				else {
					IPcdAttribute pcdAttr = null;
					if (replacedAttrIds.containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
						pcdAttr = (IPcdAttribute) replacedAttrIds.get(
							getMetaAttrId(pAttributeId, pMetaAttributeId));
					}
					else if (addedAttrIds.containsKey(getMetaAttrId(pAttributeId, pMetaAttributeId))) {
						pcdAttr = (IPcdAttribute) addedAttrIds.get(
							getMetaAttrId(pAttributeId, pMetaAttributeId));
					}
					else {
						// Retrieve information from default implementation
						pcdAttr = (IPcdAttribute) (pcmAdminBase.getPcdContext().getUnit(
						"").getUnitAttributes()).get(getMetaAttrId(pAttributeId, pMetaAttributeId));
					}
					// Conversion matches getAttribute, except that TEXT and other types give null
					// without logging.
					if (pcdAttr != null) {
						if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
							return (String) pcdAttr.get();
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
							return String.valueOf(pcdAttr.getBoolean()); 
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
							return String.valueOf(pcdAttr.getByte());
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
							return String.valueOf(pcdAttr.getInt(0));
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
							return String.valueOf((Long) pcdAttr.get(0));
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
							return String.valueOf(pcdAttr.getDouble(0));
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
							return Long.toString(((java.util.Date) pcdAttr.get()).getTime());
						} 
						else if (pcdAttr.getType().equals(PcdAttributeValueType.LOCALE)) {
							return ((Locale) pcdAttr.get()).toString();
						} 
						else {
							return null;
						}
					}
					else {
						//check if it is defined attribute. Override that for types!
					    IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(getMetaAttrId(pAttributeId, pMetaAttributeId), pcmAdminBase, availAttrs, true, true);
					    // Without a stored value, a PCM meta attribute under the joined id is
					    // returned as a String; failing that, the attribute's own type name from
					    // PCM is returned.
					    if (pcdMetaAttr != null) {
					        return (String) pcdMetaAttr.get();
					    }
					    else {
				            pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttributeId, pcmAdminBase, availAttrs, true, true);
					        if (pcdAttr != null) {
							    return pcdAttr.getType().toString();
						    }
							else {
								pcdAttr = (IPcdAttribute) (pcmAdminBase.getPcdContext().getUnit(
								"").getUnitAttributes()).get(getMetaAttrId(pAttributeId, pMetaAttributeId));
								if (pcdAttr != null) {
									return pcdAttr.getType().toString();
								}
								else {
								    return null;
								}
						    }
						}
					}
				}			
			}
		}
		catch (NamingException e) {
			pcmAdminBase
				.getPcmDefaultImplLogger()
				.message(1,
					"getMetaAttribute() failed! - Exception message: ", e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Builds the key format shared by the PCM map, the overlay tables and the static tables, e.g.
	 * ("com.sap.portal.pcd.unit.IS_TEMPLATE", "administration") gives
	 * "com.sap.portal.pcd.unit.IS_TEMPLATE-administration". A null meta id is appended as the text
	 * "null", and a null attribute id makes the StringBuffer constructor throw
	 * NullPointerException.
	 */
	private String getMetaAttrId(String pAttrId, String pMetaAttrId) {
		return new StringBuffer(pAttrId)
							.append('-')
							.append(pMetaAttrId)
							.toString();
	}
	
	/**
	 * Builds the set of twelve standard unit attribute ids on the first call and reuses it;
	 * addMetaIdsOfStandardAttributes checks it to decide which attributes also get description and
	 * category meta ids.
	 */
	private HashSet getStdUnitAttrIdsSet() {
		if (stdUnitAttrIdsSet == null) {
			HashSet stdAttrIds = new HashSet();
			stdAttrIds.add("com.sap.portal.pcd.unit.CreatedAt");
			stdAttrIds.add("com.sap.portal.pcd.unit.CreatedBy");
			stdAttrIds.add("com.sap.portal.pcd.unit.LastChangedAt"); 
			stdAttrIds.add("com.sap.portal.pcd.unit.LastChangedBy");
			stdAttrIds.add("com.sap.portal.pcd.unit.Responsible");
			stdAttrIds.add("com.sap.portal.pcd.unit.OriginalLocale");
			stdAttrIds.add("com.sap.portal.pcd.unit.Domain");
			stdAttrIds.add("com.sap.portal.pcd.unit.Collection");
			stdAttrIds.add("com.sap.portal.pcd.unit.DevelopmentComponentName");
			stdAttrIds.add("com.sap.portal.pcd.unit.DevelopmentComponentVendor");
			stdAttrIds.add("com.sap.portal.pcd.unit.TransportDependencies");
			stdAttrIds.add("com.sap.portal.pcd.unit.IS_TEMPLATE");
			stdUnitAttrIdsSet = stdAttrIds;
		}
		return stdUnitAttrIdsSet;
	}
	
	/**
	 * Adds to the passed set and returns that same set. "type" is always added; "administration"
	 * is added unless the attribute id ends with "type" (case-sensitive, so
	 * "com.sap.portal.pcd.unit.Sometype" gets none but "com.sap.portal.pcd.unit.SomeType" does);
	 * the twelve standard attributes also get plainDescription, longDescription and category.
	 */
	private HashSet addMetaIdsOfStandardAttributes(HashSet pMetaAttrIds, String pAttrId) {
		if (!pMetaAttrIds.contains("type")) {
			pMetaAttrIds.add("type");
		}
		if (!(pAttrId.endsWith("type")) && !pMetaAttrIds.contains("administration")) {
			pMetaAttrIds.add("administration");
		}
		if (getStdUnitAttrIdsSet().contains(pAttrId)) {
			if (!pMetaAttrIds.contains(META_ATTR_ID_PLAIN_DESCRIPTION)) {
				pMetaAttrIds.add(META_ATTR_ID_PLAIN_DESCRIPTION);
			}
			if (!pMetaAttrIds.contains(META_ATTR_ID_LONG_DESCRIPTION)) {
				pMetaAttrIds.add(META_ATTR_ID_LONG_DESCRIPTION);
			}
			if (!pMetaAttrIds.contains(META_ATTR_ID_CATEGORY)) {
				pMetaAttrIds.add(META_ATTR_ID_CATEGORY);
			}
			return pMetaAttrIds;
		}
		else {
			return pMetaAttrIds;
		}
	}
	
	/**
	 * Maps '-'-joined ids of the twelve standard attributes to fixed meta values, 24 entries in
	 * all: each "-administration" key holds "DIALOG" or "DIALOG-READ-ONLY" and each "-type" key
	 * holds a PcdAttributeValueType name. getMetaAttribute reads the administration values, and
	 * getMetaAttributeType treats any key found here as type 1.
	 */
	private HashMap getStdUnitMetaAttrIdsMap() {
		if (stdUnitMetaAttrIdsMap == null) {
			HashMap map = new HashMap();
			
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt","administration"),
				"DIALOG-READ-ONLY");
			// CreatedAt and LastChangedAt are typed DATE, OriginalLocale LOCALE, IS_TEMPLATE
			// BOOLEAN, and the other eight STRING, all stored as names from getName().
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt","type"),
				PcdAttributeValueType.DATE.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy","administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy","type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt","administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt","type"),
				PcdAttributeValueType.DATE.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy","administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy","type"),
				PcdAttributeValueType.STRING.getName());
				
			// Responsible, TransportDependencies and IS_TEMPLATE are the only standard attributes
			// given "DIALOG"; the other nine are "DIALOG-READ-ONLY".
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.Responsible","administration"),
				"DIALOG");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.Responsible","type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale", "administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale", "type"),
				PcdAttributeValueType.LOCALE.getName());
				
			map.put(	
				getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName", "administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName", "type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(	
				getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor", "administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor", "type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.Domain", "administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.Domain", "type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.Collection", "administration"),
				"DIALOG-READ-ONLY");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.Collection", "type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies", "administration"),
				"DIALOG");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies", "type"),
				PcdAttributeValueType.STRING.getName());
				
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE", "administration"),
				"DIALOG");
			map.put(
				getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE", "type"),
				PcdAttributeValueType.BOOLEAN.getName());

			stdUnitMetaAttrIdsMap = map;
		}
		return stdUnitMetaAttrIdsMap;
	}
	
	/**
	 * Holds the 36 '-'-joined ids formed from each of the twelve standard attributes with
	 * plainDescription, longDescription and category; getMetaAttributeType reports 2 for these
	 * when getMetaAttribute finds no value, the same code getAttributeType uses for TEXT.
	 */
	private HashSet getStdUnitPseudoTextTypeMetaAttrIdsSet() {
		if (stdUnitPseudoTextTypeMetaAttrIdsSet == null) {
			HashSet set = new HashSet();
			
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",
					META_ATTR_ID_CATEGORY));
            
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Domain",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Domain",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Domain",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Collection",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Collection",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.Collection",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies",
					META_ATTR_ID_CATEGORY));
                    
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",
					META_ATTR_ID_PLAIN_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",
					META_ATTR_ID_LONG_DESCRIPTION));
			set.add(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",
					META_ATTR_ID_CATEGORY));
                    
			// The field is assigned only after the set is filled, so later calls skip the build
			// and reuse the complete set.
			stdUnitPseudoTextTypeMetaAttrIdsSet = set;
		}
		return stdUnitPseudoTextTypeMetaAttrIdsSet;
	}
	
}
