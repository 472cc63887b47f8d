package com.sap.portal.pcd.textrepository;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirStateFactory;

/**
 * Binds a TextContainerImpl as attributes only, with the object class forced to the text
 * container. Other objects yield null.
 */
public class TrStateFactory implements DirStateFactory {

  public TrStateFactory() {
  }


  public DirStateFactory.Result getStateToBind(Object obj, Name name, Context nameCtx, Hashtable environment, Attributes inAttrs) throws NamingException {
    if (obj instanceof TextContainerImpl) {
      try {
        Attributes outAttrs = mergeAttributes(((TextContainerImpl)obj).getAttributes(),
            inAttrs, "com.sap.portal.pcd.textrepository.TextContainer");
        // The null object in the result means only the attributes are stored.
        return new DirStateFactory.Result(null, outAttrs);
      }
      catch (IOException ioEx) {
        // getStateToBind may throw only NamingException, so the IOException is kept as the root
        // cause.
        NamingException ne = new NamingException("IO Error in state factory.");
        ne.setRootCause(ioEx);
        throw ne;
      }
    }
    else {
      // objects other than text containers are not handled by this factory
      return null;
    }
  }
  public Object getStateToBind(Object obj, Name name, Context nameCtx, Hashtable environment) throws NamingException {
    return getStateToBind(obj, name, nameCtx, environment, null);
  }

  protected Attributes mergeAttributes(Attributes outAttrs, Attributes inAttrs, String oClass) throws NamingException {
    // overwrite paramter object class
    outAttrs.put("com.sap.portal.pcd.gl.ObjectClass", oClass);

    // The object class is put before merging, so any object class values in inAttrs are combined
    // with it rather than replacing it.
    outAttrs = mergeAttributes(outAttrs, inAttrs);

    return outAttrs;
  }

  /**
   * Merges two attribute sets, but does not overwrite attributes.
   * @param outAttrs  The source attributes
   * @param inAttrs   The attributes to merge
   * @return          The attributes after merge
   * @throws NamingException
   */
  protected Attributes mergeAttributes(Attributes outAttrs, Attributes inAttrs) throws NamingException {
    Attributes mergedAttrs = outAttrs;
    if (inAttrs != null) {
      if (outAttrs == null) {
        // With no own attributes, a clone is returned so the caller's inAttrs set is not the one
        // stored.
        mergedAttrs = (Attributes)inAttrs.clone();
      }
      else {
        // simple dumb way
        // the search result might deliver an enumerator we cannot write to.
        // therefore iterate through the enumeration first

        NamingEnumeration en = inAttrs.getAll();

        while (en.hasMore()) {
          Attribute mergeAtt = (Attribute)en.nextElement();
          Attribute mOutAtt = outAttrs.get(mergeAtt.getID());
          // Values are unioned. For example, out {A} and in {B} give {B, A}. Each attribute of
          // inAttrs is modified in place.
          if (mOutAtt != null) {
            // check existing values and add them for later references
            NamingEnumeration enValues = mOutAtt.getAll();
            while (enValues.hasMore()) {
              Object value = enValues.next();
              if (!mergeAtt.contains(value)) {
                mergeAtt.add(value);
              }
            }
          }
          // mergedAttrs is outAttrs itself here, so outAttrs is changed in place.
          mergedAttrs.put(mergeAtt);
        }
      }
    }
    return mergedAttrs;

  }
}
