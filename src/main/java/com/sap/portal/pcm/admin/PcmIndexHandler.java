/*
 * Supplies the attributes an indexer stores for one portal object. Each final getter first asks an
 * overridable getCustom hook, which returns null or 0 here, then the IAttributeSet implementation
 * obtained from the admin base. getAttribute alone adds derived values for six built-in index
 * attributes, read from the PCD context, its unit and its delta-link implementation.
 * getAttributeIds reports the same six ids next to those of the hook or the attribute set, keeping
 * values and ids in step. Subclasses change results only through the getCustom methods, since the
 * final methods fix the lookup order.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.pcd.IPcmDeltaLink;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IUnit;

import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class PcmIndexHandler implements IIndexHandler {
  protected PcmAdminBase adminBase = null;

  public PcmIndexHandler(PcmAdminBase adminBase) {
    this.adminBase = adminBase;
  }

  public NamingEnumeration<NameClassPair> list ()
    throws NamingException {
    // Lists the direct children of this object through its IPcmContext implementation.
    IPcmContext pcmContext = (IPcmContext)adminBase.getImplementation ("com.sap.portal.pcm.admin.IPcmContext");
    return pcmContext.list();
  }

  public final String getAttribute (String attributeId) {
    String attribute = getCustomAttribute (attributeId);
    // A value from the hook or the attribute set always wins; derived values fill in only for the
    // six built-in ids, and any other unknown id returns null.
    if (attribute == null) {
      attribute = getAttributeSet().getAttribute (attributeId);
      if (attribute == null) {
        if ("com.sap.portal.pcd.gl.ObjectClass".equals (attributeId)) {
          IPcdContext context = adminBase.getPcdContext();
          Attribute actualAttribute = null;
          try {
            // Read from the object's own attributes; a NamingException or NoSuchElementException
            // leaves the result null instead of failing the call.
            Attributes attrs = context.getAttributes("");
            actualAttribute = attrs.get (attributeId);
            if (actualAttribute != null) {
              attribute = (String)actualAttribute.get();

            }
          } catch (NamingException e) {
          } catch (NoSuchElementException e) {
          }
        }
        else if ("com.sap.portal.pcm.idName".equals (attributeId)) {
          // The last component of this object's name, e.g. a name a/b/c gives "c".
          Name name = adminBase.getName();
          int size = name.size();
          attribute = (String)name.get (size - 1);
        }
        else if ("com.sap.portal.pcm.indexing.isUnit".equals (attributeId)) {
          try {
            IPcdContext context = adminBase.getPcdContext();
            // Being the root of a unit, not merely inside one, gives "true"; a NamingException
            // leaves null.
            attribute = ((Boolean)Boolean.valueOf(context.isRootOfUnit("")))
                                                          .toString();
          } catch (NamingException e) {
          }
        }
        else if ("com.sap.portal.pcm.luceneTargetURL".equals (attributeId)) {
          // Only objects with a delta-link implementation and a non-null target get a value,
          // prefixed "pcd:".
          IPcmDeltaLink pcmDeltaLink = (IPcmDeltaLink)adminBase.getImplementation ("com.sap.portal.pcm.admin.pcd.IPcmDeltaLink");
          if (pcmDeltaLink != null) {
            Name targetName = pcmDeltaLink.getTarget();
            if (targetName != null) {
              attribute = "pcd:" + targetName.toString();
            }
          }
        }
        else if ("com.sap.portal.pcm.luceneUnitURL".equals (attributeId)) {
          try {
            IPcdContext context = adminBase.getPcdContext();
            IUnit unit = context.getUnit("");
            // The unit's full namespace name with the prefix "pcd:"; a NamingException leaves
            // null.
            String unitUrl = unit.getNameInNamespace();
            attribute = "pcd:" + unitUrl;
          } catch (NamingException e) {
          }
        }
        else if ("com.sap.portal.pcm.luceneContainingRoleURL".equals(attributeId)) {
          attribute = getContainingRoleUrl();
        }
      }
    }
    return attribute;
  }

  public String getCustomAttribute (String attributeId) {
    return null;
  }

  private IAttributeSet getAttributeSet () {
    return (IAttributeSet)adminBase.getImplementation ("com.sap.portal.pcm.admin.IAttributeSet");
  }

  public final String getAttribute (String attributeId, Locale locale) {
    String attribute = getCustomAttribute (attributeId, locale);
    if (attribute == null) {
      // The localized variant has no derived fallback, so the six built-in ids resolve only
      // through the hook or the attribute set.
      attribute = getAttributeSet().getAttribute (attributeId, locale);
    }
    return attribute;
  }

  public String getCustomAttribute (String attributeId, Locale locale) {
    return null;
  }

  public final Enumeration<String> getAttributeIds () {
    // A non-null hook result replaces the attribute set's ids entirely rather than adding to them.
    Enumeration<String> enumeration = getCustomIndexableAttributeIds();
    if (enumeration == null) {
      enumeration = getAttributeSet().getAttributeIds();
    }
    // One flag per built-in id, in the order checked below; a flag turns false once the id
    // appears, so no built-in id is added twice, while ids from the source are copied as they
    // come, repeats included.
    boolean toBeAdded[] = {true, true, true, true, true, true};
    Vector<String> extraAttributes = new Vector<String>();
    while (enumeration.hasMoreElements()) {
      String attrId = (String)enumeration.nextElement();
      extraAttributes.add(attrId);
      if ("com.sap.portal.pcd.gl.ObjectClass".equals (attrId)) {
        toBeAdded[0] = false;
      }
      else if ("com.sap.portal.pcm.idName".equals (attrId)) {
        toBeAdded[1] = false;
      }
      else if ("com.sap.portal.pcm.indexing.isUnit".equals (attrId)) {
        toBeAdded[2] = false;
      }
      else if ("com.sap.portal.pcm.luceneTargetURL".equals (attrId)) {
        toBeAdded[3] = false;
      }
      else if ("com.sap.portal.pcm.luceneUnitURL".equals (attrId)) {
        toBeAdded[4] = false;
      }
      else if ("com.sap.portal.pcm.luceneContainingRoleURL".equals (attrId)) {
        toBeAdded[5] = false;
      }
    }
    if (toBeAdded[0]) {
      extraAttributes.add ("com.sap.portal.pcd.gl.ObjectClass");
    }
    if (toBeAdded[1]) {
      extraAttributes.add ("com.sap.portal.pcm.idName");
    }
    if (toBeAdded[2]) {
      extraAttributes.add ("com.sap.portal.pcm.indexing.isUnit");
    }
    if (toBeAdded[3]) {
      // Listed only when a delta-link implementation exists, matching when getAttribute can yield
      // a target URL.
      IPcmDeltaLink pcmDeltaLink = (IPcmDeltaLink)adminBase.getImplementation ("com.sap.portal.pcm.admin.pcd.IPcmDeltaLink");
      if (pcmDeltaLink != null) {
        extraAttributes.add ("com.sap.portal.pcm.luceneTargetURL");
      }
    }
    if (toBeAdded[4]) {
      extraAttributes.add ("com.sap.portal.pcm.luceneUnitURL");
    }
    if (toBeAdded[5]) {
      // Listed only when a containing role is found; this repeats the unit and role lookups on
      // every call.
      if (getContainingRoleUrl() != null) {
        extraAttributes.add("com.sap.portal.pcm.luceneContainingRoleURL");
      }
    }
    return extraAttributes.elements();
  }

  public Enumeration<String> getCustomIndexableAttributeIds () {
    return null;
  }

  public final int getAttributeType (String attributeId) {
    int type = getCustomAttributeType (attributeId);
    // 0 means no type known; built-in ids get type 1 only when neither the hook nor the attribute
    // set gives one.
    if (type == 0) {
      type = getAttributeSet().getAttributeType (attributeId);
      if (type == 0) {
        if ("com.sap.portal.pcd.gl.ObjectClass".equals (attributeId) ||
            "com.sap.portal.pcm.idName".equals (attributeId) ||
            "com.sap.portal.pcm.indexing.isUnit".equals (attributeId) ||
            "com.sap.portal.pcm.luceneTargetURL".equals (attributeId) ||
            "com.sap.portal.pcm.luceneUnitURL".equals (attributeId) ||
            "com.sap.portal.pcm.luceneContainingRoleURL".equals(attributeId)) {
          type = 1;
        }
      }
    }
    return type;
  }

  public int getCustomAttributeType (String attributeId) {
    return 0;
  }

  public final Locale[] getAvailableAttributeLocales (String attributeId) {
    Locale[] locales = getCustomAvailableAttributeLocales (attributeId);
    if (locales == null) {
      locales = getAttributeSet().getAvailableAttributeLocales (attributeId);
    }
    return locales;
  }

  public Locale[] getCustomAvailableAttributeLocales (String attributeId) {
    return null;
  }

  public final Locale[] getAvailableMetaAttributeLocales (String attributeId, String metaAttributeId) {
    return null;
  }

  public final String getMetaAttribute (String attributeId, String metaAttributeId) {
    String metaAttribute = getCustomMetaAttribute (attributeId, metaAttributeId);
    if (metaAttribute == null) {
      metaAttribute = getAttributeSet().getMetaAttribute (attributeId, metaAttributeId);
    }
    return metaAttribute;
  }

  public String getCustomMetaAttribute (String attributeId, String metaAttributeId) {
    return null;
  }

  public final String getMetaAttribute (String attributeId, String metaAttributeId, Locale locale) {
    return null;
  }

  public final Enumeration<String> getMetaAttributeIds (String attributeId) {
    return null;
  }

  public final int getMetaAttributeType (String attributeId, String metaAttributeId) {
    return 0;
  }
  
  /**
   * Returns the namespace name of the unit holding this object only when that unit's object class
   * is exactly "com.torberel.portal.role"; a missing attribute, another class or a NamingException
   * gives null.
   */
  private String getContainingRoleUrl() {
      try {
        IPcdContext context = adminBase.getPcdContext();
        IUnit unit = context.getUnit("");
        
        String unitName = unit.getNameInNamespace();
        
        // The unit is resolved again by its full name from the initial persistency context, so its
        // attributes are read from the unit itself rather than from this object.
        Context initialPcdContext = adminBase.getInitialPersistencyPcdContext();
        context = (IPcdContext) initialPcdContext.lookup(unitName);
        
        Attributes attrs = context.getAttributes("");
        
        Attribute oClassAttribute = attrs.get("com.sap.portal.pcd.gl.ObjectClass");
                
        if (oClassAttribute == null) {
            return null;
        }
        
        String attrValue = (String)oClassAttribute.get();
        
        if (!"com.torberel.portal.role".equals(attrValue)) {
            return null;
        }
        
        return unitName;
        
      } catch (NamingException e) {}
      
      return null;
  }
  


}
