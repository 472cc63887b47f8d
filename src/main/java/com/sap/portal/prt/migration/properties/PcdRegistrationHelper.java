/*
 * Registers stream-source support in the PCD: it first recreates the schema entry that maps the
 * Container object class to its Java class, interface and JNDI factories, then binds instances of
 * those two factories into the JNDISupport factory contexts. The schema entry comes first and both
 * steps run under the technical user or JNDISupport, with any failure thrown to the caller.
 */
package com.sap.portal.prt.migration.properties;

import com.sap.portal.prt.migration.properties.jndi.Container;
import com.sap.portal.prt.migration.properties.jndi.StreamSourceObjectFactory;
import com.sap.portal.prt.migration.properties.jndi.StreamSourceStateFactory;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.prt.jndisupport.JNDISupport;
import com.torberel.portal.prt.registry.content.IStreamSource;

import javax.naming.Context;
import javax.naming.NamingException;

public class PcdRegistrationHelper
{
  public static void initStreamSourceSupport() throws Exception
  {
    setupPcdSchema();
    initJNDISupport();
  }

  /**
   * Sets up the StreamSource specific parts of the PCD schema
   * by recreating the related pcd schema entry.
   *
   * @throws NamingException
   */
  private static void setupPcdSchema() throws NamingException
  {
    // Builds the attribute set that fully replaces the schema entry, so every setting for the
    // object class must be put here.
    IPcdAttributes attributes = PcdUtils.createPcdAttributes();

    attributes.put("com.sap.portal.pcd.gl.ObjectClass"
      ,"com.torberel.portal.application.applicationrepository.Container");
    attributes.put("com.sap.portal.pcd.gl.InheritsFrom", "com.sap.portal.pcd.gl.GlContext");
    attributes.put("com.sap.portal.pcd.gl.JavaClass", Container.class.getName());
    attributes.put("com.sap.portal.pcd.gl.JavaInterface", IStreamSource.class.getName());
    attributes.put("com.sap.portal.pcd.gl.ObjectFactory", StreamSourceObjectFactory.class.getName());
    attributes.put("com.sap.portal.pcd.gl.StateFactory", StreamSourceStateFactory.class.getName());
    attributes.put("com.sap.portal.pcd.gl.ReadOnlyAspects", "com.sap.portal.jndi.Runtime");

    // Recreating the entry replaces any earlier definition of this object class, so repeated runs
    // end with the same schema.
    PcdUtils.recreateSchemaEntry(
      "com.torberel.portal.application.applicationrepository.Container"
      ,attributes, PcdUtils.getTechnicalUser());
  }

  private static void initJNDISupport() throws Exception
  {

    Context jndiSupport = JNDISupport.getInstance();
    Context context = null;
    // Object factories and state factories live in separate contexts, so each factory is bound
    // into the one matching its role.
    context = (Context)jndiSupport.lookup("jndi/factories/object.factories");
    createInstancesAndBindToContext(StreamSourceObjectFactory.class.getName(), context);
    context = (Context)jndiSupport.lookup("jndi/factories/state.factories");
    createInstancesAndBindToContext(StreamSourceStateFactory.class.getName(), context);
  }

  private static void createInstancesAndBindToContext(String factory, Context context) throws Exception
  {
    Object o = null;
    // Instantiated by name through its public no-argument constructor; a missing class or
    // constructor failure is thrown to the caller.
    o = Class.forName(factory).newInstance();

    if( o != null){
      // Bound under its own class name; rebind replaces an existing binding of that name, so
      // rerunning does not fail on a duplicate.
      context.rebind(factory, o);
    }
  }

}
