package com.sap.portal.pcm;

import com.sap.portal.pcm.tools.AttributesUtils;
import com.sap.security.api.IPrincipal;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * This class is a root class of new object descriptors 
 * which are used for creation.
 */
public abstract class NewObjectDescriptor implements INewObjectDescriptor {

	protected String m_objectClass;

	protected Locale m_originalLocale;

	protected String m_title;

	protected String m_description;

	protected String m_domain;

	protected String m_collection;

	protected CreateMethod m_createMethod;

	protected String m_targetID;

	protected Map<String, Object> m_map;

	protected IPrincipal m_user;
	
	protected boolean m_defaultObj = false;	
	
	protected Attributes m_initialAttrs = null;

	/**
	 * The logger of this descriptor, set by the constructor.
	 */
	private PPLogger m_pLogger;

	/**
	 * Creates a NewObjectDescriptor instance with default values for the
	 * settings.
	 * 
	 */
	public NewObjectDescriptor() {
		this(CreateMethod.NEW, null, null, null);
	}

	/**
	 * An internal constructor.
	 * 
	 * @param user
	 * @param logger
	 */
	protected NewObjectDescriptor(final IPrincipal user, final PPLogger  logger) {
		this(CreateMethod.NEW, null, user, logger);
	}

	/**
	 * An internal constructor.
	 * 
	 * @param createMethod
	 * @see CreateMethod
	 * @param targetID
	 * @param user
	 * @param logger
	 */
	public NewObjectDescriptor(final CreateMethod createMethod,
			final String targetID, final IPrincipal user, final PPLogger logger) {

		// A null logger falls back to a logger built here, so m_pLogger is never null after
		// construction.
		if (logger == null) {
			m_pLogger = new PPLogger("/Server",
					"com.sap.portal.ivs.semantic.iViewService"); //${NON_NLS}
		} else {
			m_pLogger = logger;
		}
		// The map must exist before setObjectClass and initDefaultAttributes run, since subclasses
		// may put attributes from them.
		m_map = new HashMap<String, Object>();
		m_targetID = targetID;
		m_createMethod = (createMethod == null) ? CreateMethod.NEW : createMethod;
		m_user = user;
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers.
		setObjectClass();
		IPcdUtils pcdUtils = PcdAccess.getPcdUtils();
		// Falls back to English when the PCD has no default locale.
		m_originalLocale = (pcdUtils.getDefaultLocale() != null) ? pcdUtils
				.getDefaultLocale() : Locale.ENGLISH;
		// Tests the argument, not m_createMethod: a null argument is stored as NEW but skips the
		// default attributes.
		if (CreateMethod.NEW == createMethod && m_targetID == null) {
			initDefaultAttributes();
		}
	}

	/**
	 * returns the original locale which originated the creation of the object.
	 * 
	 * @return the original locale which originated the creation of the object.
	 * @see Locale
	 */
	public Locale getOriginalLocale() {
		return m_originalLocale;
	}

	/**
	 * returns the title which will be given to the object.
	 * 
	 * @return the title which will be given to the object.
	 */
	public String getTitle() {
		return m_title;
	}

	/**
	 * returns the description which will be given to the object.
	 * 
	 * @return the description which will be given to the object.
	 */
	public String getDescription() {
		return m_description;
	}

	public String getDomain() {
		return m_domain;
	}

	public String getCollection() {
		return m_collection;
	}

	/**
	 * returns a map containing the descriptor attributes for object creation.
	 * 
	 * @return a map containing the descriptor attributes for object creation.
	 */
	public Map getAttributeMap() {
		// Returns the live map; changes made through it are seen by toAttributes.
		return m_map;
	}

	/**
	 * sets the create method and the optional target ID.
	 * 
	 * @param createMethod
	 *            the create method.
	 * @param targetID
	 *            the optional target ID.
	 * @see CreateMethod
	 */
	public void setCreationMethod(final CreateMethod createMethod, final String targetID) {
		// Does not rerun initDefaultAttributes and accepts null.
		m_createMethod = createMethod;
		m_targetID = targetID;
	}

