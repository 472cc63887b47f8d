/*
 * Keeps an editable view of an object's attributes and their meta attributes, reading through to
 * the context attributes held by PcmAdminBase and writing changes back when save() runs. Per-id
 * state lives in the availAttrs map, whose PcmAttribute entries carry new, modified, deleted,
 * read-only and invisible flags. Meta attributes are stored under combined ids of the form
 * attrId-metaId and are split again at the last hyphen. Reads of ids with the unit prefix go to an
 * IUnitAttributeSet implementation, while writes to them are staged in three Hashtables (added,
 * replaced, deleted). save() sends those staged writes with modifyUnitAttributes after its main
 * modifyAttributes call. The put and delete methods swap a read-only context attribute map for a
 * deep clone before changing anything, and readers fall back to fixed standard values from lazily
 * built static tables when usePcmDefaultImplAttrs() is on.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.pcd.IUnitAttributeSet;
import com.torberel.portal.pcd.gl.ILocaleTextPair;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.io.IOException;
import java.util.ArrayList;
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
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Implements IAttributeSet over one PcmAdminBase. The public get, put and delete methods change
 * only in-memory state until save() is called. customSave() and validate() are empty hooks that
 * save() runs at fixed points.
 */
public class PcmAttributeSet implements IAttributeSet {
	/**
	 * Keeps the map returned by getAvailableAttributes() as its own availAttrs, so entries added
	 * or flagged here are seen by anything else holding that same map. The unit staging tables
	 * start empty, and the unit check is deferred to isUnit().
	 */
	public PcmAttributeSet(PcmAdminBase pPcmAdminBase) {
		pcmAdminBase = pPcmAdminBase;
		availAttrs = pPcmAdminBase.getAvailableAttributes();
		addedUnitAttrIds = new Hashtable();
		replacedUnitAttrIds = new Hashtable();
		deletedUnitAttrIds = new Hashtable();
		// isUnit is only meaningful once isUnitInitialized is true; isUnit() sets both on its
		// first successful call.
		isUnitInitialized = false;
		isUnit = false;
	}

