/*
 * Supplies catalog metadata for one admin object: its PCD access URL, localized title and
 * description, icon, capability list, per-action UI properties and a map of quick-view attribute
 * values. The constructor takes the admin object, caches its map of available attributes and looks
 * up the admin service by name. Each getter then reads from that cached map, either directly
 * (icon, UI properties, quick-view ids) or through PcmAttributeUtils.getPcdAttribute (PCD
 * attributes). Capabilities come from fixed default arrays, chosen by transportability and a
 * version-control type, plus a comma-separated attribute value that three private static helpers
 * split and normalize.
 */
package com.sap.portal.pcm.admin;

import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * CatalogNode class which is responsible to get the meta data for objects
 * managed by the PcmAdmin.
 */
public class PcmCatalogNode implements ICatalogNode {
  /**
   * Admin object whose meta data is provided by this node.
   */
  private PcmAdminBase pcmAdminBase;

  /**
   * Admin service looked up at construction time; may be null.
   */
  private IPcmAdminService pcmAdminService;

  /**
   * Map that contains all available attributes
   */
  private HashMap availAttrs;

  /**
   * Attribute ids below are keys into the cached attribute map and into the PCD lookups. The title
   * and description ids also decide, in getQuickViewAttributes, whether a localized label replaces
   * the id as the map key.
   */
  public static final String PCM_ATTR_ID_TITLE = "com.sap.portal.pcm.Title";

  public static final String PCM_ATTR_ID_DESCRIPTION = "com.sap.portal.pcm.Description";

  public static final String PCM_ATTR_ID_ICON = "com.sap.portal.pcm.Icon";

  public static final String PCM_ATTR_ID_QUICK_VIEW = "com.sap.portal.pcm.QuickView";

  /**
   * Holds a comma-separated list of extra capability ids, which getCapabilities appends after the
   * defaults. It is read only when its PCD type is STRING.
   */
  public static final String PCM_ATTR_ID_CAPABILITIES = "com.sap.portal.pcm.admin.Capabilities";

  /**
   * When this reads as false, getCapabilities returns only the entries from
   * PCM_ATTR_ID_CAPABILITIES and skips every default array. It may be stored as STRING or BOOLEAN.
   */
  public static final String PCM_ATTR_ID_USE_DEFAULT_CAPABILITIES = "com.sap.portal.pcm.admin.UseDefaultCapabilities";

  /**
   * getUiProperties appends the action id to this prefix to form its map key, so action X is
   * looked up under this prefix followed by X.
   */
  public static final String PCM_ATTR_ACTION_PREFIX = "com.sap.portal.pcm.admin.actionPrefix.";

  /**
   * The six default capability sets share the same first five ids. The transportable variants add
   * the transportable capability, and the checkout variants add checkout.add or checkout.edit
   * last. getCapabilities returns these arrays by reference, so callers must not modify the array
   * they get, or every later call sees the change.
   */
  public static final String[] PCM_DEFAULT_CAPABILITIES = { "com.sap.portal.capability.delete",
      "com.sap.portal.capability.link", "com.sap.portal.capability.copy", "com.sap.portal.capability.edit",
      "com.sap.portal.capability.cut" };

  public static final String[] PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_ADD = {
      "com.sap.portal.capability.delete", "com.sap.portal.capability.link", "com.sap.portal.capability.copy",
      "com.sap.portal.capability.edit", "com.sap.portal.capability.cut", "com.sap.portal.capability.checkout.add" };

  public static final String[] PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_EDIT = {
      "com.sap.portal.capability.delete", "com.sap.portal.capability.link", "com.sap.portal.capability.copy",
      "com.sap.portal.capability.edit", "com.sap.portal.capability.cut", "com.sap.portal.capability.checkout.edit" };

  public static final String[] PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES = { "com.sap.portal.capability.delete",
      "com.sap.portal.capability.link", "com.sap.portal.capability.copy", "com.sap.portal.capability.edit",
      "com.sap.portal.capability.cut", "com.sap.portal.capability.transportable" };

  public static final String[] PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_ADD = {
      "com.sap.portal.capability.delete", "com.sap.portal.capability.link", "com.sap.portal.capability.copy",
      "com.sap.portal.capability.edit", "com.sap.portal.capability.cut", "com.sap.portal.capability.transportable",
      "com.sap.portal.capability.checkout.add" };