	/**
	 * returns the create method.
	 * 
	 * @return the create method.
	 * @see CreateMethod
	 */
	public CreateMethod getCreationMethod() {
		return m_createMethod;
	}
	 
	/**
	 * returns the user who will be set as the creator for the new object
	 * 
	 * @return the user who will be set as the creator for the new object.
	 */
	public IPrincipal getUser() {
		return m_user;
	}
	
	/**
	 * sets the user who will be set as the creator for the new object.
	 * 
	 * @param user user who will be set as the creator for the new object.
	 */
	public void setUser(final IPrincipal user) {
		m_user = user;
	}

	/**
	 * abstract method in order that every object descriptor will set the
	 * object's class name.
	 */
	protected abstract void setObjectClass();

	/**
	 * abstract method in order that every object descriptor will initialize the
	 * default attributes of the object.
	 */
	protected abstract void initDefaultAttributes();

  /**
   * Default no-op method, the derived class should change it if needed
   */
  protected IPcdContext getDefaultCtx() {
    return null;
  }

	/**
	 * For internal use only. Returns the Target ID which is given for the
	 * creation.
	 * 
	 * @return the Target ID.
	 */
	public String getTargetID() {
		return m_targetID;
	}

	/**
	 * For internal use only. Returns the object's class name.
	 * 
	 * @return the object's class name.
	 */
	public String getObjectClass() {
		return m_objectClass;
	}

	
	/**
	 * For internal use only. Returns the name of the context where a template
	 * object should be created.
	 * 
	 * @return <code>null</code> by default.
	 */
	public String getTemplateCtxNameInNamespace() {
		return null;
	}

	/**
	 * sets the original locale which originated the creation of the object.
	 * 
	 * @param locale
	 *            the original locale
	 */
	public void setOriginalLocale(final Locale locale) {

		m_originalLocale = locale;
		// A null locale is stored but leaves any earlier OriginalLocale attribute in the map.
		if (locale != null)
			putAttribute("com.sap.portal.pcd.unit.OriginalLocale", locale.toString());
	}

	/**
	 * sets the description which will be given to the object.
	 * 
	 * @param description
	 *            the description which will be given to the object.
	 */
	public void setDescription(final String description) {

		m_description = description;
		// Text attributes are appended, not replaced: calling this twice keeps both values under
		// the same key.
		putTextAttribute("com.sap.portal.pcm.Description", description);
	}

	/**
	 * sets the title which will be given to the object.
	 * 
	 * @param title
	 *            the title which will be given to the object.
	 */
	public void setTitle(final String title) {

		m_title = title;
		putTextAttribute("com.sap.portal.pcm.Title", title);
	}

	/**
	 * sets the Domain and Collection of the text attributes of the object if
	 * such are to be assigned.
	 * 
	 * @param domain
	 *            the object's domain                      
	 * @param collection
	 *            the object's collection
	 */
	public void setTranslationInfo(final String domain, final String collection) {
		m_domain = domain;
		m_collection = collection;
		// A null domain or collection is stored as an empty string.
		putAttribute("com.sap.portal.pcd.unit.Collection", collection);
		putAttribute("com.sap.portal.pcd.unit.Domain", domain);
	}

	/**
	 * puts an attribute to the object descriptor map.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param value
	 *            the value of the attribute.
	 */
	public void putAttribute(final String attributeName, String value) {
		// Null becomes "", so values written here are never null; any earlier value under the key,
		// text values included, is overwritten.
		if (value == null)
			value = "";
		m_map.put(attributeName, value);
	}

	/**
	 * puts a typed attribute to the object descriptor map.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param attributeType
	 *            the type of the attribute.
	 * @param value
	 *            the value of the attribute.
	 */
	public void putTypedAttribute(final String attributeName, 
				   				  final String attributeType, 
				   				  final String value) {
		// A null or empty type stores a plain value with no "-type" meta-attribute.
		if (attributeType == null || attributeType.equals("")) { 
			putAttribute(attributeName, value);
		} else {
			putMetaAttribute(attributeName, "type", attributeType);
			// "text" is matched case-insensitively and goes to the per-locale text list.
			if (!attributeType.equalsIgnoreCase("text")) { 
				putAttribute(attributeName, value);
			} else {
				putTextAttribute(attributeName, value);
			}
		}
	}