	/**
	 * Resolves an id in this order. A null id returns null, and an id with a hyphen is read as a
	 * meta attribute. A unit-prefixed id goes to the unit implementation. Otherwise the id is
	 * looked up as an IPcdAttribute and turned into a string, and last the standard values are
	 * tried. Failures are logged and returned as null rather than thrown.
	 */
	public String getAttribute(String pAttrId) {
		if(pAttrId==null) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getAttribute() failed! - Passed attribute id is null"
				);
			return null;	
		} else if(pAttrId.indexOf("-")!=-1) {
			// The split is at the last hyphen, so "org.example.item-type" reads meta attribute
			// "type" of "org.example.item". Because the hyphen test runs before the unit-prefix
			// test, unit meta attributes also end up in getMetaAttribute, which then delegates
			// them itself.
			return getMetaAttribute(
				pAttrId.substring(0,pAttrId.lastIndexOf("-")),
				pAttrId.substring(pAttrId.lastIndexOf("-")+1)
			);
		} else if(pAttrId.startsWith("com.sap.portal.pcd.unit.")) {
			// The unit implementation is looked up by interface name on each call; when none is
			// registered, unit ids read as null.
			IUnitAttributeSet unitAttrSet = (IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");
			if(unitAttrSet!=null)
				return unitAttrSet.getAttribute(pAttrId);
			else
				return null;
		} else {
		  // Looks the id up through PcmAttributeUtils with both flags true, the form every reader
		  // here uses; a null result means no IPcdAttribute is known for the id.
		  IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
		  if(pcdAttr!=null) {
		    try {
		      // Conversion rules for each value type are in getPcdAttrStringValue.
		      return getPcdAttrStringValue(pcdAttr,pAttrId);
		    } catch(NamingException pEx1) {
		    	// Both catch blocks log at level 1 regardless of the info setting and return null,
		    	// so callers cannot tell a read error from a missing attribute.
		    	pcmAdminBase.getPcmDefaultImplLogger().message(1, pEx1.getMessage(), pEx1);
		    	return null;
		    } catch (Exception e) {
  	      pcmAdminBase.getPcmDefaultImplLogger().message(1, "getAttribute() failed - attribute with Id ",
    	    	  pAttrId," ",e.getMessage(),e);
  	      return null;
  	    }
		  } else if(pcmAdminBase.usePcmDefaultImplAttrs())
		  	return getStandardAttribute(pAttrId);
		  else
		    return null;
		}
	}	

	/**
	 * Renders a single value as text. Numbers and booleans go through String.valueOf and LONG
	 * through the boxed Long. DATE becomes epoch milliseconds, so a Date at 1500 ms gives "1500",
	 * and LOCALE goes through Locale.toString, so Locale.US gives "en_US". TEXT and any other type
	 * return null after an info log. The DATE form is the one putAttribute parses back with
	 * Long.valueOf, and save() relies on this pair to move a value from one type to another.
	 */
	private String getPcdAttrStringValue(IPcdAttribute pcdAttr, String pAttrId) throws NamingException {
		if(pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
			// The cast expects a STRING attribute to hold a String; anything else raises
			// ClassCastException, which getAttribute catches and turns into null.
			return (String)pcdAttr.get();
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
			return String.valueOf(pcdAttr.getBoolean());
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
			return String.valueOf(pcdAttr.getByte());
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
			return String.valueOf(pcdAttr.getInt(0));
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
			return ((Long)pcdAttr.get(0)).toString();
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
			return String.valueOf(pcdAttr.getDouble(0));
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
			return Long.toString(((Date)pcdAttr.get()).getTime());
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.LOCALE)) {
			return ((Locale)pcdAttr.get()).toString();
		} else {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(0,
					"getAttribute() failed - attribute with Id ",
					pAttrId," is not of one of the supported types: PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE]");
			return null;
		}
	}
	
	/**
	 * Writes a single-valued attribute from its string form. Meta ids go to putMetaAttribute and
	 * protected standard ids are refused. Otherwise the value lands in one of three places: an
	 * existing IPcdAttribute (converted to its type and flagged modified), the unit staging tables
	 * for unit ids, or a new STRING attribute flagged new. Every refusal is an
	 * UnsupportedOperationException.
	 */
	public void putAttribute(String pAttrId, String pAttrValue) throws UnsupportedOperationException {
		if(pAttrId==null)
			throw new UnsupportedOperationException("putAttribute(String,String) failed - attribute id is null");
		else if(pAttrId.indexOf("-")!=-1)
			putMetaAttribute(pAttrId.substring(0,pAttrId.lastIndexOf("-")),
				pAttrId.substring(pAttrId.lastIndexOf("-")+1),pAttrValue);
		else if(getStdNotEditableAttrIdsSet().contains(pAttrId))
			throw new UnsupportedOperationException(
				"putAttribute() failed - Attribute Id " + pAttrId + " must not be edit (part of standard non editable attrs)!"
			);
		else {
	    // Copy-on-write: if the context attribute map is read-only, a deep clone replaces it in
	    // PcmAdminBase before any change, so edits made here never reach the shared read-only map.
	    if(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).isReadOnly())	    	
	    	pcmAdminBase.setPcdCtxAttributes(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).getDeepClone());
    	
			// An attribute present in the context but not yet in availAttrs is wrapped in a
			// PcmAttribute here. This lets its change be flagged, and save() later finds it when
			// walking availAttrs.
			PcmAttribute checkPcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
			if(checkPcmAttr==null && pcmAdminBase.getPcdCtxAttributes().get(pAttrId) instanceof IPcdAttribute) {
				checkPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(pAttrId));
				availAttrs.put(pAttrId,checkPcmAttr);
			}
			// Repeats the lookup with false as the first flag, the form every writer in this class
			// uses.
			IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,false,true);
			if(pcdAttr!=null) {
				// Conversion throws UnsupportedOperationException for an unparsable value, and the
				// attribute is then left unflagged.
				setPcdAttributeValue(pcdAttr,pAttrId,pAttrValue);

				// Expects availAttrs to hold a PcmAttribute for the id, which the import step
				// above provides for context attributes. A new attribute keeps only its new flag,
				// so save() adds it instead of replacing it.
				PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
				if(!pcmAttr.isNew())
					pcmAttr.setModified();
			} else if(pcmAdminBase.useProviderAttrsOnly())
				throw new UnsupportedOperationException(
					"putAttribute failed - pAttrId is not part of the provider default attributes (use only mode)!"
				);
			else if(PcmAttributeUtils.isUnitAttrId(pAttrId)) {
	      //unit attribute
	      if(pAttrId.equals("com.sap.portal.pcd.unit.CreatedBy")) 
	      	throw new UnsupportedOperationException(
	      			"putAttribute() is not allowed for unit attributeId com.sap.portal.pcd.unit.CreatedBy"
	      	);
	      else if(pAttrId.equals("com.sap.portal.pcd.unit.CreatedAt"))
	      	throw new UnsupportedOperationException(
	      		"putAttribute() is not allowed for unit attributeId com.sap.portal.pcd.unit.CreatedAt"
	      	);
	      else if(pAttrId.equals("com.sap.portal.pcd.unit.LastChangedBy"))
	      	throw new UnsupportedOperationException(
	      			"putAttribute() is not allowed for unit attributeId com.sap.portal.pcd.unit.LastChangedBy"
	      	);
	      else if(pAttrId.equals("com.sap.portal.pcd.unit.LastChangedAt"))
	      	throw new UnsupportedOperationException(
	      		"putAttribute() is not allowed for unit attributeId com.sap.portal.pcd.unit.LastChangedAt"
	      	);
	      
	      // Staging rules: a staged delete is cancelled and the value is then staged as for a
	      // fresh id. An id already staged as added or replaced just has its first value
	      // overwritten in place. For example, putting "b" for a unit id staged as added changes
	      // the staged attribute to "b" and touches nothing else.
	      try {
		      boolean getPersistedUnitAttrs = true;
		      // Removing the delete entry leaves getPersistedUnitAttrs true, so the persisted
		      // attribute is read again below.
		      if(deletedUnitAttrIds.containsKey(pAttrId))
		        deletedUnitAttrIds.remove(pAttrId);
		      else if(replacedUnitAttrIds.containsKey(pAttrId)) {
		        ((javax.naming.directory.Attribute)replacedUnitAttrIds.get(pAttrId)).set(0,pAttrValue);
		        getPersistedUnitAttrs = false;
		      } else if(addedUnitAttrIds.containsKey(pAttrId)) {
		        ((javax.naming.directory.Attribute)addedUnitAttrIds.get(pAttrId)).set(0,pAttrValue);
		        getPersistedUnitAttrs = false;
		      }
	      
	        // Reads the unit attributes of the context itself (empty name) to find a persisted
	        // attribute to replace.
	        if(getPersistedUnitAttrs) {
						IPcdAttributes pcdAttrs = pcmAdminBase.getPcdContext().getUnit("").getUnitAttributes();
						IPcdAttribute replacePcdAttr = null;
						if(pcdAttrs!=null)
							replacePcdAttr = (IPcdAttribute)pcdAttrs.get(pAttrId);

		        // A replacement is staged only when the id currently reads as non-null and a
		        // persisted attribute exists. Otherwise the value is staged as a new STRING
		        // attribute.
		        if(getAttribute(pAttrId)!=null && replacePcdAttr!=null) {
		        	// A read-only persisted attribute is cloned, so the staged copy can change
		        	// without altering the persisted object.
		        	if(replacePcdAttr.isReadOnly())
		        		replacePcdAttr = (IPcdAttribute)replacePcdAttr.clone();
	            // Same parse rules as setPcdAttributeValue: an empty string clears a non-STRING
	            // value, and a parse failure is logged and raised.
	            if(replacePcdAttr.getType().equals(PcdAttributeValueType.STRING))         
	              replacePcdAttr.set(0,pAttrValue);
	            else if(replacePcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
	              if(pAttrValue.equals(""))
	                replacePcdAttr.clear();
	              else {
	                try {
	                  replacePcdAttr.setBoolean(0,Boolean.valueOf(pAttrValue));
	                } catch(Exception e) {
  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	                  throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
	                      + pAttrValue + " is not castable to boolean");
	                }
	              }  
	            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
	              if(pAttrValue.equals(""))
	                replacePcdAttr.clear();
	              else {
	                try {
	                  replacePcdAttr.setByte(0,Byte.valueOf(pAttrValue));
	                } catch(Exception e) {
  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	                  throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
	                      + pAttrValue + " is not castable to byte");
	                }
	              }
	            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
	              if(pAttrValue.equals(""))
	                replacePcdAttr.clear();
	              else {
	                try {
	                  replacePcdAttr.setInt(0,Integer.parseInt(pAttrValue));
	                } catch(Exception e) {
  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	                  throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
	                      + pAttrValue + " is not castable to integer");
	                }
	              }
	            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
	              if(pAttrValue.equals(""))
	                replacePcdAttr.clear();
	              else {
	                try {
	                  replacePcdAttr.setLong(0,Long.parseLong(pAttrValue));
	                } catch(Exception e) {
  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	                  throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
	                      + pAttrValue + " is not castable to long");
	                }
	              }
	            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
	              if(pAttrValue.equals(""))
	                replacePcdAttr.clear();
	              else {
	                try {
	                  replacePcdAttr.setDouble(0,Double.parseDouble(pAttrValue));
	                } catch(Exception e) {
  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	                  throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
	                      + pAttrValue + " is not castable to double");
	                }
	              }            
	            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
	              if(pAttrValue.equals(""))
	                replacePcdAttr.clear();
	              else {
	                try {
	                  replacePcdAttr.setLong(0,Long.valueOf(pAttrValue));
	                } catch(Exception e) {
  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	                  throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
	                      + pAttrValue + " is not castable to long");
	                }
	              }
	            } else
	              throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + 
	                " exists already as NOT-PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE] type attribute");
            
	            // The staged copy replaces the persisted attribute when save() sends it as
	            // REPLACE_ATTRIBUTE.
	            replacedUnitAttrIds.put(pAttrId,replacePcdAttr);
	          } else {
						// A new unit attribute is always STRING, whatever the text looks like.
						IPcdAttribute addedPcdAttr = PcmAdminBase.getPcdUtils().createPcdAttribute(
							PcdAttributeValueType.STRING,pAttrId);
						addedPcdAttr.set(0,pAttrValue);
						addedUnitAttrIds.put(pAttrId,addedPcdAttr);
					}
	      } 
	      } catch(Exception e) { 
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
	      	throw new UnsupportedOperationException(
	      		"putAttribute() failed for attributeId " + pAttrId + "! - exception message: " + e.getMessage()
	      	);
	      }
			} else {
				// The id is known to availAttrs but resolves to no IPcdAttribute, meaning its
				// entry holds some other kind of value; it cannot be overwritten through this
				// method.
				if(availAttrs.containsKey(pAttrId))
					throw new UnsupportedOperationException(
						"putAttribute failed - pcmAttribute contains not an attribute or default attribute of IPcdAttribute type"
					);
				else {				
          // New attributes start as STRING; save() can later re-create them with the type named in
          // their type meta attribute.
          PcdAttributeValueType newType = PcdAttributeValueType.STRING;
          IPcdAttribute newPcdAttr = PcmAdminBase.getPcdUtils().createPcdAttribute(newType,pAttrId);
          // For a STRING attribute this stores the text exactly as given, an empty string
          // included.
          setPcdAttributeValue(newPcdAttr,pAttrId,pAttrValue);          
					// The 'n' marker is the one used throughout for attributes created in this
					// set; save() sends entries whose isNew() holds as additions.
					availAttrs.put(pAttrId, new PcmAttribute(newPcdAttr,'n'));
				}
			}
		}
	}
	
	/**
	 * Parses a string into the attribute's first value according to its type. STRING stores the
	 * text as is. For the other types an empty string clears all values. BOOLEAN uses
	 * Boolean.valueOf, so "TRUE" gives true and any other text such as "yes" gives false. BYTE
	 * accepts -128 to 127, so "200" fails. INTEGER, LONG and DOUBLE use their parse methods, and
	 * DATE expects epoch milliseconds. A failure is logged and raised as
	 * UnsupportedOperationException, as is any type outside these seven.
	 */
	private void setPcdAttributeValue(IPcdAttribute pcdAttr, String pAttrId, String pAttrValue) 
		throws UnsupportedOperationException {
    if(pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {                  
      pcdAttr.set(0,pAttrValue);
    } else if(pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
      if(pAttrValue.equals(""))
      	pcdAttr.clear();
      else {
        try {
        	// Boolean.valueOf does not throw on text, so only setBoolean itself can raise the
        	// exception caught below.
        	pcdAttr.setBoolean(0,Boolean.valueOf(pAttrValue));
        } catch(Exception e) {
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
        	throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
              + pAttrValue + " is not castable to boolean");
        }
      }
    } else if(pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
      if(pAttrValue.equals(""))
      	pcdAttr.clear();
      else {
        try {
        	// Byte.valueOf throws NumberFormatException for text that is not a number or lies
        	// outside -128..127, e.g. "128".
        	pcdAttr.setByte(0,Byte.valueOf(pAttrValue));
        } catch(Exception e) {
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
        	throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
              + pAttrValue + " is not castable to byte");
        }
      }
    } else if(pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
      if(pAttrValue.equals(""))
      	pcdAttr.clear();
      else {
        try {
        	pcdAttr.setInt(0,Integer.parseInt(pAttrValue));
        } catch(Exception e) {
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
        	throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
              + pAttrValue + " is not castable to integer");
        }
      }
    } else if(pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
      if(pAttrValue.equals(""))
      	pcdAttr.clear();
      else {
        try {
        	pcdAttr.setLong(0,Long.parseLong(pAttrValue));
        } catch(Exception e) {
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
        	throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
              + pAttrValue + " is not castable to long");
        }
      }
    } else if(pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
      if(pAttrValue.equals(""))
      	pcdAttr.clear();
      else {
        try {
        	pcdAttr.setDouble(0,Double.parseDouble(pAttrValue));
        } catch(Exception e) {
      		pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
        	throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
              + pAttrValue + " is not castable to double");
        }
      }
    } else if(pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
      if(pAttrValue.equals(""))
      	pcdAttr.clear();
      else {
        try {
        	// DATE values are written through setLong, so the text must be milliseconds since the
        	// epoch, matching what getPcdAttrStringValue returns for dates.
        	pcdAttr.setLong(0,Long.valueOf(pAttrValue));
        } catch(Exception e) {
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
        	throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + " value : "
              + pAttrValue + " is not castable to long");
        }
      }
    } else
      throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + 
        " exists already as NOT-PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE] type attribute");

		
	}
	
	/**
	 * Reads a meta attribute, with fallbacks for each meta id when no meta attribute is stored
	 * under attrId-metaId. inheritance falls back to the attribute's own inheritance setting and
	 * type to the attribute's type name. administration gives DIALOG-READ-ONLY for read-only
	 * entries, NONE for invisible ones and otherwise the standard table value. Any other meta id
	 * uses the standard table when default attributes are enabled. Null ids return null, and
	 * unit-prefixed ids are answered by the unit implementation.
	 */
	public String getMetaAttribute(String pAttrId, String pMetaAttrId) {
		if((pAttrId==null)||(pMetaAttrId==null)) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getMetaAttribute() failed! - Passed attribute id and/or meta attribute id is null"
				);
			return null;	
		} else if(pAttrId.startsWith("com.sap.portal.pcd.unit.")) {
			IUnitAttributeSet unitAttrSet = (IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");
			if(unitAttrSet!=null)
				return unitAttrSet.getMetaAttribute(pAttrId,pMetaAttrId);
			else
				return null;
		} else {
			if(pMetaAttrId.equals(ATTRIBUTE_INHERITANCE)) {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(
					getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
					if(pcdMetaAttr!=null)
						try {
							// A stored meta attribute is read as a String; a ClassCastException or
							// other error is logged at info level and gives null.
							return (String) pcdMetaAttr.get();
						} catch (Exception e) {
							if(pcmAdminBase.isInfoLogLevelOn())
								pcmAdminBase.getPcmDefaultImplLogger().message(0,
									"getMetaAttribute() failed - attribute with pAttrId: ",pAttrId, " and pMetaAttrId: ",pMetaAttrId,
									e.getMessage(), e);
							return null;
						}
					else {
						// Without a stored meta attribute, the inheritance value comes from the
						// attribute itself, which is where putMetaAttribute writes it.
						IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);  
						if(pcdAttr!=null)
							return pcdAttr.getInheritance();
						else
							return null;
					}
			} else if(pMetaAttrId.equals(ATTRIBUTE_TYPE)) {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(
					getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
					if(pcdMetaAttr!=null)
						try {
							return (String) pcdMetaAttr.get();
						} catch (Exception e) {
							if(pcmAdminBase.isInfoLogLevelOn())
								pcmAdminBase.getPcmDefaultImplLogger().message(0,
									"getMetaAttribute() failed - attribute with pAttrId: ",pAttrId, " and pMetaAttrId: ",pMetaAttrId,
									e.getMessage(), e);
							return null;
						}
					else {
						if(getStdDateAttrIdsSet().contains(pAttrId))
							return PcdAttributeValueType.DATE.getName();
						else {
							// Otherwise the type name comes from the attribute, so an INTEGER
							// attribute reports PcdAttributeValueType.INTEGER.getName().
							IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
							if(pcdAttr!=null)
								return pcdAttr.getType().getName();
							else
								return null;
						}
					}
			} else if(pMetaAttrId.equals("administration")) {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(
					getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
					if(pcdMetaAttr!=null)
						try {
							return (String) pcdMetaAttr.get();
						} catch (Exception e) {
							if(pcmAdminBase.isInfoLogLevelOn())
								pcmAdminBase.getPcmDefaultImplLogger().message(0,
									"getMetaAttribute() failed - attribute with pAttrId: ",pAttrId, " and pMetaAttrId: ",pMetaAttrId,
									e.getMessage(), e);
							return null;
						}
					else {
						PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
            
            // An administration value derived from the entry's flags wins over the standard table;
            // read-only is checked before invisible.
            if(pcmAttr!=null && pcmAttr.isReadOnly())
              return "DIALOG-READ-ONLY";
            else if(pcmAttr!=null && pcmAttr.isInvisibleInAttrSet())
              return "NONE";
            else
              return getStandardMetaAttribute(pAttrId,pMetaAttrId);
					}
			} else {
				// Other meta ids are read only from stored meta attributes, converted the same way
				// getPcdAttrStringValue converts plain attributes.
				IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(
					getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
				if(pcdAttr!=null) {
			    try {
			      if(pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {                  
				      return (String)pcdAttr.get();
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
				      return String.valueOf(pcdAttr.getBoolean());
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
				      return String.valueOf(pcdAttr.getByte());
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
				      return String.valueOf(pcdAttr.getInt(0));
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
				      return ((Long)pcdAttr.get(0)).toString();
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
				      return String.valueOf(pcdAttr.getDouble(0));
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
				      return Long.toString(((Date)pcdAttr.get()).getTime());
				    } else if(pcdAttr.getType().equals(PcdAttributeValueType.LOCALE)) {
				      return ((Locale)pcdAttr.get()).toString();
				    } else {
			        if(pcmAdminBase.isInfoLogLevelOn())
			        	pcmAdminBase.getPcmDefaultImplLogger().message(0, 
			          	"getAttribute() failed - attribute with Id ",
				        	getMetaAttrId(pAttrId,pMetaAttrId)," is not of one of the supported types: PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE]");
				      return null;
				    }
			    } catch(NamingException pEx1) {
			    	pcmAdminBase.getPcmDefaultImplLogger().message(1, pEx1.getMessage(), pEx1);
			    	return null;
			    } catch (Exception e) {
		  	    pcmAdminBase.getPcmDefaultImplLogger().message(1, "getAttribute() failed - attribute with Id ",
		    	    getMetaAttrId(pAttrId,pMetaAttrId)," ",e.getMessage(),e);
		  	    return null;
		  	  }
			  } else if(pcmAdminBase.usePcmDefaultImplAttrs())
			  	return getStandardMetaAttribute(pAttrId,pMetaAttrId);
			  else
			    return null;
			}  
		}
	}

	/**
	 * Writes a meta attribute. inheritance is not stored as an attribute of its own but set on the
	 * base attribute. Every other meta id is stored as attribute attrId-metaId, converted to the
	 * stored type or created as a new STRING. Unit-prefixed ids go to the unit staging tables as
	 * in putAttribute.
	 */
	public void putMetaAttribute(String pAttrId, String pMetaAttrId, String pMetaAttrValue) throws UnsupportedOperationException {
	  // The deep-clone swap runs before any argument check, so even a call that is then refused
	  // leaves PcmAdminBase holding a writable clone.
	  if(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).isReadOnly())
		  pcmAdminBase.setPcdCtxAttributes(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).getDeepClone());
			
		// Only the exact upper-case strings FINAL and NONFINAL are accepted; "final" is refused.
		if(pMetaAttrId.equals(ATTRIBUTE_INHERITANCE)) {
			if(PcmAttributeUtils.isUnitAttrId(pAttrId))
				throw new UnsupportedOperationException(
					"putMetaAttribute() failed! - Meta attributeId inheritance is not allowed for unit attributes.");
			else if(!pMetaAttrValue.equals("FINAL") && !pMetaAttrValue.equals("NONFINAL"))
				throw new UnsupportedOperationException("putMetaAttribute failed for attributeId: "+pAttrId+
					" metaAttrId: "+pMetaAttrId+ " - non valid meta attribute value (valid values are: "+
					"FINAL"+" and  "+"NONFINAL"+").");
			else {
				// Imports the base attribute from the context, as putAttribute does, so the
				// inheritance change can be flagged on it.
				PcmAttribute checkPcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
				if(checkPcmAttr==null && pcmAdminBase.getPcdCtxAttributes().get(pAttrId) instanceof IPcdAttribute) {
					checkPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(pAttrId));
					availAttrs.put(pAttrId,checkPcmAttr);
				}

				IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(
					pAttrId, pcmAdminBase, availAttrs, false, true);
				if(pcdAttr==null)
					throw new UnsupportedOperationException("putMetaAttribute failed for attributeId: "+pAttrId+
						" metaAttrId: "+pMetaAttrId+ " - pcdAttribute not available.");
				else {
					// The change is flagged on the base attribute, so save() sends the whole
					// attribute carrying its new inheritance.
					pcdAttr.setInheritance(pMetaAttrValue);
					PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
					if(pcmAttr!=null && !pcmAttr.isNew())
						pcmAttr.setModified();
				}
			}
		} else {
			// For example, attribute "org.example.item" with meta id "category" is stored as
			// "org.example.item-category".
			String metaAttrId = getMetaAttrId(pAttrId,pMetaAttrId);

			PcmAttribute checkPcmAttr = (PcmAttribute)availAttrs.get(metaAttrId);
			if(checkPcmAttr==null && 
				pcmAdminBase.getPcdCtxAttributes().get(metaAttrId) instanceof IPcdAttribute) {
				checkPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(metaAttrId));
				availAttrs.put(metaAttrId,checkPcmAttr);
			}

			IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(metaAttrId,pcmAdminBase,availAttrs,false,true);
			if(pcdAttr!=null) {

				// Type parsing for the stored meta attribute follows setPcdMetaAttributeValue.
				setPcdMetaAttributeValue(pcdAttr, metaAttrId, pMetaAttrValue);

				PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(metaAttrId);
				if(pcmAttr!=null && !pcmAttr.isNew())
					pcmAttr.setModified();
			} else if(pcmAdminBase.useProviderAttrsOnly())
				throw new UnsupportedOperationException(
					"putMetaAttribute failed - pAttrId is not part of the provider default attributes (use only mode)!");
			else if(PcmAttributeUtils.isUnitAttrId(pAttrId)) {
	      //unit attribute
	      
	      try {
		      // Staging works as in putAttribute but is keyed by the combined meta id.
		      boolean getPersistedUnitAttrs = true;
		      if(deletedUnitAttrIds.containsKey(getMetaAttrId(pAttrId,pMetaAttrId)))
		        deletedUnitAttrIds.remove(getMetaAttrId(pAttrId,pMetaAttrId));
		      else if(replacedUnitAttrIds.containsKey(getMetaAttrId(pAttrId,pMetaAttrId))) {
		        ((javax.naming.directory.Attribute)replacedUnitAttrIds.get(getMetaAttrId(pAttrId,pMetaAttrId))).set(0,pMetaAttrValue);
		        getPersistedUnitAttrs = false;
		      } else if(addedUnitAttrIds.containsKey(getMetaAttrId(pAttrId,pMetaAttrId))) {
		        ((javax.naming.directory.Attribute)addedUnitAttrIds.get(getMetaAttrId(pAttrId,pMetaAttrId))).set(0,pMetaAttrValue);
		        getPersistedUnitAttrs = false;
		      }
	      
	        if(getPersistedUnitAttrs) {	      	
						IPcdAttributes pcdAttrs =  pcmAdminBase.getPcdContext().getUnit("").getUnitAttributes();						
						// The existing value is checked through getMetaAttribute; for
						// unit-prefixed ids that call is answered by the unit implementation.
						if(getMetaAttribute(pAttrId,pMetaAttrId)!=null) {
		            IPcdAttribute existingPcdAttr = (IPcdAttribute)pcdAttrs.get(getMetaAttrId(pAttrId,pMetaAttrId));
		            // Unlike putAttribute, the replacement here is a fresh attribute with the
		            // persisted type and id, not a clone, so no other values or settings of the
		            // persisted attribute are carried over.
		            IPcdAttribute replacePcdAttr = PcdAccess.getPcdUtils().createPcdAttribute(
		            		existingPcdAttr.getType(),existingPcdAttr.getID());
		            
		            if(replacePcdAttr.getType().equals(PcdAttributeValueType.STRING))         
		              replacePcdAttr.set(0,pMetaAttrValue);
		            else if(replacePcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
		              if(pMetaAttrValue.equals(""))
		                replacePcdAttr.clear();
		              else {
		                try {
		                  replacePcdAttr.setBoolean(0,Boolean.valueOf(pMetaAttrValue));
		                } catch(Exception e) {
	  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
		                  throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
		                      + pMetaAttrValue + " is not castable to boolean");
		                }
		              }  
		            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
		              if(pMetaAttrValue.equals(""))
		                replacePcdAttr.clear();
		              else {
		                try {
		                  replacePcdAttr.setByte(0,Byte.valueOf(pMetaAttrValue));
		                } catch(Exception e) {
	  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
		                  throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
		                      + pMetaAttrValue + " is not castable to byte");
		                }
		              }
		            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
		              if(pMetaAttrValue.equals(""))
		                replacePcdAttr.clear();
		              else {
		                try {
		                  replacePcdAttr.setInt(0,Integer.parseInt(pMetaAttrValue));
		                } catch(Exception e) {
	  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
		                  throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
		                      + pMetaAttrValue + " is not castable to integer");
		                }
		              }
		            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
		              if(pMetaAttrValue.equals(""))
		                replacePcdAttr.clear();
		              else {
		                try {
		                  replacePcdAttr.setLong(0,Long.parseLong(pMetaAttrValue));
		                } catch(Exception e) {
	  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
		                  throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
		                      + pMetaAttrValue + " is not castable to long");
		                }
		              }
		            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
		              if(pMetaAttrValue.equals(""))
		                replacePcdAttr.clear();
		              else {
		                try {
		                  replacePcdAttr.setDouble(0,Double.parseDouble(pMetaAttrValue));
		                } catch(Exception e) {
	  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
		                  throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
		                      + pMetaAttrValue + " is not castable to double");
		                }
		              }            
		            } else if(replacePcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
		              if(pMetaAttrValue.equals(""))
		                replacePcdAttr.clear();
		              else {
		                try {
		                  replacePcdAttr.setLong(0,Long.valueOf(pMetaAttrValue));
		                } catch(Exception e) {
	  	        			pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
		                  throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
		                      + pMetaAttrValue + " is not castable to long");
		                }
		              }
		            } else
		              throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + 
		                " exists already as NOT-PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE] type attribute");
	            
		            replacedUnitAttrIds.put(getMetaAttrId(pAttrId,pMetaAttrId),replacePcdAttr);
		          } else {
							IPcdAttribute addedPcdAttr = PcmAdminBase.getPcdUtils().createPcdAttribute(
								PcdAttributeValueType.STRING,getMetaAttrId(pAttrId,pMetaAttrId));
							addedPcdAttr.set(0,pMetaAttrValue);
							addedUnitAttrIds.put(getMetaAttrId(pAttrId,pMetaAttrId),addedPcdAttr);
		        }
	        }
	      } catch(Exception e) {
	      	// Any failure in the staging block, including the parse errors above, is logged and
	      	// rewrapped with both ids and the original message.
	      	pcmAdminBase.getPcmDefaultImplLogger().message(1, "putMetaAttribute() failed!", e);
	      	throw new UnsupportedOperationException(
	      		"putMetaAttribute() failed for attributeId '" + pAttrId + "' and meta attribute '" + pMetaAttrId + 
	      		"'! - exception message: " + e.getMessage()
	      	);
	      }
			} else {
				// Same refusal as in putAttribute: the combined id is known but holds no
				// IPcdAttribute.
				if(availAttrs.containsKey(metaAttrId))
					throw new UnsupportedOperationException(
						"putAttribute failed - pcmAttribute contains not an attribute or default attribute of IPcdAttribute type"
					);
				else {				
					// New meta attributes are STRING and take the value directly, without the
					// parse helper.
					IPcdAttribute newPcdAttr = PcmAdminBase.getPcdUtils().createPcdAttribute(PcdAttributeValueType.STRING, metaAttrId);
					newPcdAttr.set(0,pMetaAttrValue);
					availAttrs.put(metaAttrId, new PcmAttribute(newPcdAttr,'n'));
				}
			}
		}
	}
	
	/**
	 * Same parse rules as setPcdAttributeValue, with error messages naming the combined meta id.
	 */
	private void setPcdMetaAttributeValue(IPcdAttribute pcdAttr, String metaAttrId, String pMetaAttrValue) 
		throws UnsupportedOperationException {
		if(pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {                  
			pcdAttr.set(0,pMetaAttrValue);
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
			if(pMetaAttrValue.equals(""))
				pcdAttr.clear();
			else {
				try {
					pcdAttr.setBoolean(0,Boolean.valueOf(pMetaAttrValue));
				} catch(Exception e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
					throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
						+ pMetaAttrValue + " is not castable to boolean");
				}
			}
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
			if(pMetaAttrValue.equals(""))
				pcdAttr.clear();
			else {
				try {
					pcdAttr.setByte(0,Byte.valueOf(pMetaAttrValue));
				} catch(Exception e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
					throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
						+ pMetaAttrValue + " is not castable to byte");
				}
			}
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
			if(pMetaAttrValue.equals(""))
				pcdAttr.clear();
			else {
				try {
					pcdAttr.setInt(0,Integer.parseInt(pMetaAttrValue));
				} catch(Exception e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
					throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
						+ pMetaAttrValue + " is not castable to integer");
				}
			}
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.LONG)) {
			if(pMetaAttrValue.equals(""))
				pcdAttr.clear();
			else {
				try {
					pcdAttr.setLong(0,Long.parseLong(pMetaAttrValue));
				} catch(Exception e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
					throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
						+ pMetaAttrValue + " is not castable to long");
				}
			}
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
			if(pMetaAttrValue.equals(""))
				pcdAttr.clear();
			else {
				try {
					pcdAttr.setDouble(0,Double.parseDouble(pMetaAttrValue));
				} catch(Exception e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
					throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
						+ pMetaAttrValue + " is not castable to double");
				}
			}
		} else if(pcdAttr.getType().equals(PcdAttributeValueType.DATE)) {
			if(pMetaAttrValue.equals(""))
				pcdAttr.clear();
			else {
				try {
					pcdAttr.setLong(0,Long.valueOf(pMetaAttrValue));
				} catch(Exception e) {
					pcmAdminBase.getPcmDefaultImplLogger().message(1, "putAttribute() failed!", e);
					throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + " value : "
						+ pMetaAttrValue + " is not castable to long");
				}
			}
		} else
			throw new UnsupportedOperationException("putAttribute failed - Meta-Attribute Id " + metaAttrId + 
				" exists already as NOT-PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE] type attribute");
	}

	/**
	 * Reads one locale of a TEXT attribute. A PcmResourceBundleMetaAttribute entry in availAttrs
	 * answers for the locale itself; otherwise the attribute's own per-locale value is used.
	 * Non-TEXT attributes give null, and ids without an IPcdAttribute fall back to the standard
	 * Title and Description values.
	 */
	public String getAttribute(String pAttrId, Locale pLocale) {
		if((pAttrId==null)||(pLocale==null)) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getAttribute() failed! - Passed attribute id and or locale is null"
				);
			return null;	
		} else {
			IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
			if(pcdAttr!=null) {
		    try {
		      if(pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
							// The resource-bundle wrapper takes precedence over the values of the
							// wrapped attribute.
							if(availAttrs.containsKey(pAttrId) &&
								availAttrs.get(pAttrId) instanceof PcmResourceBundleMetaAttribute)
								return ((PcmResourceBundleMetaAttribute)availAttrs.get(pAttrId)).get(pLocale); 
							else return pcdAttr.get(pLocale);
      	  }
		      else {
		        if(pcmAdminBase.isInfoLogLevelOn())
		        	pcmAdminBase.getPcmDefaultImplLogger().message(0, 
		          	"getAttribute(...[with locale]) failed - attribute with Id ",
			        	pAttrId," is not of type PcdAttributeValueType.TEXT");
			      return null;
		      }
		    } catch (Exception e) {
  	      pcmAdminBase.getPcmDefaultImplLogger().message(1, 
  	      	"getAttribute(...[with locale]) failed - attribute with Id ",
    	    	pAttrId," ",e.getMessage(),e);
  	      return null;
  	    }
			} else if(pcmAdminBase.usePcmDefaultImplAttrs())
				return getStandardAttribute(pAttrId,pLocale);			
			else
				return null;
		}
	}
	
	/**
	 * Writes one locale of a TEXT attribute, forwarding meta ids to the Locale overload of
	 * putMetaAttribute. An existing non-TEXT attribute or a non-Pcd entry is refused, and an
	 * unknown id creates a new TEXT attribute.
	 */
	public void putAttribute(String pAttrId, Locale pLocale,String pAttrValue) 
		throws UnsupportedOperationException {
		if(pAttrId.indexOf("-")!=-1)			
			putMetaAttribute(pAttrId.substring(0,pAttrId.lastIndexOf("-")),
				pAttrId.substring(pAttrId.lastIndexOf("-")+1),pLocale,pAttrValue);
		else {
			if(getStdNotEditableAttrIdsSet().contains(pAttrId))
				throw new UnsupportedOperationException(
					"putAttribute() failed - Attribute Id " + pAttrId + " must not be edit!");
			else {
				if(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).isReadOnly())	    	
					pcmAdminBase.setPcdCtxAttributes(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).getDeepClone());
    	
				PcmAttribute checkPcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
				if(checkPcmAttr==null && pcmAdminBase.getPcdCtxAttributes().get(pAttrId) instanceof IPcdAttribute) {
					checkPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(pAttrId));
					availAttrs.put(pAttrId,checkPcmAttr);
				}
				IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,false,true);
				if(pcdAttr!=null) {
					if(pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
						PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
						// Only the given locale changes; other locales keep their text.
						pcdAttr.set(pLocale,pAttrValue);
            
  					if(pcmAttr!=null && !pcmAttr.isNew())
							pcmAttr.setModified();
					} else {
						throw new UnsupportedOperationException("putAttribute failed - Attribute Id " + pAttrId + 
							" exists already as NOT-PcdAttributeValueType.TEXT type attribute");
					}
				} else if(availAttrs.containsKey(pAttrId))
					throw new UnsupportedOperationException(
						"putAttribute failed - Attribute Id " + pAttrId + " exists already but not as IPcdAttribute");
				else {				
					IPcdAttribute newPcdAttr = PcmAdminBase.getPcdUtils().
						createPcdAttribute(PcdAttributeValueType.TEXT,pAttrId);

					// The new attribute gets the same text under EMPTY_LOCALE and under pLocale,
					// so it carries a locale-independent entry from the start.
					newPcdAttr.set(IPcdAttribute.EMPTY_LOCALE,pAttrValue);
          newPcdAttr.set(pLocale,pAttrValue);

					availAttrs.put(pAttrId,new PcmAttribute(newPcdAttr,'n'));
				}
			}
		}
	}

	/**
	 * Same lookup as getAttribute(String, Locale) but on attrId-metaId. Its standard fallbacks are
	 * translated texts from the admin service, keyed by resource-bundle names.
	 */
	public String getMetaAttribute(String pAttrId, String pMetaAttrId, Locale pLocale) {
		if((pAttrId==null)||(pMetaAttrId==null)||(pLocale==null)) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(0,
					"getMetaAttribute() failed! - Passed attribute id and/or meta attribute id and/or locale is null"
				);
			return null;	
		} else {
			String metaAttrId = getMetaAttrId(pAttrId,pMetaAttrId);
			IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(metaAttrId,pcmAdminBase,availAttrs,true,true);
			if(pcdMetaAttr!=null) {
		    try {
		      if(pcdMetaAttr.getType().equals(PcdAttributeValueType.TEXT)) {
							if(availAttrs.containsKey(metaAttrId) &&
								availAttrs.get(metaAttrId) instanceof PcmResourceBundleMetaAttribute)
								return ((PcmResourceBundleMetaAttribute)availAttrs.get(metaAttrId)).get(pLocale); 
							else return pcdMetaAttr.get(pLocale);
      	  }
		      else {
		        if(pcmAdminBase.isInfoLogLevelOn())
		        	pcmAdminBase.getPcmDefaultImplLogger().message(0, 
		          	"getAttribute(...[with locale]) failed - attribute with pAttrId: ",
			        	pAttrId," and pMetaAttrId: ",pMetaAttrId," is not of type PcdAttributeValueType.TEXT");
			      return null;
		      }
		    } catch (Exception e) {
  	      pcmAdminBase.getPcmDefaultImplLogger().message(1, 
  	      	"getAttribute(...[with locale]) failed - attribute with pAttrId: ",
    	    	pAttrId, " and pMetaAttrId: ",pMetaAttrId," ",e.getMessage(),e);
  	      return null;
  	    }
			} else if(pcmAdminBase.usePcmDefaultImplAttrs())
				return getStandardMetaAttribute(pAttrId,pMetaAttrId,pLocale);
			else
				return null;
		}
	}

	/**
	 * Locale overload of putMetaAttribute. inheritance is validated and set on the base attribute
	 * as in the plain overload. Other meta ids must be TEXT; new ones are created as TEXT holding
	 * the value under EMPTY_LOCALE and pLocale.
	 */
	public void putMetaAttribute(String pAttrId, String pMetaAttrId, Locale pLocale, String pMetaAttrValue)
		throws UnsupportedOperationException {
		if(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).isReadOnly())	    	
	    pcmAdminBase.setPcdCtxAttributes(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).getDeepClone());
    	
		if(pMetaAttrId.equals(ATTRIBUTE_INHERITANCE)) {
			// Only the exact strings FINAL and NONFINAL pass.
			if(!pMetaAttrValue.equals("FINAL") && !pMetaAttrValue.equals("NONFINAL"))
				throw new UnsupportedOperationException("putMetaAttribute failed for attributeId: "+pAttrId+
					" metaAttrId: "+pMetaAttrId+ " - non valid meta attribute value (valid values are: "+
					"FINAL"+" and  "+"NONFINAL"+").");
			else {
				PcmAttribute checkPcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
				if(checkPcmAttr==null && pcmAdminBase.getPcdCtxAttributes().get(pAttrId) instanceof IPcdAttribute) {
					checkPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(pAttrId));
					availAttrs.put(pAttrId,checkPcmAttr);
				}

				IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId, pcmAdminBase, availAttrs, false, true);
				if(pcdAttr==null)
					throw new UnsupportedOperationException("putMetaAttribute failed for attributeId: "+pAttrId+
						" metaAttrId: "+pMetaAttrId+ " - pcdAttribute not available.");
				else {
					pcdAttr.setInheritance(pMetaAttrValue);
					PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
	
					if(!pcmAttr.isNew())
						pcmAttr.setModified();
				}
			}
		} else {		
			String metaAttributeId = getMetaAttrId(pAttrId,pMetaAttrId);		

			PcmAttribute checkPcmAttr = (PcmAttribute)availAttrs.get(metaAttributeId);
			if(checkPcmAttr==null && 
				pcmAdminBase.getPcdCtxAttributes().get(metaAttributeId) instanceof IPcdAttribute) {
				checkPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(metaAttributeId));
				availAttrs.put(metaAttributeId,checkPcmAttr);
			}

			IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(metaAttributeId,pcmAdminBase,availAttrs,false,true);
			if(pcdAttr!=null) {
				// Only TEXT meta attributes take a locale; a stored non-TEXT one is refused rather
				// than converted.
				if(pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
					PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(metaAttributeId);
					pcdAttr.set(pLocale,pMetaAttrValue);
					if(!pcmAttr.isNew())
						pcmAttr.setModified();
				} else {
					throw new UnsupportedOperationException("putAttribute failed - Meta Attribute Id " + metaAttributeId + 
						" exists already as NOT-PcdAttributeValueType.TEXT type attribute");
				}
			} else if(availAttrs.containsKey(metaAttributeId))
				throw new UnsupportedOperationException(
					"putAttribute failed - Meta Attribute Id " + metaAttributeId + " exists already but not as IPcdAttribute");
			else {
				IPcdAttribute newPcdAttr = PcmAdminBase.getPcdUtils().
					createPcdAttribute(PcdAttributeValueType.TEXT,metaAttributeId);
				newPcdAttr.set(IPcdAttribute.EMPTY_LOCALE,pMetaAttrValue);
				newPcdAttr.set(pLocale,pMetaAttrValue);
				availAttrs.put(metaAttributeId,new PcmAttribute(newPcdAttr,'n'));
			}
		}
	}
	
	/**
	 * Lists plain attribute ids. It takes keys of availAttrs without the unit prefix and without a
	 * hyphen, dropping deleted and invisible entries, plus null-valued keys that name a context
	 * IPcdAttribute. With default attributes on, it adds unit ids from the unit implementation
	 * when isUnit() holds, then the name, prefix, location, Title and Description ids, each only
	 * once. Context attributes that never entered availAttrs are not listed.
	 */
	public Enumeration getAttributeIds() {
		Vector attributeIds = new Vector();
		Iterator i = availAttrs.keySet().iterator();
		String nextAttrId;
		while(i.hasNext()) {
		  nextAttrId = (String)i.next();
			// Meta attributes are excluded by the hyphen test; they are listed for each attribute
			// through getMetaAttributeIds instead.
			if(!nextAttrId.startsWith("com.sap.portal.pcd.unit.") &&
				nextAttrId.indexOf('-')==-1) {
				if(availAttrs.get(nextAttrId)!=null && availAttrs.get(nextAttrId) instanceof PcmAttribute) {
					PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(nextAttrId);
					if(!pcmAttr.isDeleted() && !pcmAttr.isInvisibleInAttrSet())
						attributeIds.add(nextAttrId);					
		    } else if(availAttrs.get(nextAttrId)==null && pcmAdminBase.getPcdCtxAttributes().get(nextAttrId) instanceof IPcdAttribute) {
		    	attributeIds.add(nextAttrId);
		    }
			}
		}
		if(pcmAdminBase.usePcmDefaultImplAttrs()) {
			if(isUnit()) {
				IUnitAttributeSet unitAttrSet =
					(IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");
				if(unitAttrSet!=null) {
					Enumeration attributeEnum = unitAttrSet.getAttributeIds();
					String nextUnitAttrId;
					while(attributeEnum.hasMoreElements()) {
						nextUnitAttrId = (String)attributeEnum.nextElement();
					  // Vector.contains keeps the ids unique while preserving the order in which
					  // they were added.
					  if(!attributeIds.contains(nextUnitAttrId))
					  	attributeIds.add(nextUnitAttrId);
					}
				}
			}
			if(!attributeIds.contains(ID_NAME_STD_ATTR_ID))
				attributeIds.add(ID_NAME_STD_ATTR_ID);
			if(!attributeIds.contains(ID_PREFIX_STD_ATTR_ID))
				attributeIds.add(ID_PREFIX_STD_ATTR_ID);
			if(!attributeIds.contains(LOCATION_STD_ATTR_ID))
				attributeIds.add(LOCATION_STD_ATTR_ID);
			if(!attributeIds.contains("com.sap.portal.pcm.Title"))
				attributeIds.add("com.sap.portal.pcm.Title");
			if(!attributeIds.contains("com.sap.portal.pcm.Description"))
				attributeIds.add("com.sap.portal.pcm.Description");
		}
		return attributeIds.elements();
	}
	
	/**
	 * Marks an attribute deleted so that save() removes it. Meta ids must go through
	 * deleteMetaAttribute, and protected standard ids are refused. An existing entry has its
	 * values cleared and is flagged. A context attribute without an entry is cleared, wrapped and
	 * flagged. Anything else is refused.
	 */
	public void deleteAttribute(String pAttrId) throws UnsupportedOperationException {
		if(pAttrId==null)
			throw new UnsupportedOperationException("deleteAttribute() failed! - Passed attribute id is null!");
		else if(pAttrId.indexOf("-")!=-1)
			throw new UnsupportedOperationException(
				"deleteAttribute() failed failed for meta attributeId " + pAttrId + "! - Use instead deleteMetaAttribute()!"
			);
		else if(getStdNotDeletableAttrIdsSet().contains(pAttrId))
			throw new UnsupportedOperationException(
				"deleteAttribute() failed - Attribute Id " + pAttrId + " must not be deleted!");
		else {
			if(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).isReadOnly())	    	
				pcmAdminBase.setPcdCtxAttributes(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).getDeepClone());

			PcmAttribute pcmAttr = (PcmAttribute) availAttrs.get(pAttrId);
			if (pcmAttr != null) {
				// The values are cleared at once, not only when save() runs.
				if (pcmAttr.getAttr() instanceof IPcdAttribute)
					((IPcdAttribute) pcmAttr.getAttr()).clear();

				pcmAttr.setDeleted();
			} else if (pcmAdminBase.getPcdCtxAttributes().get(pAttrId) instanceof IPcdAttribute) {
				// After the swap above the context map is writable, and the attribute cleared is
				// the one held in that map.
				IPcdAttribute pcdAttr = (IPcdAttribute) pcmAdminBase.getPcdCtxAttributes().get(pAttrId);
				pcdAttr.clear();

				PcmAttribute newPcmAttr = new PcmAttribute(pcdAttr);
				newPcmAttr.setDeleted();
				availAttrs.put(pAttrId, newPcmAttr);
			} else
				throw new UnsupportedOperationException(
					"deleteAttribute() failed - Attribute Id " + pAttrId + " has no corresponding pcmAttribute");
		}		
	}

	/**
	 * Classifies an attribute as 2 for TEXT (localized), 1 for every other IPcdAttribute type, or
	 * 0 for null or unknown ids. Unit ids are classified by the unit implementation. Ids without
	 * an IPcdAttribute use the standard string and text sets when default attributes are on.
	 */
	public int getAttributeType(String pAttrId) {
		if(pAttrId==null) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getAttributeType() failed! - Passed attribute id is null"
				);
			return 0;
		} else if(pAttrId.startsWith("com.sap.portal.pcd.unit.")) {
			IUnitAttributeSet unitAttrSet = (IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");
			if(unitAttrSet!=null)
				return unitAttrSet.getAttributeType(pAttrId);
			else
				return 0;
		} else {
		  IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
		  if(pcdAttr!=null) {
		  	if(pcdAttr.getType().equals(PcdAttributeValueType.TEXT))
		  		return 2;
		  	else
		  		return 1;
		  } else if(pcmAdminBase.usePcmDefaultImplAttrs()) {
		  	if(getStdStringTypeAttrIdsSet().contains(pAttrId))
		  		return 1;
			  else if(getStdTextTypeAttrIdsSet().contains(pAttrId))				  		
		  		return 2;
			  else
			    return 0;
		  } else
		    return 0;
		}
	}
	
	/**
	 * Returns the locales in which a TEXT attribute holds text, read from its ILocaleTextPair
	 * entries. Null ids, missing attributes, non-TEXT attributes and read errors give null.
	 */
	public Locale[] getAvailableAttributeLocales(String pAttrId) {
		if(pAttrId==null) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getAvailableAttributeLocales() failed! - Passed attribute id is null"
				);
			return null;
		} else {
		  IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
			if(pcdAttr!=null) {
		  	if(pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
					try {
						NamingEnumeration allAttrEnum = pcdAttr.getAll();
						ArrayList localeList = new ArrayList();
						while(allAttrEnum.hasMoreElements())
							localeList.add(((ILocaleTextPair)allAttrEnum.nextElement()).getLocale());
						// toArray with a zero-length array yields a Locale[] sized to the list, so
						// an attribute with no entries gives an empty array rather than null.
						return (Locale[]) localeList.toArray(new Locale[0]);
					} catch(NamingException pEx) {
						pcmAdminBase.getPcmDefaultImplLogger().message(
							1, 
							"getAvailableAttributeLocales failed - getAll() for attribute with id ",pAttrId,
							" failed",
							pEx
						);
						return null;
					}
			  } else {
			  	if(pcmAdminBase.isInfoLogLevelOn())
			  		pcmAdminBase.getPcmDefaultImplLogger().message(
						0,
						"getAvailableAttributeLocales failed - pcdAttribute is not of type PcdAttributeValueType.TEXT"
					);
			  	return null;
			  }
		  } else
		    return null;
		}
	}
	
	/**
	 * Collects an attribute's meta ids as the part after the last hyphen of each meta attribute
	 * id, so "org.example.item-category" gives "category". A HashSet merges the sources, so
	 * duplicates collapse and no order is kept. The sources are meta attributes in the context map
	 * (skipped in provider-only mode), meta attributes among availAttrs entries, and the standard
	 * meta ids when default attributes are on. Unit ids are answered by the unit implementation,
	 * or with an empty enumeration when it is missing.
	 */
	public Enumeration getMetaAttributeIds(String pAttrId) {
		if(pAttrId==null) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getMetaAttributeIds() failed! - Passed attribute id is null"
				);
			return null;
		} else if(pAttrId.startsWith("com.sap.portal.pcd.unit.")) {
			IUnitAttributeSet unitAttrSet =	(IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");
			if(unitAttrSet!=null)
				return unitAttrSet.getMetaAttributeIds(pAttrId);
			else
				return Collections.enumeration(new HashSet(0));
		} else {
		  IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
			if(pcdAttr!=null) {
				HashSet metaAttrIds = new HashSet();
				IPcdAttributes pcdAttrs = null;
				if(!pcmAdminBase.useProviderAttrsOnly()){
					pcdAttrs = (IPcdAttributes)pcmAdminBase.getPcdCtxAttributes();
					if (pcdAttrs != null) {
						Enumeration pcdMetaAttrEnum = pcdAttr.getMetaAttributes(pcdAttrs);
						String metaAttrId;
						while (pcdMetaAttrEnum.hasMoreElements()) {
							metaAttrId = ((IPcdAttribute) pcdMetaAttrEnum.nextElement()).getID();
							metaAttrIds.add(metaAttrId.substring(metaAttrId.lastIndexOf("-") + 1));
						}
					}
				}

				// Entries of availAttrs whose key starts with the attribute id are gathered into a
				// scratch attribute set. getMetaAttributes on pcdAttr then decides which of them
				// count as its meta attributes, so the prefix test only narrows the candidates.
				IPcdAttributes additionalPcdAttrs = PcmAdminBase.getPcdUtils().createPcdAttributes();
				Iterator i = availAttrs.keySet().iterator();
				String nextAttrId;
				while(i.hasNext()) {
					nextAttrId = (String)i.next();
					if(nextAttrId.startsWith(pAttrId)) {
						if(availAttrs.get(nextAttrId)!=null && 
							availAttrs.get(nextAttrId) instanceof PcmAttribute) {
							PcmAttribute nextPcmAttr = (PcmAttribute)availAttrs.get(nextAttrId);
							if(nextPcmAttr!=null && nextPcmAttr.getAttr() instanceof IPcdAttribute) {
								IPcdAttribute nextPcdAttr = (IPcdAttribute)nextPcmAttr.getAttr();
								// Entries deleted or invisible in this set are left out here, but
								// their meta ids still appear when the context scan above found
								// them.
								if(!nextPcmAttr.isDeleted() && !nextPcmAttr.isInvisibleInAttrSet())									
	 	 						additionalPcdAttrs.put(nextPcdAttr);
							}
						} else if(availAttrs.get(nextAttrId)==null && pcmAdminBase.getPcdCtxAttributes().get(nextAttrId) instanceof IPcdAttribute)
						  additionalPcdAttrs.put(pcmAdminBase.getPcdCtxAttributes().get(nextAttrId));
					}
				}

				Enumeration pcdAddedMetaAttrEnum = pcdAttr.getMetaAttributes(additionalPcdAttrs);
				String metaAttrId;
				while(pcdAddedMetaAttrEnum.hasMoreElements()) {
					metaAttrId = ((IPcdAttribute)pcdAddedMetaAttrEnum.nextElement()).getID();
					metaAttrIds.add(metaAttrId.substring(metaAttrId.lastIndexOf("-")+1));
				}								
				
				// The standard meta ids are added last and only when default attributes are
				// enabled.
				if(pcmAdminBase.usePcmDefaultImplAttrs())
					metaAttrIds = addMetaIdsOfStandardAttributes(metaAttrIds, pAttrId);

				return Collections.enumeration(metaAttrIds);
			} else
				return getAddNonPcdAttrs2AvailAttrSetMetaAttrIds(pAttrId);
		}
	}
	
	/**
	 * Flags attrId-metaId as deleted, refusing inheritance and type. Unlike deleteAttribute,
	 * values are not cleared here; save() clears them when it builds the remove list.
	 */
	public void deleteMetaAttribute(String pAttrId, String pMetaAttrId) {
		if((pAttrId==null)||(pMetaAttrId==null))
			throw new UnsupportedOperationException("deleteAttribute() failed! - Passed attribute id and/or meta attribute id is null!");
		else if(getStdNotDeletableMetaAttrIdsSet().contains(pMetaAttrId))
			throw new UnsupportedOperationException(
				"deleteMetaAttribute() failed - Meta attribute Id " + pMetaAttrId + " must not be deleted!");
		else {
			if(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).isReadOnly())	    	
				pcmAdminBase.setPcdCtxAttributes(((IPcdAttributes)pcmAdminBase.getPcdCtxAttributes()).getDeepClone());

			String metaAttrId = getMetaAttrId(pAttrId,pMetaAttrId);
			PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(metaAttrId);
 			if(pcmAttr!=null) {
				pcmAttr.setDeleted();
			} else {
				if(pcmAdminBase.getPcdCtxAttributes().get(metaAttrId) instanceof IPcdAttribute) {
					PcmAttribute newPcmAttr = new PcmAttribute(pcmAdminBase.getPcdCtxAttributes().get(metaAttrId));
					newPcmAttr.setDeleted();
					availAttrs.put(metaAttrId,newPcmAttr);
				} else
					throw new UnsupportedOperationException(
						"deleteMetaAttribute() failed - Attribute Id " + metaAttrId + 
							"  has no corresponding pcmAttribute!");	
			}				
		}
	}
	
	/**
	 * Classifies a meta attribute as 2 (TEXT), 1 (single string form) or 0 (unknown). inheritance
	 * and type are 1 whenever a stored meta attribute or the base attribute exists, and
	 * administration whenever a stored meta attribute or an availAttrs entry exists; otherwise the
	 * standard tables decide. Other meta ids are typed from the stored meta attribute first. When
	 * only the base attribute exists the full standard tables decide, and when neither exists the
	 * smaller added-attribute tables do.
	 */
	public int getMetaAttributeType(String pAttrId, String pMetaAttrId) {
		if((pAttrId==null)||(pMetaAttrId==null)) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getMetaAttribute() failed! - Passed attribute id and/or meta attribute id is null"
				);
			return 0;	
		} else if(pAttrId.startsWith("com.sap.portal.pcd.unit.")) {
			IUnitAttributeSet unitAttrSet = 
				(IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");
			if(unitAttrSet!=null)
				return unitAttrSet.getMetaAttributeType(pAttrId,pMetaAttrId);
			else
				return 0;
		} else {
			if(pMetaAttrId.equals(ATTRIBUTE_INHERITANCE)) {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
				// Any stored meta attribute counts as type 1 here, whatever its value type.
				if(pcdMetaAttr!=null)
					return 1;
				else {
					IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
					if(pcdAttr!=null)
						return 1;
					else {
						if(pcmAdminBase.usePcmDefaultImplAttrs())
							return getStandardMetaAttributeType(getMetaAttrId(pAttrId,pMetaAttrId));
						else
							return 0;
					}
				}
			} else if(pMetaAttrId.equals(ATTRIBUTE_TYPE)) {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
				if(pcdMetaAttr!=null)
					return 1;
				else {
					IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId,pcmAdminBase,availAttrs,true,true);
					if(pcdAttr!=null)
						return 1;
					else {
						if(pcmAdminBase.usePcmDefaultImplAttrs())
							return getStandardMetaAttributeType(getMetaAttrId(pAttrId,pMetaAttrId));
						else
							return 0;
					}
				}
			} else if(pMetaAttrId.equals("administration")) {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(
					getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
				if(pcdMetaAttr!=null)
					return 1;
				else {
					PcmAttribute pcmAttr = (PcmAttribute)availAttrs.get(pAttrId);
					if(pcmAttr!=null)
						return 1;
					else {
						if(pcmAdminBase.usePcmDefaultImplAttrs())
							return getStandardMetaAttributeType(getMetaAttrId(pAttrId,pMetaAttrId));
						else
							return 0;
					}
				}
			} else {
				IPcdAttribute pcdMetaAttr = PcmAttributeUtils.getPcdAttribute(getMetaAttrId(pAttrId,pMetaAttrId),pcmAdminBase,availAttrs,true,true);
				if(pcdMetaAttr!=null) {
					try {
						// Only TEXT maps to 2; the eight scalar and locale types map to 1.
						if(pcdMetaAttr.getType().equals(PcdAttributeValueType.TEXT)) {
							return 2;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.STRING)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.BYTE)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.LONG)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.DATE)) {
							return 1;
						} else if(pcdMetaAttr.getType().equals(PcdAttributeValueType.LOCALE)) {
							return 1;
						} else {
							if(pcmAdminBase.isInfoLogLevelOn())
								pcmAdminBase.getPcmDefaultImplLogger().message(0, 
									"getMetaAttributeType() failed - attribute with Id ",
									getMetaAttrId(pAttrId,pMetaAttrId)," is not of one of the supported types: PcdAttributeValueType.[STRING, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE]");
							return 0;
						}						
					} catch (Exception e) {
						pcmAdminBase.getPcmDefaultImplLogger().message(1, "getAttribute() failed - attribute with Id ",
							getMetaAttrId(pAttrId, pMetaAttrId), " ", e.getMessage(), e);
						return 0;
					}
				} else {
					IPcdAttribute pcdAttr = PcmAttributeUtils.getPcdAttribute(pAttrId, pcmAdminBase, availAttrs, true, true);
					if(pcdAttr!=null) {
						if(pcmAdminBase.usePcmDefaultImplAttrs())
							return getStandardMetaAttributeType(getMetaAttrId(pAttrId,pMetaAttrId));
						else
							return 0;
					}
			  	else if(pcmAdminBase.usePcmDefaultImplAttrs())
			     	return getStandardAddedAttrsMetaAttributeType(getMetaAttrId(pAttrId,pMetaAttrId));
				  else
			     	return 0;
				}
			}
		}
	}
	
	/**
	 * Same as getAvailableAttributeLocales applied to attrId-metaId.
	 */
	public Locale[] getAvailableMetaAttributeLocales(String pAttrId, String pMetaAttrId) {
		if((pAttrId==null)||(pMetaAttrId==null)) {
			if(pcmAdminBase.isInfoLogLevelOn())
				pcmAdminBase.getPcmDefaultImplLogger().message(
					0,
					"getAvailableAttributeLocales() failed! - Passed attribute id and/or meta attribute id is null"
				);
			return null;			
		} else
			return getAvailableAttributeLocales(getMetaAttrId(pAttrId,pMetaAttrId));
	}
	
	/**
	 * Persists all pending changes in two batches. validate() runs first. Every PcmAttribute
	 * wrapping an IPcdAttribute is sorted into add (new and valid), replace (modified) or delete
	 * (deleted) lists, which go out in one modifyAttributes call on the context. The staged unit
	 * changes then go out with modifyUnitAttributes. After both, customSave() runs if any entry
	 * held something other than an IPcdAttribute, and the context attributes are refreshed. Errors
	 * are logged and raised as ValidationException.
	 */
	public void save() throws ValidationException,	IOException {
		try {
			// validate() is an empty hook here; a ValidationException from an override stops
			// save() before anything is written.
			validate();
		} catch(ValidationException pEx) {
			throw pEx;
		}
		
		try {
			// The three collections are attribute sets keyed by id, so one id appears at most once
			// in each.
			Attributes addAttributes = PcmAdminBase.getPcdUtils().createPcdAttributes();
			Attributes replaceAttributes = PcmAdminBase.getPcdUtils().createPcdAttributes();
			Attributes delAttributes = PcmAdminBase.getPcdUtils().createPcdAttributes();
						
			boolean needsCustomSave = false;
			
			Iterator i = availAttrs.keySet().iterator();
			String nextAttrId;
			PcmAttribute pcmAttr, typePcmAttr;
			
			while(i.hasNext()) {
			  nextAttrId = (String)i.next();
				pcmAttr = null;

				// Keys mapped to null or to something other than a PcmAttribute are only logged at
				// info level.
				if(availAttrs.get(nextAttrId)!=null && availAttrs.get(nextAttrId) instanceof PcmAttribute)
					pcmAttr = (PcmAttribute)availAttrs.get(nextAttrId);							

				if(pcmAttr!=null) {
					if(pcmAttr.getAttr() instanceof IPcdAttribute) {
						IPcdAttribute pcdAttr = (IPcdAttribute)pcmAttr.getAttr();
						// The flags are checked in the order new, modified, deleted, so an entry
						// that is both new and modified is added, not replaced.
						if(pcmAttr.isNew()) {
							// Entries marked invalid are skipped entirely; the retyping step below
							// uses this to drop a type meta attribute once it has been folded into
							// its attribute.
							if (pcmAttr!=null && pcmAttr.isValid()) {
								 PcdAttributeValueType currentAttrType = pcdAttr.getType();
								 // a new non-text attribute may be re-created with the type given by its "type" meta attribute
								 if(nextAttrId.indexOf("-")==-1 && currentAttrType!=null &&
									!currentAttrType.equals(PcdAttributeValueType.TEXT)) {
									String typeMetaAttributeValue = getMetaAttribute(nextAttrId,ATTRIBUTE_TYPE);
									// A null result from getTypeByName keeps the current type, as
									// does a TEXT type or a multivalue value other than "false".
									PcdAttributeValueType newTypeMetaAttribute = PcdAttributeValueType.getTypeByName(typeMetaAttributeValue);
									String isMulitiValued = getMetaAttribute(nextAttrId,"multivalue");
									if(newTypeMetaAttribute!=null &&
										(isMulitiValued==null||Boolean.FALSE.toString().equalsIgnoreCase(isMulitiValued)) &&
										!newTypeMetaAttribute.equals(PcdAttributeValueType.TEXT)) {
										if (!currentAttrType.equals(newTypeMetaAttribute)) {
											// The replacement copies the inheritance and moves the
											// value through its string form with
											// getPcdAttrStringValue and setPcdAttributeValue. A
											// null string becomes "", which clears the new
											// attribute. A value that does not parse as the new
											// type ends save() with a ValidationException from the
											// outer catch.
											IPcdAttribute newPcdAttr = PcmAdminBase.getPcdUtils().createPcdAttribute(
												newTypeMetaAttribute, nextAttrId);
											newPcdAttr.setInheritance(pcdAttr.getInheritance());
											String attrValue;
											try {
														attrValue = getPcdAttrStringValue(pcdAttr,nextAttrId);
														if(attrValue==null) attrValue="";
											} catch(NamingException pEx1) {
												pcmAdminBase.getPcmDefaultImplLogger().message(1, pEx1.getMessage(), pEx1);
												throw new ValidationException("save() failed - Errot getting attribute " + nextAttrId, pEx1);
											} catch (Exception e) {
												pcmAdminBase.getPcmDefaultImplLogger().message(
													1, "save() failed - getting the value of attribute with Id ",
													nextAttrId, " has failed",
													e.getMessage(), e
												);
											  throw new ValidationException("save() failed - Errot getting attribute " + nextAttrId, e);
											}												
											setPcdAttributeValue(newPcdAttr,nextAttrId,attrValue);
											addAttributes.put(newPcdAttr);
										} else											
											addAttributes.put(pcdAttr);

										// Once folded in, the type meta attribute must not be
										// written. It is removed if this loop has already added
										// it, and marked invalid if it is still new, so the
										// isValid check skips it when the loop reaches it later.
										// HashMap order decides which of the two applies.
										String metaAttributeId =
											new StringBuilder(nextAttrId).append('-').append(ATTRIBUTE_TYPE).toString();
										addAttributes.remove(metaAttributeId);
										typePcmAttr = (PcmAttribute)availAttrs.get(metaAttributeId);
										if (typePcmAttr!=null && typePcmAttr.isNew())
											typePcmAttr.setIsValid(false);
									} else {
										addAttributes.put(pcdAttr);
									}								 
								 } else {
									addAttributes.put(pcdAttr);
								 }								
							}
						} else if(pcmAttr.isModified()) {
							// Modified attributes are sent whole as replacements.
							replaceAttributes.put(pcdAttr);
						} else if(pcmAttr.isDeleted()) {
							// Deleted attributes are cleared again before going out as
							// REMOVE_ATTRIBUTE, which also covers meta attributes flagged by
							// deleteMetaAttribute without clearing.
							pcdAttr.clear();
							delAttributes.put(pcdAttr);
						}
					} else
						needsCustomSave = true;
				} else if(pcmAdminBase.isInfoLogLevelOn())
					pcmAdminBase.getPcmDefaultImplLogger().message(
						0, 
						"save() - attribute id '", nextAttrId, "' has no corresponding pcmAttribute"
					);
			}

			// The array holds exactly one item per collected attribute: additions first, then
			// replacements, then removals. New attributes are also sent as REPLACE_ATTRIBUTE,
			// which in the directory API creates the attribute when it is absent.
			int modifications = addAttributes.size() + replaceAttributes.size() + delAttributes.size();
		
			int modificationsCnt = 0;
			ModificationItem[] mods = new ModificationItem[modifications];
			NamingEnumeration enumAddAttrs = addAttributes.getAll();
			while(enumAddAttrs.hasMoreElements()) {
				mods[modificationsCnt] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					(Attribute)enumAddAttrs.nextElement());
				modificationsCnt++;
			}
			NamingEnumeration enumReplaceAttrs = replaceAttributes.getAll();
			while(enumReplaceAttrs.hasMoreElements()) {
				mods[modificationsCnt] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					(Attribute)enumReplaceAttrs.nextElement());
				modificationsCnt++;
			}

			NamingEnumeration enumDelAttrs = delAttributes.getAll();
			while(enumDelAttrs.hasMoreElements()) {
				mods[modificationsCnt] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
					(Attribute)enumDelAttrs.nextElement());
				modificationsCnt++;
			}
			// The empty name targets the context's own attributes; this call runs even when the
			// array is empty.
			pcmAdminBase.getPcdContext().modifyAttributes("",mods);

	    // Unit changes are sent only when something is staged, and only after validate() has run a
	    // second time.
	    int modifItemsSize = addedUnitAttrIds.size() + replacedUnitAttrIds.size() + deletedUnitAttrIds.size();    	
	    if(modifItemsSize > 0) {
		    validate();
		      
				mods = new ModificationItem[modifItemsSize];
		    modificationsCnt = 0;
		    
		    if (!addedUnitAttrIds.isEmpty()) {
					Iterator i1 = addedUnitAttrIds.keySet().iterator();
					while(i1.hasNext()) {
					  nextAttrId = (String)i1.next();
					  try {
              IPcdAttribute pcdAttr = (IPcdAttribute)addedUnitAttrIds.get(nextAttrId);
              // Only the seven scalar types are sent; any other staged attribute is logged and
              // skipped, and the loop carries on with the next id.
              if(pcdAttr!=null && (pcdAttr.getType().equals(PcdAttributeValueType.STRING) ||
                pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN) ||
                pcdAttr.getType().equals(PcdAttributeValueType.BYTE) ||
                pcdAttr.getType().equals(PcdAttributeValueType.INTEGER) ||
                pcdAttr.getType().equals(PcdAttributeValueType.LONG) ||
                pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE) ||
                pcdAttr.getType().equals(PcdAttributeValueType.DATE))) {
                mods[modificationsCnt] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, pcdAttr);
                modificationsCnt++;
              } else
            		pcmAdminBase.getPcmDefaultImplLogger().message(1, 
			      			"save() for added attributeId ", nextAttrId, " failed!"
	      				);
					  } catch(Exception e) {
	          	pcmAdminBase.getPcmDefaultImplLogger().message(1, 
	          		"save() for added attributeId ", nextAttrId, " failed!", e
	          	);
	          }
					}
		    }
		    
		    if(!replacedUnitAttrIds.isEmpty()) {
					Iterator i1 = replacedUnitAttrIds.keySet().iterator();
					while(i1.hasNext()) {
					  nextAttrId = (String)i1.next();
					  try {
              IPcdAttribute pcdAttr = (IPcdAttribute)replacedUnitAttrIds.get(nextAttrId);
              if(pcdAttr!=null && (pcdAttr.getType().equals(PcdAttributeValueType.STRING) ||
                pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN) ||
                pcdAttr.getType().equals(PcdAttributeValueType.BYTE) ||
                pcdAttr.getType().equals(PcdAttributeValueType.INTEGER) ||
                pcdAttr.getType().equals(PcdAttributeValueType.LONG) ||
                pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE) ||
                pcdAttr.getType().equals(PcdAttributeValueType.DATE))) {
                mods[modificationsCnt] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, pcdAttr);
                modificationsCnt++;
              } else
            		pcmAdminBase.getPcmDefaultImplLogger().message(1, 
			      			"save() for replaced attributeId ", nextAttrId, " failed!"
	      				);
					  } catch(Exception e) {
	          	pcmAdminBase.getPcmDefaultImplLogger().message(1, 
	          		"save() for replaced attributeId ", nextAttrId, " failed!", e
	          	);
	          }
					}
		    }
		      
		    if(!deletedUnitAttrIds.isEmpty()) {
					Iterator i1 = deletedUnitAttrIds.keySet().iterator();
					while(i1.hasNext()) {
			  	  nextAttrId = (String)i1.next();
					  try {
              IPcdAttribute pcdAttr = (IPcdAttribute)deletedUnitAttrIds.get(nextAttrId);
              if(pcdAttr!=null && (pcdAttr.getType().equals(PcdAttributeValueType.STRING) ||
                pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN) ||
                pcdAttr.getType().equals(PcdAttributeValueType.BYTE) ||
                pcdAttr.getType().equals(PcdAttributeValueType.INTEGER) ||
                pcdAttr.getType().equals(PcdAttributeValueType.LONG) ||
                pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE) ||
                pcdAttr.getType().equals(PcdAttributeValueType.DATE))) {
                mods[modificationsCnt] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, pcdAttr);
                modificationsCnt++;
              } else
            		pcmAdminBase.getPcmDefaultImplLogger().message(1, 
			      			"save() for deleted attributeId ", nextAttrId, " failed!"
	      				);
					  } catch(Exception e) {
	          	pcmAdminBase.getPcmDefaultImplLogger().message(1, 
	          		"save() for deleted attributeId ", nextAttrId, " failed!", e
	          	);
	          }
					}
		    }
		    try {
          // The staging tables are emptied only after modifyUnitAttributes succeeds. On failure
          // they keep their entries, and the error is logged and raised as ValidationException.
          pcmAdminBase.getPcdContext().getUnit("").modifyUnitAttributes(mods);
          addedUnitAttrIds.clear();
          replacedUnitAttrIds.clear();
          deletedUnitAttrIds.clear();
		    } catch(NamingException e) {
	    		pcmAdminBase.getPcmDefaultImplLogger().message(1,
	    			"save() of PcmAttributeSet failed! - Exception message: ",e.getMessage(),e);
	    		throw new ValidationException(
	    			"save() of PcmAttributeSet failed! - Exception message: " + e.getMessage(),e
	    		);
	    	}
	      catch(Exception e) {
	    		pcmAdminBase.getPcmDefaultImplLogger().message(1,
	    			"save() of PcmAttributeSet failed! - Exception message: ",e.getMessage(),e);
	    		throw new ValidationException(
	    			"save() of PcmAttributeSet failed! - Exception message: " + e.getMessage(),e
	    		);
	    	}
	    }

      // Reached only after both modification calls have returned; an exception earlier skips it.
      PcmAttributeUtils.setWriteAttrsModifierInitial(availAttrs);

			// customSave() runs after the standard writes, and only when the loop met an entry it
			// could not write.
			if(needsCustomSave)
				customSave();
			
			// Refreshes PcmAdminBase's context attributes as the last step, after any custom save.
			pcmAdminBase.updatePcdCtxAttributes();

		} catch(NamingException pEx) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "save() failed", pEx);
			throw new ValidationException("save() of PcmAttributeSet failed!",pEx);
		} catch(Exception pEx) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "save() failed", pEx);
			throw new ValidationException("save() of PcmAttributeSet failed!",pEx);
		}
	
	} 

  /**
   * Hook for entries that save() cannot write itself. It is empty here, and save() calls it only
   * when such an entry exists.
   */
  public void customSave() throws ValidationException, IOException {
  	/*default is empty*/
  }

	/**
	 * Hook called by save() before writing and again before unit changes are sent; a
	 * ValidationException from it aborts the save.
	 */
	public void validate() throws ValidationException {
		/*default is empty*/	
	}
	
	/**
	 * Caches whether the object counts as a unit: outside any unit it does, and inside a unit it
	 * does only at the unit root. An exception is logged and gives false without caching, so the
	 * next call asks the context again.
	 */
	private boolean isUnit() {
	  try {
      if(!isUnitInitialized) {
        if(pcmAdminBase.getPcdContext().isPartOfUnit("")) {
          isUnit = pcmAdminBase.getPcdContext().isRootOfUnit("");    
        } else {
          isUnit = true;
        }
        isUnitInitialized = true;
      }
      return isUnit;
	  } catch(Exception e) {
	  	pcmAdminBase.getPcmDefaultImplLogger().message(1, "isUnit()() failed!", e);
	    return false;
	  }
	
	}

	/**
	 * Fallback values for plain ids. The unit implementation answers first when it has a value,
	 * then come the name-derived ids. With the name "pcd:folder/sub/org.example.item", the name
	 * part is "org.example.item", so idName is "item", idPrefix is "org.example" and location is
	 * the full name. Other ids give null.
	 */
	private String getStandardAttribute(String pAttrId) {
		IUnitAttributeSet unitAttrSet = (IUnitAttributeSet)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IUnitAttributeSet");	  
		if(unitAttrSet!=null && unitAttrSet.getAttribute(pAttrId)!=null)
	  	return unitAttrSet.getAttribute(pAttrId);
		else if(pAttrId.equals(ID_NAME_STD_ATTR_ID))
		  return getIdName(getNameInNamespaceId(pcmAdminBase.getName().toString()));
		else if(pAttrId.equals(ID_PREFIX_STD_ATTR_ID))
		  return getIdPrefix(getNameInNamespaceId(pcmAdminBase.getName().toString()));
		else if(pAttrId.equals(LOCATION_STD_ATTR_ID))
		  return pcmAdminBase.getName().toString();
		else
		  return null;
	}
	
	/**
	 * Title falls back to the catalog node's title for the locale and then to the last segment of
	 * the name. Description falls back to the catalog description and then to an empty string.
	 * Other ids give null.
	 */
	private String getStandardAttribute(String pAttrId, Locale pLocale) {
		if(pAttrId.equals("com.sap.portal.pcm.Title")) {
			ICatalogNode catNode = (ICatalogNode)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.ICatalogNode");	  
			if(catNode!=null) {
				if(catNode.getTitle(pLocale)!=null)
					return catNode.getTitle(pLocale);
				else
	  			return getNameInNamespaceId(pcmAdminBase.getName().toString());
	  	} else
	  		return getNameInNamespaceId(pcmAdminBase.getName().toString());
		} else if(pAttrId.equals("com.sap.portal.pcm.Description")) {
			ICatalogNode catNode = (ICatalogNode)pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.ICatalogNode");	  
			if(catNode!=null) {
				if(catNode.getDescription(pLocale)!=null)
					return catNode.getDescription(pLocale);
				else
	  			return "";
	  	} else
	  		return "";
		} else		
			return null;
	}
		
	/**
	 * Plain standard meta values such as administration modes and type names, looked up by
	 * attrId-metaId; unknown combinations give null.
	 */
	private String getStandardMetaAttribute(String pAttrId, String pMetaAttrId) {
    return (String)getStdStringMetaAttrIdsMap().
    	get(getMetaAttrId(pAttrId,pMetaAttrId));
	}
	
	/**
	 * Maps the combined id to a resource-bundle key and asks the admin service for the text in
	 * pLocale; ids without a key give null.
	 */
	private String getStandardMetaAttribute(String pAttrId, String pMetaAttrId, Locale pLocale) {
		if(getStdTextMetaAttrIdsMap().containsKey(getMetaAttrId(pAttrId,pMetaAttrId))) {
	  	return pcmAdminBase.getPcmAdminService().getText(
	  		(String)getStdTextMetaAttrIdsMap().get(getMetaAttrId(pAttrId,pMetaAttrId)),
	  		pLocale
	  	);
	  } else
	    return null;
	}
	
	/**
	 * TEXT membership is checked first; 2 means text, 1 string, 0 neither.
	 */
	private int getStandardAttributeType(String pAttrId) {
  	if(getStdTextTypeAttrIdsSet().contains(pAttrId))
  		return 2;
	  else if(getStdStringTypeAttrIdsSet().contains(pAttrId))				  		
	  	return 1;
	  else
	    return 0;
	}
	
	/**
	 * Same scale for standard meta ids: 2 when a resource-bundle key exists, 1 when a fixed string
	 * value exists.
	 */
	private int getStandardMetaAttributeType(String pAttrId) {
	  if(getStdTextMetaAttrIdsMap().containsKey(pAttrId))
  		return 2;
	  else if(getStdStringMetaAttrIdsMap().keySet().contains(pAttrId))				  		
	  	return 1;
	  else
	    return 0;
	}
	
	/**
	 * Same scale, restricted to the tables for the five ids that exist without an IPcdAttribute.
	 */
	private int getStandardAddedAttrsMetaAttributeType(String pAttrId) {
	  if(getStdAddedAttrTextMetaAttrIdsMap().containsKey(pAttrId))	  	
  		return 2;
	  else if(getStdAddedAttrsStringMetaAttrIdsMap().keySet().contains(pAttrId))				  		
	  	return 1;
	  else
	    return 0;
	}
	
	/**
	 * Adds inheritance, type and administration to the meta ids of every attribute, and the three
	 * description meta ids only for ids in the standard attribute set. The passed set is changed
	 * in place and returned.
	 */
	private HashSet addMetaIdsOfStandardAttributes(HashSet pMetaAttrIds, String pAttrId) {
		if(!pMetaAttrIds.contains(ATTRIBUTE_INHERITANCE))
			pMetaAttrIds.add(ATTRIBUTE_INHERITANCE);
		if(!pMetaAttrIds.contains(ATTRIBUTE_TYPE))
			pMetaAttrIds.add(ATTRIBUTE_TYPE);
		if(!pMetaAttrIds.contains("administration"))
			pMetaAttrIds.add("administration");
    if(getStdAttrIdsSet().contains(pAttrId)) {
      if(!pMetaAttrIds.contains(META_ATTR_ID_PLAIN_DESCRIPTION))
      	pMetaAttrIds.add(META_ATTR_ID_PLAIN_DESCRIPTION);
      if(!pMetaAttrIds.contains(META_ATTR_ID_LONG_DESCRIPTION))
      	pMetaAttrIds.add(META_ATTR_ID_LONG_DESCRIPTION);
      if(!pMetaAttrIds.contains(META_ATTR_ID_CATEGORY))
      	pMetaAttrIds.add(META_ATTR_ID_CATEGORY);
    }
    
    return pMetaAttrIds;
	}
		
	/**
	 * Inverse of the last-hyphen split in the readers: "org.example.item" and "type" give
	 * "org.example.item-type". A meta id containing a hyphen does not survive the round trip,
	 * since "a" with "x-y" gives "a-x-y", which splits back into "a-x" and "y".
	 */
	private String getMetaAttrId(String pAttrId, String pMetaAttrId) {
		return new StringBuffer(pAttrId).append('-').append(pMetaAttrId).toString();
	}

	/**
	 * This cache and the ones below are built on first use and shared by all instances; each holds
	 * ids fixed in code.
	 */
	private HashSet getStdDateAttrIdsSet() {
		if(stdDateAttrIdsSet==null) {
			HashSet stdDateAttrIds = new HashSet();
			stdDateAttrIds.add("com.sap.portal.pcd.unit.CreatedAt");
			stdDateAttrIds.add("com.sap.portal.pcd.unit.LastChangedAt");
			stdDateAttrIdsSet = stdDateAttrIds;
		}			
		return stdDateAttrIdsSet;            
	}

	/**
	 * Ids that putAttribute refuses: the audit ids under both prefixes and the three name-derived
	 * ids.
	 */
	private HashSet getStdNotEditableAttrIdsSet() {
		if(stdNotEditableAttrIdsSet==null) {
		  HashSet stdNotEditableAttrIds = new HashSet();
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.DeltaLinkState");
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink");
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.CreatedAt");
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.CreatedBy");
      stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.LastChangedAt");
      stdNotEditableAttrIds.add("com.sap.portal.pcd.gl.LastChangedBy");
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.unit.CreatedAt");
		  stdNotEditableAttrIds.add("com.sap.portal.pcd.unit.CreatedBy");
      stdNotEditableAttrIds.add("com.sap.portal.pcd.unit.LastChangedAt");
      stdNotEditableAttrIds.add("com.sap.portal.pcd.unit.LastChangedBy");
		  stdNotEditableAttrIds.add(ID_NAME_STD_ATTR_ID);
		  stdNotEditableAttrIds.add(ID_PREFIX_STD_ATTR_ID);
		  stdNotEditableAttrIds.add(LOCATION_STD_ATTR_ID);
		  stdNotEditableAttrIdsSet = stdNotEditableAttrIds;
		}
		return stdNotEditableAttrIdsSet;
	}
	
	/**
	 * Ids whose meta ids include the three description meta ids in addMetaIdsOfStandardAttributes.
	 */
	private HashSet getStdAttrIdsSet() {
		if(stdAttrIdsSet==null) {
		  HashSet stdAttrIds = new HashSet();
		  stdAttrIds.add("com.sap.portal.pcd.gl.DeltaLinkState");
		  stdAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink");
		  stdAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
		  stdAttrIds.add("com.sap.portal.pcd.unit.IS_TEMPLATE");
		  stdAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.TargetUrl");
		  stdAttrIds.add("com.sap.portal.pcd.gl.ObjectClass");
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
		  stdAttrIds.add("com.sap.portal.pcm.Title");
		  stdAttrIds.add("com.sap.portal.pcm.Description");
		  stdAttrIds.add(ID_NAME_STD_ATTR_ID);
		  stdAttrIds.add(ID_PREFIX_STD_ATTR_ID);
		  stdAttrIds.add(LOCATION_STD_ATTR_ID);
		  stdAttrIdsSet = stdAttrIds;
		}
		return stdAttrIdsSet;            
	}
	
	/**
	 * Standard ids that getAttributeType reports as type 1 when no IPcdAttribute exists for them.
	 */
	private HashSet getStdStringTypeAttrIdsSet() {
		if(stdStringTypeAttrIdsSet==null) {
		  HashSet stdStringTypeAttrIds = new HashSet();
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.gl.DeltaLinkState");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.IS_TEMPLATE");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.TargetUrl");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.gl.ObjectClass");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.CreatedAt");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.CreatedBy");
      stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.LastChangedAt");
      stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.LastChangedBy");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.Responsible");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.OriginalLocale");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.Domain");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.Collection");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.DevelopmentComponentName");
		  stdStringTypeAttrIds.add("com.sap.portal.pcd.unit.DevelopmentComponentVendor");
		  stdStringTypeAttrIds.add(ID_NAME_STD_ATTR_ID);
		  stdStringTypeAttrIds.add(ID_PREFIX_STD_ATTR_ID);
		  stdStringTypeAttrIds.add(LOCATION_STD_ATTR_ID);
		  stdStringTypeAttrIdsSet = stdStringTypeAttrIds;            
		}
		return stdStringTypeAttrIdsSet;
	}
	
	/**
	 * The two standard ids reported as type 2, served per locale by getStandardAttribute(String,
	 * Locale).
	 */
	private HashSet getStdTextTypeAttrIdsSet() {
		if(stdTextTypeAttrIdsSet==null) {
		  HashSet stdTextTypeAttrIds = new HashSet();
		  stdTextTypeAttrIds.add("com.sap.portal.pcm.Title");
		  stdTextTypeAttrIds.add("com.sap.portal.pcm.Description");
		  stdTextTypeAttrIdsSet = stdTextTypeAttrIds;            
		}
		return stdTextTypeAttrIdsSet;
	}		
	
	/**
	 * Four standard ids, cached like the other sets.
	 */
	private HashSet getAlwayAvailableStdAttrIdsSet() {
		if(alwaysAvailableStdAttrIdsSet==null) {
		  HashSet stdAttrIds = new HashSet();
		  stdAttrIds.add("com.sap.portal.pcd.gl.ObjectClass");
		  stdAttrIds.add(ID_NAME_STD_ATTR_ID);
		  stdAttrIds.add(ID_PREFIX_STD_ATTR_ID);
		  stdAttrIds.add(LOCATION_STD_ATTR_ID);        
		  alwaysAvailableStdAttrIdsSet = stdAttrIds;
		}
		return alwaysAvailableStdAttrIdsSet;            
	}
	
	/**
	 * Maps attrId-plainDescription, attrId-longDescription and attrId-category of each standard
	 * attribute to a resource-bundle key. getStandardMetaAttribute(String, String, Locale) turns
	 * that key into text through the admin service. Several attributes share the same category
	 * key.
	 */
	private HashMap getStdTextMetaAttrIdsMap() {
		if(stdTextMetaAttrIdsResourceBundleKeyMap==null) {
		  HashMap map = new HashMap();
		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.DeltaLinkState",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_009");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.DeltaLinkState",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_009");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.DeltaLinkState",META_ATTR_ID_CATEGORY),"generic_attrs_label_029");

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_018");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_018");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink",META_ATTR_ID_CATEGORY),"generic_attrs_label_029");

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_019");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_019");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink",META_ATTR_ID_CATEGORY),"generic_attrs_label_029");
		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_032");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_029");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");
		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.TargetUrl",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_020");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.TargetUrl",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_020");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.TargetUrl",META_ATTR_ID_CATEGORY),"generic_attrs_label_029");
		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.ObjectClass",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_005");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.ObjectClass",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_005");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.ObjectClass",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");
      
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_001");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_001");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_002");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_002");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");
		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_003");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_003");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_004");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_004");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_010");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_010");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_021");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_021");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Domain",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_007");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Domain",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_007");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Domain",META_ATTR_ID_CATEGORY),"generic_attrs_label_031");

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Collection",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_006");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Collection",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_006");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Collection",META_ATTR_ID_CATEGORY),"generic_attrs_label_031");
		  
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_023");
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_023");
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",META_ATTR_ID_CATEGORY),"generic_attrs_label_030");

	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_024");
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_024");
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",META_ATTR_ID_CATEGORY),"generic_attrs_label_030");
	    
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_028");
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_028");
	    map.put(getMetaAttrId("com.sap.portal.pcd.unit.TransportDependencies",META_ATTR_ID_CATEGORY),"generic_attrs_label_030");
        
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_012");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_012");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_013");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_013");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_025");
		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_025");
		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_026");
		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_026");
		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_027");
		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_027");
		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  stdTextMetaAttrIdsResourceBundleKeyMap = map;            
		}
		return stdTextMetaAttrIdsResourceBundleKeyMap;
	}
		
	/**
	 * The part of the text map for the five ids that exist without an IPcdAttribute, used by
	 * getStandardAddedAttrsMetaAttributeType.
	 */
	private HashMap getStdAddedAttrTextMetaAttrIdsMap() {
		if(stdAddedAttrsTextMetaAttrIdsResourceBundleKeyMap==null) {
		  HashMap map = new HashMap();
		  
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_012");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_012");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_013");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_013");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_025");
		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_025");
		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_026");
		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_026");
		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,META_ATTR_ID_PLAIN_DESCRIPTION),"generic_attrs_label_027");
		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,META_ATTR_ID_LONG_DESCRIPTION),"generic_attr_desc_027");
		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,META_ATTR_ID_CATEGORY),"generic_attrs_label_011");

		  stdAddedAttrsTextMetaAttrIdsResourceBundleKeyMap = map;            
		}
		return stdAddedAttrsTextMetaAttrIdsResourceBundleKeyMap;
	}

	/**
	 * Maps attrId-administration to an administration mode and attrId-type to a type name for the
	 * standard attributes. getMetaAttribute reads plain values from it, and
	 * getStandardMetaAttributeType counts its keys as type 1.
	 */
	private HashMap getStdStringMetaAttrIdsMap() {
		if(stdStringMetaAttrIdsMap==null) {
		  HashMap map = new HashMap();
		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.DeltaLinkState","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.DeltaLinkState",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.INTEGER.getName());
		    
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.BOOLEAN.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.BOOLEAN.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE","administration"),"DIALOG");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.IS_TEMPLATE",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.BOOLEAN.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.TargetUrl","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.xfs.dl.TargetUrl",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.ObjectClass","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.ObjectClass",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.CreatedAt","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.CreatedAt",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.DATE.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.CreatedBy","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.CreatedBy",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.LastChangedAt","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.LastChangedAt",ATTRIBUTE_TYPE),
  			PcdAttributeValueType.DATE.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.LastChangedBy","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.gl.LastChangedBy",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedAt",ATTRIBUTE_TYPE),
  			PcdAttributeValueType.DATE.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.CreatedBy",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedAt",ATTRIBUTE_TYPE),
  			PcdAttributeValueType.DATE.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.LastChangedBy",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());
  		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Responsible","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Responsible",ATTRIBUTE_TYPE),
	  		PcdAttributeValueType.STRING.getName());
	  		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.OriginalLocale",ATTRIBUTE_TYPE),
  			PcdAttributeValueType.LOCALE.getName());
	  		  
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentName",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.DevelopmentComponentVendor",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Domain","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Domain",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Collection","administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId("com.sap.portal.pcd.unit.Collection",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcm.Title","administration"),"DIALOG");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",ATTRIBUTE_TYPE),
  			PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcm.Description","administration"),"DIALOG");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,"administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,"administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,ATTRIBUTE_TYPE),
 			PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,"administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.content.metadata.uid","administration"),"NON-DIALOG");
		  map.put(getMetaAttrId("com.sap.portal.content.metadata.uid",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());


		  stdStringMetaAttrIdsMap = map;
		}
		return stdStringMetaAttrIdsMap;
	}
	
	/**
	 * Administration and type entries for the five added ids only.
	 */
	private HashMap getStdAddedAttrsStringMetaAttrIdsMap() {
		if(stdAddedAttrsStringMetaAttrIdsMap==null) {
		  HashMap map = new HashMap();
		  
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title","administration"),"DIALOG");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Title",ATTRIBUTE_TYPE),
  			PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId("com.sap.portal.pcm.Description","administration"),"DIALOG");
		  map.put(getMetaAttrId("com.sap.portal.pcm.Description",ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,"administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId(ID_NAME_STD_ATTR_ID,ATTRIBUTE_TYPE),
		  	PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,"administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId(ID_PREFIX_STD_ATTR_ID,ATTRIBUTE_TYPE),
  			PcdAttributeValueType.STRING.getName());

		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,"administration"),"DIALOG-READ-ONLY");
		  map.put(getMetaAttrId(LOCATION_STD_ATTR_ID,ATTRIBUTE_TYPE),
	  		PcdAttributeValueType.STRING.getName());

		  stdAddedAttrsStringMetaAttrIdsMap = map;
		}
		return stdAddedAttrsStringMetaAttrIdsMap;
	}
	
	/**
	 * Collects an enumeration into a set; any element that is not a String raises
	 * ClassCastException.
	 */
	private static HashSet getSetFromEnumeration(Enumeration actEnum) {
		HashSet set = new HashSet();
		while(actEnum.hasMoreElements()) {
			set.add((String)actEnum.nextElement());	
		}
		return set;			
	}
	
	/**
	 * True for the seven types with a single string form, the same list save() accepts for staged
	 * unit attributes; types are compared by identity.
	 */
	private static boolean isPcmStringType(PcdAttributeValueType pcdAttrValueType) {
		if(pcdAttrValueType == PcdAttributeValueType.STRING ||
			pcdAttrValueType == PcdAttributeValueType.BOOLEAN ||
			pcdAttrValueType == PcdAttributeValueType.BYTE ||
			pcdAttrValueType == PcdAttributeValueType.INTEGER ||
			pcdAttrValueType == PcdAttributeValueType.LONG ||
			pcdAttrValueType == PcdAttributeValueType.DOUBLE ||
			pcdAttrValueType == PcdAttributeValueType.DATE
		) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Everything before the last dot: "org.example.item" gives "org.example", and an id without a
	 * dot gives an empty prefix.
	 */
	private static String getIdPrefix(String pId) {
    if(pId.indexOf(".") == -1)
     	return "";
    else
      return pId.substring(0,pId.lastIndexOf("."));
	}
	
	/**
	 * Reduces a name to its last path segment. "pcd:" alone is returned unchanged. Otherwise the
	 * "pcd:" prefix, one trailing slash and one leading slash are dropped, so
	 * "pcd:folder/sub/org.example.item/" becomes "folder/sub/org.example.item" and then
	 * "org.example.item". A name with no slash after the prefix is returned with only the prefix
	 * removed.
	 */
	private static String getNameInNamespaceId(String pNameInNamespace) {
		if(pNameInNamespace.equals("pcd:"))
			return pNameInNamespace;
		else {
			if(pNameInNamespace.startsWith("pcd:"))
				pNameInNamespace = pNameInNamespace.substring(4);
    	
			if(pNameInNamespace.indexOf("/") == -1)
				return pNameInNamespace;
			else {
				if (pNameInNamespace.endsWith("/"))
					pNameInNamespace =  (pNameInNamespace.substring(0,pNameInNamespace.lastIndexOf("/")));
				if(pNameInNamespace.startsWith("/"))
					pNameInNamespace = pNameInNamespace.substring(1);
    	
				return pNameInNamespace.substring(pNameInNamespace.lastIndexOf("/")+1);
			}
		}
	}

  /**
   * Everything after the last dot: "org.example.item" gives "item", and an id without a dot is
   * returned whole.
   */
  private static String getIdName(String pId) {
    if(pId.indexOf(".") == -1)
      return pId;
    else
      return pId.substring(pId.lastIndexOf(".")+1);
  }

	/**
	 * Turns a locale key back into a Locale. "" maps to EMPTY_LOCALE. Any other key is compared
	 * with the toString of each locale the runtime offers, so "de_DE" matches a listed locale
	 * printing as "de_DE". No match gives null.
	 */
	private static Locale getAvailableLocaleFromKey(String pLocaleKey) {
    if(pLocaleKey.equals(""))
      return IPcdAttribute.EMPTY_LOCALE;
    else {
      Locale[] allLocales = Locale.getAvailableLocales();
      for(int i=0; i<allLocales.length;i++) {
        if(pLocaleKey.equals(allLocales[i].toString()))
          return allLocales[i];
      }
      return null;
    }
  }

	/**
	 * Synchronized accessors for the map; the public methods above read and write the field
	 * directly.
	 */
	private synchronized HashMap getAvailAttrs() {
		return availAttrs;
	}

	private synchronized void setAvailAttrs(HashMap map) {
		availAttrs = map;
	}
	
	/**
	 * Meta ids for attributes with no IPcdAttribute: the five added ids get the fixed six
	 * defaults, and other ids an empty enumeration.
	 */
	private Enumeration getAddNonPcdAttrs2AvailAttrSetMetaAttrIds(String pAttrId) {
		if(getAddNonPcdAttrs2AvailAttrSet().contains(pAttrId))
			return getDefaultMetaAttrIdsType1Enum();
		else
			return new Vector(0).elements();
	}
	
	/**
	 * The five ids that getAttributeIds appends when default attributes are on.
	 */
	private HashSet getAddNonPcdAttrs2AvailAttrSet() {
		if(addNonPcdAttrs2AvailAttrSet==null) {
			HashSet set = new HashSet();
			set.add(ID_NAME_STD_ATTR_ID);
		  set.add(ID_PREFIX_STD_ATTR_ID);
		  set.add(LOCATION_STD_ATTR_ID);
			set.add("com.sap.portal.pcm.Title");
		  set.add("com.sap.portal.pcm.Description");
			addNonPcdAttrs2AvailAttrSet = set;
		}
		return addNonPcdAttrs2AvailAttrSet;
	}
	
	/**
	 * inheritance, type, administration and the three description meta ids; each call returns a
	 * new enumeration over the shared set.
	 */
	private Enumeration getDefaultMetaAttrIdsType1Enum() {
		if(defaultMetaAttrIdsType1Set==null) {
			HashSet set = new HashSet();
			set.add(ATTRIBUTE_INHERITANCE);
			set.add(ATTRIBUTE_TYPE);
			set.add("administration");
			set.add(META_ATTR_ID_PLAIN_DESCRIPTION);
			set.add(META_ATTR_ID_LONG_DESCRIPTION);
			set.add(META_ATTR_ID_CATEGORY);
			defaultMetaAttrIdsType1Set = set;
		}
		return Collections.enumeration(defaultMetaAttrIdsType1Set);
	}
	
  /**
   * Ids that deleteAttribute refuses, covering the name-derived ids, the audit ids and the unit
   * metadata ids.
   */
  private HashSet getStdNotDeletableAttrIdsSet() {
  	if(stdNotDeletableAttrIdsSet==null) {
      HashSet stdNotDeletableAttrIds = new HashSet();

      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.DeltaLinkState");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.xfs.dl.TargetUrl");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.ObjectClass");
      stdNotDeletableAttrIds.add(ID_NAME_STD_ATTR_ID);
      stdNotDeletableAttrIds.add(ID_PREFIX_STD_ATTR_ID);
      stdNotDeletableAttrIds.add(LOCATION_STD_ATTR_ID);

		  stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.CreatedAt");
		  stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.CreatedBy");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.LastChangedAt");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.gl.LastChangedBy");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.CreatedAt");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.CreatedBy");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.LastChangedAt");
      stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.LastChangedBy");
  		stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.Responsible");
  		stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.OriginalLocale");
  	  stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.Domain");
  	  stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.Collection");
  	  stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.DevelopmentComponentName");
  	  stdNotDeletableAttrIds.add("com.sap.portal.pcd.unit.DevelopmentComponentVendor");

      stdNotDeletableAttrIdsSet = stdNotDeletableAttrIds;
  	}
    return stdNotDeletableAttrIdsSet;
  } 

  /**
   * The two meta ids that deleteMetaAttribute refuses.
   */
  private HashSet getStdNotDeletableMetaAttrIdsSet() {
  	if(stdNotDeletableMetaAttrIdsSet==null) {
      HashSet stdNotDeletableMetaAttrIds = new HashSet();

      stdNotDeletableMetaAttrIds.add(ATTRIBUTE_INHERITANCE);
      stdNotDeletableMetaAttrIds.add(ATTRIBUTE_TYPE);

      stdNotDeletableMetaAttrIdsSet = stdNotDeletableMetaAttrIds;
  	}
    return stdNotDeletableMetaAttrIdsSet;
  } 
  
	/**
	 * Meta id whose value is held by the attribute itself through setInheritance, and which
	 * accepts only FINAL or NONFINAL.
	 */
	public static final String ATTRIBUTE_INHERITANCE = "inheritance";
	/**
	 * Meta id naming an attribute's value type; save() uses it to retype new attributes.
	 */
	public static final String ATTRIBUTE_TYPE = "type";
	/**
	 * Source of the context, its attribute map, the logger and the configuration switches.
	 */
	private PcmAdminBase pcmAdminBase;
	/**
	 * Attribute id, plain or attrId-metaId, mapped to a PcmAttribute with change flags; this is
	 * the same map PcmAdminBase handed over.
	 */
	private HashMap availAttrs;
	/**
	 * Cached result of isUnit(), valid only when isUnitInitialized is true.
	 */
	private boolean isUnit;
	private boolean isUnitInitialized;
	private static HashSet defaultMetaAttrIdsType1Set = null;
	public static final String USE_PCM_DEFAULT_IMPL_ATTRS_ID = "com.sap.portal.pcm.usePcmDefaultImplAttrsId";

	/**
	 * Name-derived standard ids; no stored attribute backs them, and their values are computed
	 * from the object name.
	 */
	private static final String ID_NAME_STD_ATTR_ID = "com.sap.portal.pcm.idName";
	private static final String ID_PREFIX_STD_ATTR_ID = "com.sap.portal.pcm.idPrefix";
	private static final String LOCATION_STD_ATTR_ID = "com.sap.portal.pcm.location";
  /**
   * Meta ids for the description texts of standard attributes, resolved through resource-bundle
   * keys.
   */
  private static final String META_ATTR_ID_PLAIN_DESCRIPTION = "plainDescription";
  private static final String META_ATTR_ID_PLAIN_DESCRIPTION_WITH_SEPARATOR = "-plainDescription";
  private static final String META_ATTR_ID_LONG_DESCRIPTION = "longDescription";
  private static final String META_ATTR_ID_LONG_DESCRIPTION_WITH_SEPARATOR = "-longDescription";
  private static final String META_ATTR_ID_CATEGORY = "category";
  private static final String META_ATTR_ID_CATEGORY_WITH_SEPARATOR = "-category";

	/**
	 * Unit changes waiting for save(), keyed by plain or combined unit id; they are emptied only
	 * after modifyUnitAttributes succeeds.
	 */
	private Hashtable addedUnitAttrIds;
  private Hashtable replacedUnitAttrIds;
  private Hashtable deletedUnitAttrIds;
  
	/**
	 * Lazily built static caches shared by all instances of the class.
	 */
	private static HashSet stdNotDeletableAttrIdsSet = null;
	private static HashSet stdNotDeletableMetaAttrIdsSet = null;
	private static HashSet stdAttrIdsSet = null;
	private static HashSet stdTextTypeAttrIdsSet = null;
	private static HashSet stdStringTypeAttrIdsSet = null;
	private static HashSet alwaysAvailableStdAttrIdsSet = null;
	private static HashSet stdMetaAttrIdsSetType2 = null;
	private static HashMap stdTextMetaAttrIdsResourceBundleKeyMap = null;
	private static HashMap stdStringMetaAttrIdsMap = null;
	private static HashMap stdAddedAttrsTextMetaAttrIdsResourceBundleKeyMap = null;
	private static HashMap stdAddedAttrsStringMetaAttrIdsMap = null;
	private static HashSet stdNotEditableAttrIdsSet = null;
	private static HashSet stdDateAttrIdsSet = null;
	private static HashSet addNonPcdAttrs2AvailAttrSet = null;

}
