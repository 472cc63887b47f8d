/*
 * Acts as a JNDI directory object factory that turns a PCD context into a TextContainerImpl, but
 * only when the supplied attributes list the text container object class. If the object is not a
 * PCD context, the class does not match, or construction fails, it returns null so other factories
 * can handle the object. The four-argument variant passes null attributes, so the class check is
 * skipped and no container is built.
 */
package com.sap.portal.pcd.textrepository;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;

public class TrObjectFactory implements DirObjectFactory {

  private static final Location myLocation = Location.getLocation(TrObjectFactory.class.getPackage().getName());

  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment, Attributes attrs) throws Exception {

    IPcdContext pcdContext = null;
    String objectUrl = null;

    // return null if object is no pcd context
    try {
      pcdContext = (IPcdContext)obj;
    }
    catch (ClassCastException cc) {
      return null;
    }

    try {
      // The URL only feeds the error message below; a failure is logged and processing continues
      // with a null URL.
      objectUrl = pcdContext.getAccessUrl();
    }
    catch (NamingException ne) {
      myLocation.traceThrowableT(
        Severity.ERROR, "Failed to get object URL.", ne);
    }

    // check if object has appropriate class type (only the text container is handled here)
    if (attrs != null) {
      Attribute oc = attrs.get("com.sap.portal.pcd.gl.ObjectClass");
      if (oc != null) {
        // The check matches any value of the multi-valued object class attribute, not just the
        // first one.
        if (oc.contains("com.sap.portal.pcd.textrepository.TextContainer")) {
          try {
            return new TextContainerImpl(pcdContext, attrs);
          }
          catch (Exception e)  {
            // Construction errors are logged rather than thrown, so the caller receives null.
            myLocation.traceThrowableT(
              Severity.ERROR, "Failed to instantiate text container for " + objectUrl, e);
          }
        }
      }
    }

    return null;
  }


  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
      return getObjectInstance(obj, name, nameCtx, environment, null);
  }
}