	/**
	 * puts a text attribute (without locale) to the object descriptor map.
	 * 
	 * @param attributeName the name of the attribute.
	 * @param value the value of the attribute.
	 */
	public void putTextAttribute(final String attributeName, String value) {

		if (value == null)
			value = "";
		addText(attributeName, value, null);
	}

	/**
	 * puts a text attribute (with locale) to the object descriptor map.
	 *  
	 * @param attributeName the name of the attribute.
	 * @param value the value of the attribute.
	 * @param locale the Locale
	 */
	public void putTextAttribute(final String attributeName,
			String value, final Locale locale) {

		if (value == null)
			value = "";
		addText(attributeName, value, locale);
	}

	/**
	 * puts a meta-attribute to the object descriptor map.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param metaAttributeName
	 *            the meta-attribute name.
	 * @param value
	 *            the value of the attribute.
	 */
	public void putMetaAttribute(final String attributeName,
			final String metaAttributeName, String value) {

		if (value == null)
			value = "";
		// The key is the attribute name, a dash and the meta name, e.g. "Title" and "type" give
		// "Title-type".
		m_map.put(attributeName + "-" + metaAttributeName, value);
	}

	/**
	 * puts a text meta-attribute to the object descriptor map.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param metaAttributeName
	 *            the meta-attribute name.
	 * @param value
	 *            the value of the attribute.
	 */
	public void putTextMetaAttribute(final String attributeName,
			final String metaAttributeName, String value) {

		if (value == null)
			value = "";
		StringBuffer sb = new StringBuffer()
				.append(attributeName)
				.append("-")
				.append(metaAttributeName);
		// Stored as a text entry, so a "-inheritance" value set here is not seen by
		// setAttrIsFinal, which compares the stored value with the String "FINAL".
		addText(sb.toString(), value, null);
	}

	/**
	 * puts a text meta-attribute to the object descriptor map.
	 * 
	 * @param attributeName
	 *            the name of the attribute.
	 * @param metaAttributeName
	 *            the meta-attribute name.
	 * @param value
	 *            the value of the attribute.
	 * @param locale the Locale
	 */
	public void putTextMetaAttribute(final String attributeName,
			final String metaAttributeName, String value, final Locale locale) {
		
		if (value == null)
			value = "";
		StringBuffer sb = new StringBuffer().append(attributeName).append("-").append(metaAttributeName);
		addText(sb.toString(), value, locale);
	}

	/**
	 * For internal use only. Returns the object creation method.
	 * 
	 * @return the object creation method.
	 * @see CreateMethod
	 */
	public CreateMethod getCreateMethod() {
		return m_createMethod;
	}
	
	public boolean getDefaultObjectCreation() {
		return m_defaultObj;
	}
	
	/**
	 * Sets whether the descriptor is of a default object.
	 * @param defaultObj
	 */
	public void setDefaultObjectCreation(final boolean defaultObj) {
		this.m_defaultObj = defaultObj;
	}
	
	/**
	 * For internal use only. Returns the prepared initial Attributes to create
	 * an object.
	 * 
	 * @return the prepared initial Attributes to create an object.
	 * @see Attributes
	 */
	public Attributes toAttributes() {
	    Attributes attrs = null;
	    // The clone keeps m_initialAttrs untouched, so repeated calls start from the same state.
	    if (m_initialAttrs == null) {
		    attrs = PcdAccess.getPcdUtils().createPcdAttributes();
	    } else {
	        attrs = (Attributes)m_initialAttrs.clone();
	    }
       normalizeDescriptor(attrs);
	   return attrs;
	}
	

	protected void setAttrIsFinal(final String id, 
	                              final IPcdAttribute attr) {
        if (m_map != null) {
            // Only an exact String "FINAL" under "<id>-inheritance" marks the attribute final;
            // other values leave it unchanged.
            String inheritanceMetaAtrributeId = id + "-" + "inheritance";
            Object o = m_map.get(inheritanceMetaAtrributeId);
            if (o != null && "FINAL".equals(o)) {
                attr.setInheritance("FINAL");              	
            }   
        }
	}
	