  public static final String[] PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_EDIT = {
      "com.sap.portal.capability.delete", "com.sap.portal.capability.link", "com.sap.portal.capability.copy",
      "com.sap.portal.capability.edit", "com.sap.portal.capability.cut", "com.sap.portal.capability.transportable",
      "com.sap.portal.capability.checkout.edit" };

  public static final String PCM_TEXT_TYPE_TITLE = "XTIT";

  public static final String PCM_TEXT_TYPE_DESCR = "YDES";

  /**
   * The attribute map is fetched once here and reused by every getter, so pPcmAdminBase must be
   * non-null and its available attributes must be ready before construction. The service lookup
   * can yield null; getQuickViewAttributes then falls back to raw attribute ids, and
   * getUiProperties does its own fresh lookup.
   */
  public PcmCatalogNode(PcmAdminBase pPcmAdminBase) {
    this.pcmAdminBase = pPcmAdminBase;
    this.availAttrs = this.pcmAdminBase.getAvailableAttributes();
    this.pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources().getService(
        "com.sap.portal.pcm.admin.pcdimplservice.default");
  }

  /**
   * Returns the identifier/id of the catalog node, which is the access url of
   * the object's PCD context.
   * 
   * @return access url, or null if it could not be determined
   */
  public String getId() {
    try {
      // A NamingException from the context or URL lookup is logged at level 1 and the method falls
      // through to return null, so callers must handle a null id.
      return this.pcmAdminBase.getPcdContext().getAccessUrl();
    } catch (NamingException pEx) {
      this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "getId() failed\r\n", pEx);
    }
    return null;
  }

  /**
   * Returns the type identifier of the object. Not provided by this
   * implementation.
   * 
   * @param locale
   *          to return the object type locale specific
   * @return null
   */
  public String getObjectTypeName(Locale locale) {
    return null;
  }

  /**
   * Returns the Id of the attribute containing the title of the object.
   * 
   * @return title attribute Id
   */
  public String getTitleAttributeId() {
    return PCM_ATTR_ID_TITLE;
  }

  /**
   * Get the title of the object. The title is read from the attribute returned
   * by getTitleAttributeId, which has to be of type TEXT.
   * 
   * @param pLocale
   *          (Locale object or null)
   * @return Title (String), or null if not available
   */
  public String getTitle(Locale pLocale) {
    String retVal = null;
    IPcdAttribute pcdAttr = null;
    // A null locale is replaced by the PCD empty locale before the lookup, so the attribute is
    // never read with a null locale.
    if (pLocale == null) {
      pLocale = IPcdAttribute.EMPTY_LOCALE;
    }

    // The attribute is resolved through PcmAttributeUtils with the same cached map and flags used
    // by every PCD read in this class. A null result means no title and ends at the final return
    // null.
    pcdAttr = PcmAttributeUtils.getPcdAttribute(this.getTitleAttributeId(), this.pcmAdminBase, this.availAttrs, true,
        false);
    if (pcdAttr != null) {
      try {
        // Only TEXT attributes are read with a locale, so any other type yields null. The mismatch
        // is logged at level 0, and only when info logging is on.
        if (pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
          retVal = pcdAttr.get(pLocale);
          return retVal;
        } else {
          if (this.pcmAdminBase.isInfoLogLevelOn()) {
            this.pcmAdminBase.getPcmDefaultImplLogger().message(0,
                "getAttribute(...[with locale]) failed - attribute with Id ", this.getTitleAttributeId(),
                " is not of type PcdAttributeValueType.TEXT");
          }
          return null;
        }
      } catch (Exception e) {
        // Any failure while reading the type or value is logged with the attribute id and message,
        // and becomes a null title rather than an exception.
        this.pcmAdminBase.getPcmDefaultImplLogger().message(1,
            "getAttribute(...[with locale]) failed - attribute with Id ", this.getTitleAttributeId(), " ", e
                .getMessage(), e);
        return null;
      }
    }
    return null;

  }

  /**
   * Returns the Id of the attribute containing the description of the object.
   * 
   * @return description attribute Id
   */
  public String getDescriptionAttributeId() {
    return PCM_ATTR_ID_DESCRIPTION;
  }

  /**
   * Get the description of the object. The description is read from the
   * attribute returned by getDescriptionAttributeId, which has to be of type
   * TEXT.
   * 
   * @param pLocale
   *          (Locale object or null)
   * @return description (String), or null if not available
   */
  public String getDescription(Locale pLocale) {
    String retVal = null;
    IPcdAttribute pcdAttr = null;
    if (pLocale == null) {
      pLocale = IPcdAttribute.EMPTY_LOCALE;
    }

    // Same lookup path as getTitle, but a type mismatch here is logged at level 1 regardless of
    // the info-level setting, then falls through to return null.
    pcdAttr = PcmAttributeUtils.getPcdAttribute(this.getDescriptionAttributeId(), this.pcmAdminBase, this.availAttrs,
        true, false);
    if (pcdAttr != null) {
      try {
        if (pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
          retVal = pcdAttr.get(pLocale);
          return retVal;
        } else {
          this.pcmAdminBase.getPcmDefaultImplLogger().message(1,
              "getAttribute(...[with locale]) failed - attribute with Id ", this.getDescriptionAttributeId(),
              " is not of type PcdAttributeValueType.TEXT");
        }
      } catch (Exception e) {
        this.pcmAdminBase.getPcmDefaultImplLogger().message(1,
            "getAttribute(...[with locale]) failed - attribute with Id ", this.getDescriptionAttributeId(), " ", e
                .getMessage(), e);
        return null;
      }
    }
    return null;
  }

  /**
   * Get the icon url of the object. Read from the pcmUri attribute with Id
   * com.sap.portal.pcm.Icon.
   * 
   * @return a copy of the icon of the object
   * @exception UnsupportedOperationException
   *              if no icon is available or it cannot be copied
   */
  public PcmUri getIcon(ObjectState pObjectState) throws UnsupportedOperationException {
    PcmAttribute pcmAttr = null;
    PcmUri pcmUri = null;

    // The icon is taken straight from the cached map, not through a PCD lookup. The entry must be
    // a PcmAttribute whose value is a PcmUri, otherwise the casts throw ClassCastException.
    pcmAttr = (PcmAttribute) this.availAttrs.get(PCM_ATTR_ID_ICON);
    if (pcmAttr != null) {
      pcmUri = (PcmUri) pcmAttr.getAttr();
      if (pcmUri != null) {
        try {
          // A clone is returned so that callers changing the URI do not alter the cached attribute
          // value. The missing-value and clone-failure cases below each end in
          // UnsupportedOperationException.
          return (PcmUri) pcmUri.clone();
        } catch (CloneNotSupportedException e) {
          this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "getIcon() failed!", e);
          throw new UnsupportedOperationException("getIcon failed - CloneNotSupportedException: " + e.getMessage());
        }
      } else {
        throw new UnsupportedOperationException(
            "getIcon failed - no pcmUri attribute with id 'com.sap.portal.pcm.Icon' available");
      }
    } else {
      throw new UnsupportedOperationException(
          "getIcon failed - no pcm attribute with id 'com.sap.portal.pcm.Icon' available");
    }
  }

  /**
   * Get the Capabilities of the object. Read from the attribute with Id
   * com.sap.portal.pcm.admin.Capabilities, combined with the default
   * capabilities unless com.sap.portal.pcm.admin.UseDefaultCapabilities is
   * false.
   * 
   * @return Capabilities (String[])
   * 
   */
  public String[] getCapabilities() throws UnsupportedOperationException {
    // Starts as empty (no extra capabilities) and with defaults switched on, so a missing or
    // unreadable attribute leaves the default arrays in charge.
    String pcmCapabilityAttrValue = "";
    boolean pcmUseDefaultCapabilityAttrValue = true;
    IPcdAttribute pcdAttr = null;

    pcdAttr = PcmAttributeUtils.getPcdAttribute(PCM_ATTR_ID_CAPABILITIES, this.pcmAdminBase, this.availAttrs, true,
        false);
    if (pcdAttr != null) {
      try {
        // Only STRING values are used, and the value is normalized first; for example "a,,b"
        // becomes "a,b". Read errors are logged only at info level and leave the value empty.
        if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
          pcmCapabilityAttrValue = PcmCatalogNode.getCheckedCapabilitiesValue((String) pcdAttr.get());
        }
      } catch (Exception e) {
        if (this.pcmAdminBase.isInfoLogLevelOn()) {
          this.pcmAdminBase.getPcmDefaultImplLogger().message(0, " getAttribute(...) failed - attribute with Id ",
              PCM_ATTR_ID_CAPABILITIES, e);
        }
      }
    } // end if

    pcdAttr = PcmAttributeUtils.getPcdAttribute(PCM_ATTR_ID_USE_DEFAULT_CAPABILITIES, this.pcmAdminBase,
        this.availAttrs, true, false);
    if (pcdAttr != null) {
      try {
        if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
          // A STRING value is normalized and then parsed with Boolean.valueOf, which gives true
          // only for "true" ignoring case. For example, "TRUE," normalizes to "TRUE" and yields
          // true, while "yes" yields false.
          pcmUseDefaultCapabilityAttrValue = Boolean.valueOf(PcmCatalogNode
              .getCheckedCapabilitiesValue((String) pcdAttr.get())).booleanValue();
        }
        // A BOOLEAN-typed attribute is read directly. Types other than STRING and BOOLEAN keep the
        // default of true.
        if (pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
          pcmUseDefaultCapabilityAttrValue = pcdAttr.getBoolean();
        }
      } catch (Exception e) {
        if (this.pcmAdminBase.isInfoLogLevelOn()) {
          this.pcmAdminBase.getPcmDefaultImplLogger().message(0, "getAttribute(...) failed - attribute with Id ",
              PCM_ATTR_ID_USE_DEFAULT_CAPABILITIES, e);
        }
      }
    } // end if

    if (pcmUseDefaultCapabilityAttrValue) {

      boolean isTransportable = false;

      try {
        // If the unit lookup throws, the failure is logged and isTransportable stays false, so the
        // non-transportable arrays are used.
        isTransportable = this.pcmAdminBase.getPcdContext().getUnit("").isTransportable();
      } catch (NamingException pEx) {
        this.pcmAdminBase.getPcmDefaultImplLogger().message(1,
            "getCapabilities() failed - this.pcmAdminBase.getPcdContext().getUnit('') was not successful ", pEx);
      }

      // Only the values 1 and 2 are distinguished below: 1 selects the checkout-for-add array and
      // 2 the checkout-for-edit array. Any other value selects the plain array.
      int diType = PcmVersionControl.getDiTypeOfObjectForCapabilities(this.pcmAdminBase);

      // With no extra capabilities the shared default array is returned as is. Otherwise a new
      // array is built with the defaults first and the extra ids after them.
      if (pcmCapabilityAttrValue.equals("")) {
        if (isTransportable) {
          if (diType == 1) {
            return PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_ADD;
          } else if (diType == 2) {
            return PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_EDIT;
          } else {
            return PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES;
          }
        } else {
          if (diType == 1) {
            return PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_ADD;
          } else if (diType == 2) {
            return PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_EDIT;
          } else {
            return PCM_DEFAULT_CAPABILITIES;
          }
        }
      } else {
        String[] nonDefaultCapabilities = null;
        String[] defaultCapabilities;
        if (isTransportable) {
          // combine default capabilities and the non-default capabilities
          nonDefaultCapabilities = PcmCatalogNode.getArrayFromCapabilitiesValue(pcmCapabilityAttrValue);
          String[] allCapabilities;

          if (diType == 1) {
            defaultCapabilities = PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_ADD;
            allCapabilities = new String[PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_ADD.length
                + nonDefaultCapabilities.length];
          } else if (diType == 2) {
            defaultCapabilities = PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_EDIT;
            allCapabilities = new String[PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES_CHECKOUT_FOR_EDIT.length
                + nonDefaultCapabilities.length];
          } else {
            defaultCapabilities = PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES;
            allCapabilities = new String[PCM_DEFAULT_TRANSPORTABLE_CAPABILITIES.length
                + nonDefaultCapabilities.length];
          }
          for (int i = 0; i < defaultCapabilities.length; i++) {
            allCapabilities[i] = defaultCapabilities[i];
          }
          for (int i = 0; i < nonDefaultCapabilities.length; i++) {
            allCapabilities[i + defaultCapabilities.length] = nonDefaultCapabilities[i];
          }
          return allCapabilities;
        } else {
          // combine default capabilities and the non-default capabilities
          nonDefaultCapabilities = PcmCatalogNode.getArrayFromCapabilitiesValue(pcmCapabilityAttrValue);
          String[] allCapabilities;
          if (diType == 1) {
            defaultCapabilities = PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_ADD;
            allCapabilities = new String[PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_ADD.length
                + nonDefaultCapabilities.length];
          } else if (diType == 2) {
            defaultCapabilities = PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_EDIT;
            allCapabilities = new String[PCM_DEFAULT_CAPABILITIES_CHECKOUT_FOR_EDIT.length
                + nonDefaultCapabilities.length];
          } else {
            defaultCapabilities = PCM_DEFAULT_CAPABILITIES;
            allCapabilities = new String[PCM_DEFAULT_CAPABILITIES.length + nonDefaultCapabilities.length];
          }
          for (int i = 0; i < defaultCapabilities.length; i++) {
            allCapabilities[i] = defaultCapabilities[i];
          }
          for (int i = 0; i < nonDefaultCapabilities.length; i++) {
            allCapabilities[i + defaultCapabilities.length] = nonDefaultCapabilities[i];
          }
          return allCapabilities;
        }
      }
    } else {
      // With defaults switched off, only the attribute's own entries are returned. An empty or
      // missing value gives an empty array, not null.
      return PcmCatalogNode.getArrayFromCapabilitiesValue(pcmCapabilityAttrValue);
    }
  }

  /**
   * Get the UiProperties of the specified action.
   * 
   * @param pActionId
   *          The action id for which the UiProperties should be returned.
   * @return UiProperties for an object and action.
   * @exception UnsupportedOperationException
   *              Is thrown if UiProperties are not supported by the object
   *              provider
   */
  public UiProperties getUiProperties(String pActionId) throws UnsupportedOperationException {
    PcmAttribute pcmAttr = null;
    UiProperties uiProps = null;

    // A PcmAttribute stored under the action prefix plus pActionId takes precedence. Only if it is
    // absent or holds null does the method fall back to service defaults, and those exist only for
    // the editdefault action. A null pActionId forms a key ending in "null" and then throws
    // NullPointerException at the equals call below.
    pcmAttr = (PcmAttribute) this.availAttrs.get(PCM_ATTR_ACTION_PREFIX + pActionId);
    if (pcmAttr != null) {
      uiProps = (UiProperties) pcmAttr.getAttr();
      if (uiProps != null) {
        return uiProps;
      }
    }

    if (pActionId.equals("com.sap.portal.action.editdefault")) {

      try {

        // Look the service up again instead of relying on the member, which
        // may have been null at construction time.
        IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources().getService(
            "com.sap.portal.pcm.admin.pcdimplservice.default");
        if (pcmAdminService != null) {
          String defaultEditActionUiPropertiesValue = null;

          // Objects of the plain-folder converter type get the folder-specific default string.
          // Every other type, including a null object type, gets the general one.
          if (this.pcmAdminBase.getObjectType() != null
              && this.pcmAdminBase.getObjectType().equals("com.sap.portal.pcm.admin.PlainFolderConverter")) {
            defaultEditActionUiPropertiesValue = pcmAdminService.getDefaultFolderEditActionUiProperties();
          } else {
            defaultEditActionUiPropertiesValue = pcmAdminService.getDefaultEditActionUiProperties();
          }

          // The service string must hold exactly six comma-separated entries: URL1, URL1 type,
          // URL2, URL2 type and two boolean flags. A malformed string yields null here, so the
          // indexing below throws and the surrounding catch turns that into
          // UnsupportedOperationException.
          String[] defaultEditActionUiProperties = PcmCatalogNode
              .getArrayFromDefaultEditActionUiPropertiesValue(defaultEditActionUiPropertiesValue);

          // The URL type starts at 0 from the constructor and changes only for the two recognized
          // names: URL_TYPE_APPLICATION_RESOURCE sets 2 and URL_TYPE_JNDI_URL sets 1. Any other
          // text keeps 0.
          PcmUri pcmUrl1 = new PcmUri(defaultEditActionUiProperties[0], 0);
          if (defaultEditActionUiProperties[1].equals("URL_TYPE_APPLICATION_RESOURCE")) {
            pcmUrl1.setUrlType(2);
          } else {
            if (defaultEditActionUiProperties[1].equals("URL_TYPE_JNDI_URL")) {
              pcmUrl1.setUrlType(1);
            }
          }

          PcmUri pcmUrl2 = null;
          // An empty third entry means there is no second URL, so pcmUrl2 stays null and the
          // fourth entry is ignored.
          if (!(defaultEditActionUiProperties[2].equals(""))) {
            pcmUrl2 = new PcmUri(defaultEditActionUiProperties[2], 0);
            if (defaultEditActionUiProperties[3].equals("URL_TYPE_APPLICATION_RESOURCE")) {
              pcmUrl2.setUrlType(2);
            } else {
              if (defaultEditActionUiProperties[3].equals("URL_TYPE_JNDI_URL")) {
                pcmUrl2.setUrlType(1);
              }
            }
          }

          // The last two entries become Boolean objects through Boolean.valueOf. For example,
          // "u1,URL_TYPE_JNDI_URL,,,true,false" gives a JNDI-typed first URL, no second URL, TRUE
          // and FALSE.
          uiProps = new UiProperties(pcmUrl1, pcmUrl2, Boolean.valueOf(defaultEditActionUiProperties[4]), Boolean
              .valueOf(defaultEditActionUiProperties[5]));
        } else {
          this.pcmAdminBase.getPcmDefaultImplLogger().message(1,
              "getUiProperties failed - problem with defaultEditActionUiPropertiesValue");
          // This exception is caught by the catch below, logged a second time and replaced by a
          // new UnsupportedOperationException without a message.
          throw new UnsupportedOperationException();
        }
      } catch (Exception e) {
        // Every failure while building the defaults ends here, including a null service string or
        // a malformed list. The cause is logged but not attached to the exception that is thrown.
        this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "getUiProperties() failed!", e);
        throw new UnsupportedOperationException();
      }
    } else {
      throw new UnsupportedOperationException();
    }
    return uiProps;
  }

  /**
   * Get the quick-view-attributes. For the Set of attributeIds stored under
   * com.sap.portal.pcm.QuickView a HashMap of attribute name and attribute
   * value is returned.
   * 
   * @param pLocale
   *          (Locale object)
   * @return HashMap (java.util.Map) with quick view attributes. The key is the
   *         attribute Id, or a localized label for the title and description
   *         attributes; the value contains the value of the attribute. Null if
   *         reading an attribute failed.
   * 
   * @exception UnsupportedOperationException
   *              (Is thrown if no Set of quick view attributeIds is defined.)
   * 
   */
  public Map getQuickViewAttributes(Locale pLocale) throws UnsupportedOperationException {
    // Unlike getTitle, this method does not replace a null pLocale; it is passed to the service
    // and the attribute reads as given.
    HashMap quickViewAttrs = null;
    Iterator i = null;
    IPcdAttribute pcdAttr = null;
    String nextAttrId = null;

    // The quick-view entry in the cached map must be a HashSet of attribute id strings. Its
    // absence is the only case that throws; a failure on a single attribute returns null instead.
    HashSet quickViewAttrIds = (HashSet) this.availAttrs.get(PCM_ATTR_ID_QUICK_VIEW);
    if (quickViewAttrIds != null) {
      quickViewAttrs = new HashMap(quickViewAttrIds.size());
      i = quickViewAttrIds.iterator();
      while (i.hasNext()) {
        nextAttrId = (String) i.next();
        // Each id is resolved like the title. Ids that resolve to no attribute are left out of the
        // result without any log.
        pcdAttr = PcmAttributeUtils.getPcdAttribute(nextAttrId, this.pcmAdminBase, this.availAttrs,
            true, false);
        if (pcdAttr != null) {
          try {
            if (pcdAttr.getType().equals(PcdAttributeValueType.TEXT)) {
              // For TEXT, the value is read for pLocale. When the service was found at
              // construction, the title and description use a localized label from the service as
              // the key (text keys generic_attrs_label_012 and generic_attrs_label_013); otherwise
              // the id itself is the key.
              if (nextAttrId.equals(PCM_ATTR_ID_TITLE) || nextAttrId.equals(PCM_ATTR_ID_DESCRIPTION)) {
                if (pcmAdminService != null) {
                  if (nextAttrId.equals(PCM_ATTR_ID_TITLE)) {
                    quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_012", pLocale),
                        pcdAttr.get(pLocale));
                  } else {
                    quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_013", pLocale),
                        pcdAttr.get(pLocale));
                  }
                } else {
                  quickViewAttrs.put(nextAttrId, pcdAttr.get(pLocale));
                }
              } else {
                quickViewAttrs.put(nextAttrId, pcdAttr.get(pLocale));
              }
            } else {
              // STRING values are read without a locale. The same title/description key rule
              // applies in this and every following type branch.
              if (pcdAttr.getType().equals(PcdAttributeValueType.STRING)) {
                if (nextAttrId.equals(PCM_ATTR_ID_TITLE) || nextAttrId.equals(PCM_ATTR_ID_DESCRIPTION)) {
                  if (pcmAdminService != null) {
                    if (nextAttrId.equals(PCM_ATTR_ID_TITLE)) {
                      quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_012", pLocale),
                          (String) pcdAttr.get());
                    } else {
                      quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_013", pLocale),
                          (String) pcdAttr.get());
                    }
                  } else {
                    quickViewAttrs.put(nextAttrId, (String) pcdAttr.get());
                  }
                } else {
                  quickViewAttrs.put(nextAttrId, (String) pcdAttr.get());
                }
              } else {
                // BOOLEAN, BYTE, INTEGER and DOUBLE values are converted with String.valueOf, so
                // every map value is a String. INTEGER and DOUBLE are read with argument 0, and
                // attributes of any other type are skipped.
                if (pcdAttr.getType().equals(PcdAttributeValueType.BOOLEAN)) {
                  if (nextAttrId.equals(PCM_ATTR_ID_TITLE) || nextAttrId.equals(PCM_ATTR_ID_DESCRIPTION)) {
                    if (pcmAdminService != null) {
                      if (nextAttrId.equals(PCM_ATTR_ID_TITLE)) {
                        quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_012", pLocale),
                            String.valueOf(pcdAttr.getBoolean()));
                      } else {
                        quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_013", pLocale),
                            String.valueOf(pcdAttr.getBoolean()));
                      }
                    } else {
                      quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getBoolean()));
                    }
                  } else {
                    quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getBoolean()));
                  }
                } else {
                  if (pcdAttr.getType().equals(PcdAttributeValueType.BYTE)) {
                    if (nextAttrId.equals(PCM_ATTR_ID_TITLE) || nextAttrId.equals(PCM_ATTR_ID_DESCRIPTION)) {
                      if (pcmAdminService != null) {
                        if (nextAttrId.equals(PCM_ATTR_ID_TITLE)) {
                          quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_012", pLocale),
                              String.valueOf(pcdAttr.getByte()));
                        } else {
                          quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_013", pLocale),
                              String.valueOf(pcdAttr.getByte()));
                        }
                      } else {
                        quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getByte()));
                      }
                    } else {
                      quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getByte()));
                    }
                  } else {
                    if (pcdAttr.getType().equals(PcdAttributeValueType.INTEGER)) {
                      if (nextAttrId.equals(PCM_ATTR_ID_TITLE) || nextAttrId.equals(PCM_ATTR_ID_DESCRIPTION)) {
                        if (pcmAdminService != null) {
                          if (nextAttrId.equals(PCM_ATTR_ID_TITLE)) {
                            quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_012", pLocale),
                                String.valueOf(pcdAttr.getInt(0)));
                          } else {
                            quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_013", pLocale),
                                String.valueOf(pcdAttr.getInt(0)));
                          }
                        } else {
                          quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getInt(0)));
                        }
                      } else {
                        quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getInt(0)));
                      }
                    } else {
                      if (pcdAttr.getType().equals(PcdAttributeValueType.DOUBLE)) {
                        if (nextAttrId.equals(PCM_ATTR_ID_TITLE) || nextAttrId.equals(PCM_ATTR_ID_DESCRIPTION)) {
                          if (pcmAdminService != null) {
                            if (nextAttrId.equals(PCM_ATTR_ID_TITLE)) {
                              quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_012", pLocale),
                                  String.valueOf(pcdAttr.getDouble(0)));
                            } else {
                              quickViewAttrs.put(pcmAdminService.getText("generic_attrs_label_013", pLocale),
                                  String.valueOf(pcdAttr.getDouble(0)));
                            }
                          } else {
                            quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getDouble(0)));
                          }
                        } else {
                          quickViewAttrs.put(nextAttrId, String.valueOf(pcdAttr.getDouble(0)));
                        }
                      }
                    }
                  }
                }
              }
            }
          } catch (NamingException pEx) {
            // A failure on any single attribute discards all entries gathered so far and returns
            // null. NamingException is always logged at level 1; other exceptions are logged only
            // when info logging is on.
            this.pcmAdminBase.getPcmDefaultImplLogger().message(1, pEx.getMessage(), pEx);
            return null;
          } catch (Exception e) {
            if (this.pcmAdminBase.isInfoLogLevelOn()) {
              this.pcmAdminBase.getPcmDefaultImplLogger().message(0,
                  "getQuickViewAttributes() failed - attribute with Id ", nextAttrId, ".", e.getMessage(), e);
            }
            return null;
          }
        }
      }
    } else { // no quick view attribute ids defined
      throw new UnsupportedOperationException(
          "getQuickViewAttributes() failed - no Set of quick view attributeIds was defined by the object provider");
    }
    return quickViewAttrs;
  }

  /**
   * Normalizes a comma-separated capability string by dropping empty entries, so ",a,,b," becomes
   * "a,b". Entries are not trimmed, so "a, b" keeps the space in " b". A string without a comma is
   * returned unchanged, and a null argument throws NullPointerException.
   */
  private static String getCheckedCapabilitiesValue(String pCapabilities) {
    if (pCapabilities.indexOf(",") != -1) { // format is capability1, ...
      String nextToken = null;
      String resultStr = "";
      StringTokenizer st = new StringTokenizer(pCapabilities, ",");
      while (st.hasMoreTokens()) {
        nextToken = st.nextToken();
        if (!nextToken.equals("")) { // skip empty tokens
          if (resultStr.equals("")) {
            resultStr = nextToken;
          } else {
            resultStr += "," + nextToken;
          }
        }
      }
      return resultStr;
    } else {
      return pCapabilities;
    }
  }

  /**
   * Splits a capability string into an array: "a,b" gives two entries, "" gives an empty array and
   * "a" gives one element. Consecutive commas produce no empty entries.
   */
  private static String[] getArrayFromCapabilitiesValue(String pCapabilities) {
    if (pCapabilities.indexOf(",") != -1) { // format is capability1, ...
      String nextToken = null;
      ArrayList list = new ArrayList();
      StringTokenizer st = new StringTokenizer(pCapabilities, ",");
      while (st.hasMoreTokens()) {
        nextToken = st.nextToken();
        if (!nextToken.equals("")) { // skip empty tokens
          list.add(nextToken);
        }
      }

      // The list is copied into a String array in iteration order, so the attribute's order is
      // kept in the result.
      String[] capability = new String[list.size()];
      int cnt = 0;
      Iterator i = list.iterator();
      while (i.hasNext()) {
        capability[cnt] = (String) i.next();
        cnt++;
      }
      return capability;
    } else {
      if (pCapabilities.equals("")) { // no capabilities
        return new String[0];
      } else {
        String[] capability = new String[1];
        capability[0] = pCapabilities;
        return capability;
      }
    }
  }

  /**
   * Parses the six-entry default edit-action string and, unlike the capability helpers, keeps
   * empty entries. Returns null when there is no comma, when the string starts or ends with a
   * comma, or when the entry count is not exactly six.
   */
  private static String[] getArrayFromDefaultEditActionUiPropertiesValue(String pDefaultEditActionUiProperties) {
    if (pDefaultEditActionUiProperties.indexOf(",") != -1) { // format is
      // prop#1,prop#2,...,prop#6; empty entries in between are allowed
      if (pDefaultEditActionUiProperties.startsWith(",") || pDefaultEditActionUiProperties.endsWith(",")) {
        return null;
      }
    } else {
      return null; // no separator - not a property list
    }
    String nextToken = null;
    String lastToken = null;
    ArrayList list = new ArrayList();
    // Delimiters are returned as tokens so that two commas in a row can be detected: a comma after
    // a comma adds an empty entry, and a comma after a value adds nothing. Trace for "a,,b": a is
    // added, the first comma is skipped, the second adds "", then b is added, giving [a, "", b].
    StringTokenizer st = new StringTokenizer(pDefaultEditActionUiProperties, ",", true);
    while (st.hasMoreTokens()) {
      nextToken = st.nextToken();
      if (lastToken != null) {
        if (!nextToken.equals(",")) {
          list.add(nextToken);
        } else {
          if (nextToken.equals(",") && lastToken.equals(",")) {
            list.add("");
          }
        }
      } else {
        // The first token is always a value, never a comma, because leading commas were rejected
        // above.
        list.add(nextToken);
      }
      lastToken = nextToken;
    }

    // Exactly six entries are required because getUiProperties reads positions 0 to 5 directly.
    if (list.size() == 6) { // check for proper format
      String[] defaultEditActionUiProperties = new String[list.size()];
      int cnt = 0;
      Iterator i = list.iterator();
      String currentToken = null;
      while (i.hasNext()) {
        currentToken = (String) i.next();
        defaultEditActionUiProperties[cnt] = currentToken;
        cnt++;
      }
      return defaultEditActionUiProperties;
    } else {
      return null;
    }
  }
}
