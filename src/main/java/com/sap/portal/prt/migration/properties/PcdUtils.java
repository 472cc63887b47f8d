package com.sap.portal.prt.migration.properties;

import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.pcd.gl.IPcdService;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * Helpers for accessing as PCD.
 *
 */
public class PcdUtils
{
  /** pcd separator. */
  public static final String PCD_SEPARATOR= "/";

  /**
   * Traces under the MigrationModule location, so these messages appear with the module's own
   * trace.
   */
  private static Location myLocation = Location.getLocation(MigrationModule.class);

  /**
   * Global IPcdUtils instance.
   */
  private static IPcdUtils mm_pcdUtils;

  /** Global Pcd service user. */
  private static IUser mm_serviceUser;

  /**
   * Lookup.
   * @param user user
   * @param objectID object id
   * @return pcd object
   * @throws NamingException cannot lookup
   */
  public static Object lookup(IUser user,
                              String objectID) throws NamingException
  {
    return getInitialContext(user).lookup(objectID);
  }

  /**
   * Get initial context for the user.
   * @param user user
   * @return initial context
   * @throws NamingException cannot create context
   */
  public static InitialContext getInitialContext(IUser user)
    throws NamingException
  {
    // A new context is built per lookup. The principal is the IUser object itself, not a user
    // name.
    Hashtable<String, Object> env = new Hashtable<String, Object>();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
            "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
    env.put(Context.SECURITY_PRINCIPAL, user);

    return new InitialContext(env);
  }

  /**
   * Creates the specified pcd folder path if it is not already there.
   * Uses createPcdFolderPath for the actual creation
   * @param user the user for the pcd operations
   * @param path the full path to the folder
   * @throws NamingException if the creation cannot be performed
   * @see PcdUtils#createPcdFolderPath(IUser user, String curPath, String leftPath)
   */
  public static void createPcdFolderPath(IUser user, String path) throws NamingException
  {
    // first see if the path is already there
    try
    {
      // If the whole path already resolves, nothing is created. Example for "a/b/c" when only "a"
      // exists: "b" is created under "a", then "c" under "a/b".
      lookup(user, path);
    }
    catch(NamingException ne)
    {
      // if not then create it starting from the most basic path
      createPcdFolderPath(user, "", path);
    }
  }

  /**
   * Creates the specified pcd folder path if it is not already there.
   * @param user the user for the pcd operation
   * @param curPath the current folder in the path, the next level below this will be used
   * @param leftPath the rest of the path below curPath
   * @throws NamingException
   * @see PcdUtils#createFolder(IUser user, String parentFullID, String newFolderID)
   */
  private static void createPcdFolderPath(IUser user, String curPath, String leftPath) throws NamingException
  {
    int index = leftPath.indexOf(PCD_SEPARATOR);
    // if there are no more separators then this is the end of the path, i.e. none are left
    if (index == -1)
    {
      // so this is the final folder, so just create it and return
      createFolder(user, curPath, leftPath);
      return;
    }
    // get the next level down
    String nextFolerID = leftPath.substring(0, index);
    // At top level curPath is "", so the first path is "a", not "/a".
    String nextCurPath = curPath.equals("") ? nextFolerID : curPath + "/" + nextFolerID;
    String nextLeftPath = leftPath.substring(index + 1);
    // if it does not exist then create it
    try
    {
      lookup(user, nextCurPath);
    }
    catch(NamingException ne)
    {
      // Each missing level is created inside its parent before recursing, because createFolder
      // requires an existing parent.
      createFolder(user, curPath, nextFolerID);
    }
    // recurse the creation on this level
    createPcdFolderPath(user, nextCurPath, nextLeftPath);
  }

  /**
   * Creates a folder in an already existing parent context.
   * @param user user
   * @param parentFullID parent id
   * @param newFolderID new folder id
   * @return created context
   * @throws NamingException cannot create folder
   */
  public static IPcdContext createFolder(IUser user,
                                   String parentFullID,
                                   String newFolderID) throws NamingException
  {
    // Throws NamingException if the parent does not resolve.
    IPcdContext parent = (IPcdContext)PcdUtils.lookup(user, parentFullID);
    return (IPcdContext) parent.createSubcontext(newFolderID);
  }

  /**
   * Inits PCD utils.
   * @throws NamingException cannot lookup
   */
  private static void initPcdUtils() throws NamingException
  {
    // The PCD service is looked up only once, from the default InitialContext.
    if (mm_pcdUtils == null)
    {
      Context ctx = new InitialContext();
      IPcdService pcdService = (IPcdService) ctx.lookup("com.sap.tc.pcd.gl.srv");
      mm_pcdUtils = pcdService.getPcdUtils();
    }
  }

   /**
    * Creates a new PcdAttributes object (used to set aspects or attribut values).
    * @return a so far empty attribute object
    * @throws NamingException in case of an error
    */
  public static IPcdAttributes createPcdAttributes() throws NamingException
  {
    initPcdUtils();
    return mm_pcdUtils.createPcdAttributes();
  }

   /**
    * Creates a new PcdAttribute object (used to set a specific attribut values).
    * @param type available PCD attribute types defined with PcdAttributeValueType
    * @param attributeID the aspect or attribute ID that identifies the attributetype in PCD
    * @return a so far empty PcdAttribute object
    * @throws javax.naming.NamingException in case of an error
    */
  public static IPcdAttribute createPcdAttribute( PcdAttributeValueType type,
                                                  String attributeID)
                                             throws NamingException
  {
    initPcdUtils();
    return mm_pcdUtils.createPcdAttribute(type, attributeID);
  }

  /**
   * Recreates a schema entry using a given JNDI directory context factory
   * @param objectClass the object class ID to be recreated
   * @param attrs holding the schema settings (can hold attributes and aspects)
   * @param principal user principal that needs to be used (intended to use an administrator) 
   * @throws NamingException
   */
  public static void recreateSchemaEntry(String objectClass, 
                                         Attributes attrs, 
                                         Object principal) throws NamingException
  {
    initPcdUtils();
    mm_pcdUtils.recreateSchemaEntry(objectClass,attrs,principal);
  }


  /**
   * Returns the technical user.
   *
   * @return the technical user, or null in case the technical user could not be fetched.
   */
  public static IUser getTechnicalUser()
  {
    // A null result is not cached, so a failed fetch is retried on the next call.
    if (mm_serviceUser == null)
    {
      try
      {
        // doPrivileged runs the fetch with this class's permissions instead of those of its
        // callers.
        mm_serviceUser = (IUser)(AccessController.doPrivileged(
          new PrivilegedExceptionAction() {public Object run(){
            IUser user = null;
            try
            {
              // A UMException is traced and null is returned, so callers receive null rather than
              // an exception.
              user = UMFactory.getServiceUserFactory().getServiceUser("pcd_service");                
            }
            catch (UMException e) 
            { 
              myLocation.traceThrowableT(Severity.ERROR, "Failed to get technical user", e); 
            }
            return user;}}));
      }
      catch (PrivilegedActionException e)
      { 
        myLocation.traceThrowableT(Severity.ERROR, "Failed to get technical user", e); 
      }
    }
    return mm_serviceUser;
  }
}