	/**
	 * Map iteration order is unspecified, so attributes are added to attrs in no fixed order.
	 * Values that are neither text lists nor Strings are skipped.
	 */
	protected void normalizeDescriptor(final Attributes attrs) {
		IPcdContext defaultCtx = getDefaultCtx();		
		if (m_map != null) {
			String typeExt = "-type"; //${NON_NLS}
			Iterator it = m_map.keySet().iterator();
			String id = null;
			Object o = null;
			IPcdAttribute attr = null;			
			Locale currentLocale = null;
			
			while (it.hasNext()) {
				id = (String)it.next();
				o = m_map.get(id);
				if (o != null) {
					// A null text type means the key is not a text attribute and is typed from the
					// default context, the "-type" meta-attribute or STRING.
					String txtType = AttributesUtils.getAttributeTextType(id);
						if (o instanceof _MultiValueText) {
							try {
								attr = AttributesUtils.createAttribute(id, PcdAttributeValueType.TEXT.getName());
								_MultiValueText multiText = (_MultiValueText)o;
								List<_TextValue> valueList = multiText.getValueList();
								for (int i = 0; i < valueList.size(); i++) {
									_TextValue tValue = valueList.get(i);
									// Only the first value decides the text type of a multi-value
									// text.
									if (i == 0 && txtType != null) {
									  // A YDES text of at most 120 characters is stored as XMSG:
									  // 80 characters gives XMSG, 121 keeps YDES.
									  if (txtType.equals("YDES") 
									      && tValue.value != null 
									      && tValue.value.length() <= 120) {
										  txtType = "XMSG";
									  }
									  attr.setTextType(txtType);
									}
									// Locale order: the value's own locale, then the original
									// locale, then English.
									currentLocale = (tValue.locale != null) ? tValue.locale : ((m_originalLocale != null) ? m_originalLocale : Locale.ENGLISH);
									attr.set(currentLocale, tValue.value);
								}
								setAttrIsFinal(id, attr);							
								attrs.put(attr);
							} catch (OperationFailedException e1) {
								m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".normalizeDescriptor", "Failed to create attribute {0}", id);
								m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".normalizeDescriptor", e1);
								// A failed attribute is left out; the remaining keys are still
								// processed.
								continue;
							}
						} else if (o instanceof String) { //single value
							attr = null; 
							// A plain String on a text-typed key becomes a text attribute in the
							// original locale, or English when none is set.
							if (txtType != null) { 
								try {
									attr = AttributesUtils.createAttribute(id, PcdAttributeValueType.TEXT.getName());
									if (txtType.equals("YDES") 
									     && (String)o != null 
									     && ((String)o).length() <= 120) {
								    txtType = "XMSG";
									}
									attr.setTextType(txtType);
									attr.set((m_originalLocale != null 
								    		  ? m_originalLocale 
								    		  : Locale.ENGLISH), (String)o);
								} catch (OperationFailedException e1) {
									m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".toAttributes", "Failed to create attribute {0}", id);
									m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".toAttributes", e1);
								}
							} else {
								//in cases when the default context was explicitly set
								boolean found = false;
								if (defaultCtx != null) { //sanity check
									IPcdAttribute defaultAttr = null;
									try {
										// Without a default context the attribute type comes from
										// the "-type" meta-attribute.
										defaultAttr = (IPcdAttribute) defaultCtx.getAttributes("").get(id); //${NON_NLS}
										if (defaultAttr != null) {
											attr = AttributesUtils.createAttribute(id, defaultAttr.getType().getName());
											found = true;
										} else {
											// Unit attributes are looked up only for ids with this
											// prefix when the context has no matching attribute.
											if (id.startsWith("com.sap.portal.pcd.unit.")) {
												IPcdAttribute unitAtt = (IPcdAttribute) defaultCtx.getUnit("").getUnitAttributes(). get(id); //${NON_NLS}
												if (unitAtt != null) {
													attr = AttributesUtils.createAttribute(id, unitAtt.getType().getName());
													found = true;
												}
											}
										}
									} catch (Exception e) {
										// Any lookup failure leaves found false, so the
										// "-type"/STRING fallback below still runs.
										m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", "Failed to create attribute {0} according a default attribute", id); //${NON_NLS}
										m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", e);
									}							
								} else {
									String tmpTypeName = id + "-" + "type"; //${NON_NLS}
									Object tmpType = m_map.get(tmpTypeName);
									if (tmpType instanceof String) {
										try {
											attr = AttributesUtils.createAttribute(id, (String)tmpType);
											found = true;
										} catch (OperationFailedException e1) {
											m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", "Failed to create attribute {0}", id); //${NON_NLS}
											m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", e1);
										}									
									}
								}								
								try {
									// Reached when no default-context type or usable "-type" entry
									// was found; the type falls back to "-type" when present, else
									// STRING.
									if (!found) {
										String tmpTypeName = id + "-" + "type"; //${NON_NLS}
										Object tmpType = m_map.get(tmpTypeName);
										if (tmpType != null && tmpType instanceof String) {
											attr = AttributesUtils.createAttribute(id, (String)tmpType);
										} else {
										attr = AttributesUtils.createAttribute(id, PcdAttributeValueType.STRING.getName());
										}
									}						
									AttributesUtils.setPcdAttrValue(attr, (String)o);
								} catch (OperationFailedException e) {
									m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", "Failed to set attribute {0} with value {1}", id, (String)o);
									m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", e);
								}
							}
							// True when the key ends with "-type": "Title-type" and "ab-type"
							// both match.
							int idx = id.lastIndexOf(typeExt);
							if (idx != -1 && idx == id.length() - typeExt.length()) { 
								try {
									String typeVal = attr.get().toString();
									// A meta entry whose value is a valid PCD type is not added as
									// an attribute of its own; others are added.
									if (typeVal != null && !AttributesUtils.validPcdType(typeVal)) {
										setAttrIsFinal(id, attr);	
										attrs.put(attr);
									}
								} catch (NamingException e) {
									m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", "Failed to put attribute {0}", attr.getID());
									m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".normallizeMap", e);								}
								// Skips the general put below so a matched "-type" key is never
								// added twice.
								continue;
							}							

