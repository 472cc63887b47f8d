package com.sap.portal.pcm.admin;

import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.NamingException;

/**
 * The PcmPermission class implements the IPermission interface.  The
 * IPermission interface provides access to the PCD permission settings for
 * a principal on an object.  Different objects may have different sets
 * of permissions.
 */
public class PcmPermission implements IPermission
{
   private PcmAdminBase pcmAdminBase = null;
   private IPcmAdminService pcmAdminService = null;
   
   /**
    * These are raw ACL permission names. getAllowedPermissions passes them to isAllowed, where
    * they match none of the aliases and reach the pass-through branch.
    */
   public static final String[] allPermissions = {"owner",
                                                  "Pcd.FullControl",
                                                  "Pcd.ReadWrite",
                                                  "Pcd.Read",
                                                  "Pcd.Use"};
   
   /**
    * Construct a new PcmPermission instance using an existing instance of the
    * PcmAdminBase class.
    * 
    * @param pPcmAdminBase the PcmAdminBase object
    */
   public PcmPermission(PcmAdminBase pPcmAdminBase)
   {
	   this.pcmAdminBase = pPcmAdminBase;
	   
	   // The service is looked up once at construction and reused by getPermissionTitle and
	   // getAllowedPermissions.
	   this.pcmAdminService = (IPcmAdminService)PortalRuntime
	      .getRuntimeResources()
	      .getService("com.sap.portal.pcm.admin.pcdimplservice.default");
   }
   
   /**
    * Use this method to ask whether an user has a specific permission.
    * 
    * @param pPrincipal the object for which you want to check the permission
    *        (IUser, IGroup, IRole, etc)
    * @param pPermission the permission you want to check (one of the values for
    *        the objects of this class)
    * 
    * @return true, if the object has the specified permission.  false,
    * otherwise
    */
   public boolean isAllowed(Object pPrincipal, String pPermission)
   {
      try
      {
         // pPermission must not be null. Only NamingException is caught, so the
         // NullPointerException from equals propagates. The aliases map to ACL names, and
         // "admin_write" maps to "Pcd.Write", which is outside allPermissions and has no title.
         if (pPermission.equals("admin_read"))
         {
            return this.pcmAdminBase.getPcdContext().getAclHandle()
               .isAllowed(pPrincipal, "Pcd.Read");
         }
         else if (pPermission.equals("admin_write"))
         {
            return this.pcmAdminBase.getPcdContext().getAclHandle()
            .isAllowed(pPrincipal, "Pcd.Write");
         }
         else if (pPermission.equals("admin_read_write"))
         {
            return this.pcmAdminBase.getPcdContext().getAclHandle()
            .isAllowed(pPrincipal, "Pcd.ReadWrite");
         }
         else if (pPermission.equals("admin_full_control"))
         {
            return this.pcmAdminBase.getPcdContext().getAclHandle()
            .isAllowed(pPrincipal, "Pcd.FullControl");
         }
         else if (pPermission.equals("admin_owner"))
         {
            return this.pcmAdminBase.getPcdContext().getAclHandle()
            .isAllowed(pPrincipal, "owner");
         }
         else if (pPermission.equals("end_user"))
         {
            return this.pcmAdminBase.getPcdContext().getAclHandle()
            .isAllowed(pPrincipal, "Pcd.Use");
         }
         else
         {
            // Any other permission is passed through to the ACL unchanged
            return this.pcmAdminBase.getPcdContext().getAclHandle()
            .isAllowed(pPrincipal, pPermission);
         }
      }
      catch (NamingException e)
      {
         // A naming failure is logged and treated as not allowed.
         this.pcmAdminBase.getPcmDefaultImplLogger().message(1, e
               .getMessage(), e);
         return false;
      }
   }

   /**
    * Obtains the names of all permissions for that object. You should only
    * call that method on a system that provides extended permission support.
    * 
    * @return The complete list of permissions for that object
    */
   public String[] getAllPermissions()
   {
      // Returns the shared public array itself. Changing its elements also changes what
      // getAllowedPermissions checks.
      return PcmPermission.allPermissions;
   }
   
   /**
    * Use this method to get the title for the specific permission.
    * 
    * @param pPermission the permission (one of the values for objects of this
    *        class) for which you want to get the title
    * @param pLocale the locale of the client
    * 
    * @return the title for the specified permission
    */
   public String getPermissionTitle(String pPermission, Locale pLocale)
      throws UnsupportedOperationException
   {
      // Only the five names in allPermissions have titles. Aliases such as "admin_read" and any
      // other string return null.
      if (pPermission.equals("Pcd.Read"))
      {
         return this.pcmAdminService.getText("pcd_permission1", pLocale);
      }
      else if (pPermission.equals("Pcd.ReadWrite"))
      {
         return this.pcmAdminService.getText("pcd_permission2", pLocale);
      }
      else if (pPermission.equals("owner"))
      {
         return this.pcmAdminService.getText("pcd_permission3", pLocale);
      }
      else if (pPermission.equals("Pcd.Use"))
      {
         return this.pcmAdminService.getText("pcd_permission4", pLocale);
      }
      else if (pPermission.equals("Pcd.FullControl"))
      {
         return this.pcmAdminService.getText("pcd_permission5", pLocale);
      }
      else
      {
         return null;
      }
   }
   
   /**
    * Gets the set of permissions allowed for the given principal.
    *
    * @param pPrincipal An object that represents the user, role, or group
    *        to test for permissions.
    * 
    * @return PermissionDescriptor array of allowed permissions for the given
    *         principal.
    */
   public PermissionDescriptor getAllowedPermissions(Object pPrincipal,
                                                     Locale pUserLocale)
   {
      // The HashSet does not keep the order of allPermissions, so the order of the returned array
      // is unspecified.
      HashSet allowedPermissionsSet = new HashSet(allPermissions.length);
      
      for (int i = 0; i < allPermissions.length; i++)
      {
         if (isAllowed(pPrincipal, allPermissions[i]))
         {
            allowedPermissionsSet.add(allPermissions[i]);
         }
      }
      
      String[] allowedPermissions = new String[allowedPermissionsSet.size()];
      Iterator i = allowedPermissionsSet.iterator();
      int index = 0;
      while (i.hasNext())
      {
         allowedPermissions[index++] = (String)i.next();
      }

      // The descriptor text is resolved in the caller's locale, not in the locale of the
      // permissions.
      return new PermissionDescriptor(allowedPermissions,
            pcmAdminService.getText("permission_text1", pUserLocale));
   }
}