							setAttrIsFinal(id, attr);	
							attrs.put(attr);
							
						}
				}
			}
		}	
	}
	
	/**
	 * for internal use only.
	 * 
	 * @param combinedAttrName
	 * @param value
	 * @param locale
	 */
	private void addText(final String combinedAttrName, String value, final Locale locale) {
		// A key first written by putAttribute holds a String, so adding text to it later fails the
		// cast with ClassCastException.
		_TextValue tValue = new _TextValue(value, locale);
		if (m_map.containsKey(combinedAttrName)) {
			_MultiValueText multiValueText = (_MultiValueText)m_map.get(combinedAttrName);
			multiValueText.addValue(tValue);
		} else {
			_MultiValueText newText = new _MultiValueText();
			newText.addValue(tValue);
			m_map.put(combinedAttrName, newText);
		}
	}

  /**
   * A null locale is resolved in normalizeDescriptor to the original locale, then English.
   */
  protected class _TextValue {
	  public String value;
	  public Locale locale;
  
	  public Locale getLocale() {
		  return locale;
	  }
	  public void setLocale(Locale locale) {
		  this.locale = locale;
	  }
    
	  _TextValue(String val) {
	    value = val; 
	    locale = null;
	  }
    
	  _TextValue(String val, Locale loc) {
	    value = val; 
	    locale = loc;
	  }
  }

  /**
   * Values keep insertion order; the first one sets the text type.
   */
  protected class _MultiValueText {
    private List<_TextValue> textValues = new ArrayList<_TextValue>();
    
    public _MultiValueText() {      
    }
    
    public void addValue(_TextValue value) {
      textValues.add(value);
    }
    
    public List<_TextValue> getValueList() {
      return textValues;
    }
  }
}
