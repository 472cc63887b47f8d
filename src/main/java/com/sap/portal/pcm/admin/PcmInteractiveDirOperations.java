/*
 * Implements the PCM side of interactive copy, move and delete on portal content directory
 * objects, where the instance's PcmAdminBase is the object being processed. Each operation runs in
 * three phases: a doBefore method checks IPermission rights, sets or refreshes PCM locks and
 * gathers where-used dependents; a do method performs the PCD copy or unbind; and a doAfter method
 * adjusts references and releases locks. The user id from the environment and the lock session id
 * passed by the caller key every lock, so all three phases must use the same session id for the
 * locks to match. The activity and the change operation id are written into the initial PCD
 * context environment before each copy or unbind. Static helpers convert between access URLs with
 * the pcd: prefix and plain names in namespace.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationDiException;
import com.sap.portal.pcm.admin.exceptions.DirOperationFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationFailedInfoLogException;
import com.sap.portal.pcm.admin.exceptions.DirOperationLockFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationPermissionException;
import com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException;
import com.sap.security.api.IUser;
import com.torberel.portal.pcd.gl.IDeltaLink;
import com.torberel.portal.pcd.gl.ILock;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.PcdAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.LinkRef;
import javax.naming.NamingException;

/**
 * Every phase reads the processed object from pcmAdminBase.getPcdContext() and reaches other
 * objects through lookups in getInitialPcdAdminContext() that must yield IAdminBase instances. A
 * lookup that returns null is handled like a missing implementation. The single-call interface
 * operations throw, so only the phased methods do work.
 */
public class PcmInteractiveDirOperations implements IInteractiveDirOperations {
  /**
   * Admin base of the object this instance operates on. Its PCD context supplies the access URL
   * used as lock key and failure name in every phase, and its environment supplies the user
   * principal and the activity.
   */
  private PcmAdminBase pcmAdminBase = null;
  /**
   * Activity set through setActivity. When it is null, getActivity falls back to the environment.
   * doCopy, doMove and doDelete store getActivity's result here, so once it is non-null it stays
   * fixed for later calls on this instance.
   */
  private Object activity = null;
  /**
   * Change operation id read once in the constructor. When non-null it is added to the initial PCD
   * context environment before each copy or unbind, and handed to PcmDependenciesHandler instances
   * in doAfterCopy and doAfterMove so reference rewrites run under the same id.
   */
  protected String operationId = null;
  /**
   * Object type that isPlainFolder compares with getObjectType(). Plain folders are copied without
   * their subtree and unbound only when they have no children.
   */
  public static final String PLAIN_FOLDER_OBJECT_TYPE = "com.sap.portal.pcm.admin.PlainFolderConverter";

  /**
   * A NamingException while reading the environment is swallowed and operationId stays null. The
   * only effect is that no operation id is forwarded to the context or to dependency handlers
   * later.
   */
  public PcmInteractiveDirOperations(PcmAdminBase pPcmAdminBase) {
    pcmAdminBase = pPcmAdminBase;
    try {
      operationId = (String) pcmAdminBase.getPcdContext().getEnvironment().get("com.sap.portal.pcd.cr.changeOperationId");
    }
    catch (NamingException ex) {
    }
  }

  /**
   * Overrides the environment lookup in getActivity. Passing null turns that fallback back on,
   * unless doCopy, doMove or doDelete later store a non-null value again.
   */
  public void setActivity(Object pActivity) {
    activity = pActivity;
  }

  /**
   * Only the phased doBefore, do and doAfter methods are implemented. The single-call copy, move,
   * rename and delete always throw UnsupportedOperationException.
   */
  public void copy(String pTargetLocationUrl, InteractionInfo pInteractionInfo) throws NamingException, InteractionNeeded, UiNeeded {
    throw new UnsupportedOperationException("copy() not supported by default pcm implementation");
  }

  public void move(String pTargetLocationUrl, InteractionInfo pInteractionInfo) throws NamingException, InteractionNeeded, UiNeeded {
    throw new UnsupportedOperationException("move() not supported by default pcm implementation");
  }

  public void rename(String pNewName, InteractionInfo pInteractionInfo) throws NamingException, InteractionNeeded, UiNeeded {
    throw new UnsupportedOperationException("rename() not supported by default pcm implementation");
  }

  public void delete(InteractionInfo pInteractionInfo) throws NamingException, InteractionNeeded, UiNeeded {
    throw new UnsupportedOperationException("delete() not supported by default pcm implementation");
  }

  /**
   * Retrieves the activity information
   */
  protected Object getActivity(Logger pLogger) {
    // The field wins over the environment key. Any exception, including a failing getEnv(), is
    // logged when info logging is enabled and turned into null. Callers therefore treat a missing
    // activity and a failed read alike, and they skip the version-control checks in either case.
    try {
      if (activity != null) {
        return activity;
      }
      else {
        return pcmAdminBase.getEnv().get("com.sap.portal.pcd.version.Activity");
      }
    }
    catch (Exception e) {
      if (pLogger.isInfo()) {
        pLogger.message(0, "getActivityFromEnvironment() failed. Exception msg: ", e.getMessage(), e);
      }
      return null;
    }
  }

  /**
   * Prepares a 'copy' operation on a specific tree of the repository.<br>
   * Checks permissions and sets locks; if references shall be adjusted, the dependent objects below the copy source root are added to the returned map
   * @param pCopyTargetFolderName pcd url of copy target parent object
   * @param pCopyTargetName pcd url of copy target object
   * @param pCopyTargetRootName pcd url of copy target root object
   * @param pCopySourceRootName pcd url of source root object to be copied
   * @param pAdjustReferences boolean which expects a true or false if references of copied objects shall be adjusted
   * @return Map key: pcd url of the dependent object's value: where-used list entry of the dependent object
   * @exception DirOperationFailedException will be thrown if a pcd exception or any other technical exception has occured
   * @exception DirOperationLockFailedException will be thrown with all objects of the tree if set or refresh of lock has failed
   * @exception DirOperationPermissionException will be thrown with all objects of the tree if there are no write permissions on these objects
   */
  public Map doBeforeCopy(String pCopyTargetFolderName, String pCopyTargetName, String pCopyTargetRootName, String pCopySourceRootName, boolean pAdjustReferences, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DirOperationPermissionException {
    String pcdCtxUrl = null;
    try {
      // The access URL of the processed object is the key for every failure report, for the lock
      // and for the root comparison below. Without it nothing can be reported, so a
      // NamingException aborts at once.
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doBeforeCopy() failed!", pEx);
    }
    // A null user id means that no usable principal was found in the environment. Locks are owned
    // by a user, so the operation cannot continue, and the object's URL is reported as failed.
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeCopy() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }
    // Lock failures are collected instead of thrown at once. This way the processed object and the
    // copy target root can both be named in one DirOperationLockFailedException.
    ArrayList lockFailedNames = new ArrayList(0);

    // A missing IPermission implementation on the processed object ends in the final else branch
    // with a DirOperationFailedException, not with a permission exception.
    IPermission pcmPermission = (IPermission) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
    if (pcmPermission != null) {
      // Copying only needs read rights on the source object. The stronger admin_read_write right
      // is demanded on the target root below.
      if (pcmPermission.isAllowed(getUser(), "admin_read")) {
        // Passing true lets refreshPcmLock fall back to setLock when no lock of this user and
        // session exists yet, so this one call both acquires and renews the lock.
        if (!refreshPcmLock(pcmAdminBase, userId, pLockSessionId, true)) {
          lockFailedNames.add(pcdCtxUrl);
        }
      }
      else {
        DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeCopy() failed! - No IPermission.PCM_ADMIN_READ on object " + pcdCtxUrl);
        String[] dirOpPermissionFailedName = new String[1];
        dirOpPermissionFailedName[0] = pcdCtxUrl;
        dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
        throw dirOpPermissionEx;
      }
      // Only the call for the copy source root checks and locks the target root. Calls for objects
      // below the root skip straight to the lock check, so the target root is examined once per
      // tree copy.
      if (pcdCtxUrl.equals(pCopySourceRootName)) {
        IAdminBase copyRootTargetPcmAdminBase = null;
        try {
          // Lookups in the initial admin context take names in namespace. getNinFromAccessUrl
          // therefore drops the scheme and leading slashes, e.g. 'pcd:t/root' becomes 't/root'.
          copyRootTargetPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(pCopyTargetRootName));
        }
        catch (NamingException pEx) {
          DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeCopy() failed! " + pEx.getMessage(), pEx);
          String[] dirOpFailedName = new String[1];
          dirOpFailedName[0] = pCopyTargetRootName;
          dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
          throw dirOpFailedEx;
        }
        // A lookup can also return null without throwing. That case is reported as a permission
        // failure naming the target root.
        if (copyRootTargetPcmAdminBase == null) {
          DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeCopy() failed! - No IAdminBase impementation of copy root target object available");
          String[] dirOpPermissionFailedName = new String[1];
          dirOpPermissionFailedName[0] = pCopyTargetRootName;
          dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
          throw dirOpPermissionEx;
        }
        IPermission pcmCopyRootTargetPermission = (IPermission) copyRootTargetPcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
        if (pcmCopyRootTargetPermission != null) {
          // The permitted case has nothing to do and falls through to the lock. Only a missing
          // admin_read_write right raises the permission exception.
          if (pcmCopyRootTargetPermission.isAllowed(getUser(), "admin_read_write")) {
            // target root OK
          }
          else {
            DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeCopy() failed! - No IPermission.PCM_ADMIN_READ_WRITE on copy root target object " + pCopyTargetRootName);
            String[] dirOpPermissionFailedName = new String[1];
            dirOpPermissionFailedName[0] = pCopyTargetRootName;
            dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
            throw dirOpPermissionEx;
          }
        }
        else {
          DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeCopy() failed! - No IPermission impementation of copy root target object available");
          String[] dirOpPermissionFailedName = new String[1];
          dirOpPermissionFailedName[0] = pCopyTargetRootName;
          dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
          throw dirOpPermissionEx;
        }

        // The target root is locked only after its permission check has passed, so a user without
        // write rights never leaves a lock on it.
        if (!refreshPcmLock(copyRootTargetPcmAdminBase, userId, pLockSessionId, true)) {
          lockFailedNames.add(pCopyTargetRootName);
        }
      }
      // Both lock attempts have run at this point. If either failed, all failed URLs are reported
      // together, e.g. ['pcd:a/src', 'pcd:t/root'] when both failed.
      if (lockFailedNames.size() > 0) {
        DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("setLock() failed in doBeforeCopy()!");
        lockFailedEx.setLockFailedNames((String[]) lockFailedNames.toArray(new String[lockFailedNames.size()]));
        throw lockFailedEx;
      }

      // Stays empty and is returned as such when references are not to be adjusted or when the
      // object has no IPcmDependenciesHandler.
      HashMap adjustDepNames = new HashMap();
      if (pAdjustReferences) {
        IPcmDependenciesHandler pcmDepHandler = (IPcmDependenciesHandler) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler");
        if (pcmDepHandler != null) {
          Map whereUsedList = null;
          try {
            // The second argument is fixed at 1 here, while doBeforeDelete passes the caller's
            // pIncludedWhereUsedLevels in the same position.
            whereUsedList = pcmDepHandler.getWhereUsedList("", 1);
          }
          catch (WhereUsedListPermissionException pEx1) {
            // A permission problem on the where-used list still delivers the entries that could be
            // read. The copy preparation continues with that partial list instead of failing.
            whereUsedList = (Map) pEx1.getWhereUsedList();
          }
          catch (NamingException pEx2) {
            DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeCopy() failed! - WhereUsed list exception: " + pEx2.getMessage(), pEx2);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = pcdCtxUrl;
            dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedEx;
          }
          Iterator iter = whereUsedList.keySet().iterator();
          while (iter.hasNext()) {
            String nextDepName = (String) iter.next();
            // Only dependents strictly below the source root qualify. Appending '/' excludes the
            // root itself and siblings with a longer name: for root 'pcd:a/b', the key 'pcd:a/b/c'
            // passes, while 'pcd:a/b' and 'pcd:a/bc' do not.
            if (nextDepName.startsWith(pCopySourceRootName + "/")) {
              IAdminBase nextDepPcmAdminBase = null;
              try {
                // Here the where-used key itself is resolved, whereas doBeforeMove resolves the
                // entry's value. A failed lookup is only logged, which leaves the dependent out of
                // the returned map.
                nextDepPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(nextDepName));
              }
              catch (NamingException e) {
                pcmAdminBase.getPcmDefaultImplLogger().info("problem in doBeforeCopy. Exception msg: " + e.getMessage(), e);
              }
              if (nextDepPcmAdminBase != null) {
                // Each key is mapped to its own where-used entry exactly as getWhereUsedList
                // returned it, so the caller gets a filtered view of that list.
                adjustDepNames.put(nextDepName, whereUsedList.get(nextDepName));
              }
              else {
                pcmAdminBase.getPcmDefaultImplLogger().info("problem in doBeforeCopy: Dependent object name " + nextDepName + " has no IAdminBase implementation!");
              }
            }
          }
        }
      }
      return adjustDepNames;
    }
    else {
      // Reached when the processed object offers no IPermission implementation; no lock has been
      // taken at this point.
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeCopy() failed! - No IPermission impementation available");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }
  }

  /**
   * Copies a specific tree of the repository.
   * @param pCopyTargetFolderName pcd url of copy target parent object
   * @param pCopyTargetName pcd url of copy target object
   * @param pCopyTargetRootName  pcd url of copy target root object
   * @param pCopySourceRootName pcd url of source root object to be copied
   * @param attributesToModify a map of attributes to be modified on copied objects; not used by this implementation
   * @exception DirOperationFailedException will be thrown if a pcd exception or any other technical exception has occured
   * @exception DirOperationFailedInfoLogException will be thrown if setting the lock of the copied object has failed
   * @exception DirOperationLockFailedException will be thrown if set or refresh of lock has failed
   */
  public void doCopy(String pCopyTargetFolderName, String pCopyTargetName, String pCopyTargetRootName, String pCopySourceRootName, String pLockSessionId, Map<String, String> attributesToModify) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DependencyAdjustmentFailedException {
    // Copy, locking and failure behaviour are exactly those of the five-argument overload below;
    // the attribute map does not reach it.
    doCopy(pCopyTargetFolderName, pCopyTargetName, pCopyTargetRootName, pCopySourceRootName, pLockSessionId);
  }

  /**
   * Copies a specific tree of the repository.
   * @param pCopyTargetFolderName pcd url of copy target parent object
   * @param pCopyTargetName pcd url of copy target object
   * @param pCopyTargetRootName  pcd url of copy target root object
   * @param pCopySourceRootName pcd url of source root object to be copied
   * @exception DirOperationFailedException will be thrown if a pcd exception or any other technical exception has occured
   * @exception DirOperationFailedInfoLogException will be thrown if setting the lock of the copied object has failed
   * @exception DirOperationLockFailedException will be thrown if set or refresh of lock has failed
   */
  public void doCopy(String pCopyTargetFolderName, String pCopyTargetName, String pCopyTargetRootName, String pCopySourceRootName, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DependencyAdjustmentFailedException {
    // The user id is fetched before the context names, but its null check waits until pcdCtxUrl is
    // known, so the failure can name the object.
    String userId = getUserId(pcmAdminBase);
    // The resolved activity is stored in the field so the same value is written into the
    // environment before the copy below.
    activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());
    String pcdCtxUrl = null;
    String pcdCtxNin = null;
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
      pcdCtxNin = pcmAdminBase.getPcdContext().getNameInNamespace();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doCopy() failed! " + pEx.getMessage(), pEx);
    }
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doCopy() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }

    // The source lock is expected from doBeforeCopy. Refreshing with the setLock fallback
    // re-acquires it if it was lost. A failure here aborts before anything is copied and reports
    // the source URL.
    if (refreshPcmLock(pcmAdminBase, userId, pLockSessionId, true)) {

      boolean copyRecursive = true;

      // For a plain folder only the folder node itself is copied, because the copy flag is false.
      // Every other object is copied together with its whole subtree.
      boolean isPlainFolder = isPlainFolder(pcmAdminBase);
      if (isPlainFolder) {
        copyRecursive = false;
      }

      IAdminBase copiedPcmAdminBase = null;
      try {
        // The activity and the operation id go into the environment of the initial PCD context,
        // which is the same context that performs the copy, so the copy call sees them.
        if (activity != null) {
          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", activity);
        }
        if (operationId != null) {
          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
        }
        // The source is addressed by its name in namespace and the target by concatenating folder
        // and name, e.g. folder 'pcd:x/y' and name 'z' give 'pcd:x/y/z'.
        pcmAdminBase.getInitialPcdContext().copy(new CompositeName(pcdCtxNin), new CompositeName(concatinateChildToParent(pCopyTargetFolderName, pCopyTargetName)), copyRecursive);
      }
      catch (NamingException pEx) {
        throw new DirOperationFailedException("Copy() in doCopy() failed " + pEx.getMessage(), pEx);
      }
      try {
        // The copy is looked up by the same concatenated name, without passing it through
        // getNinFromAccessUrl. Every exception here, not only a NamingException, is reported with
        // the target name.
        copiedPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(concatinateChildToParent(pCopyTargetFolderName, pCopyTargetName));
      }
      catch (Exception pEx) {
        DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("lookup of copied object failed! " + pEx.getMessage(), pEx);
        String[] dirOpFailedName = new String[1];
        dirOpFailedName[0] = concatinateChildToParent(pCopyTargetFolderName, pCopyTargetName);
        dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
        throw dirOpFailedEx;
      }
      if (copiedPcmAdminBase != null) {
        // The new copy is locked for this user and session so that doAfterCopy can release it. A
        // lock failure only raises the info-level exception, since the copy already exists by
        // then.
        if (!refreshPcmLock(copiedPcmAdminBase, userId, pLockSessionId, true)) {
          throw new DirOperationFailedInfoLogException("SetLock() of copied object failed in doCopy()!");
        }
      }
      else {
        DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("Copied IAdminBase is null in doCopy()");
        String[] dirOpFailedName = new String[1];
        dirOpFailedName[0] = concatinateChildToParent(pCopyTargetFolderName, pCopyTargetName);
        dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
        throw dirOpFailedEx;
      }
    }
    else {
      // Reached when the source lock could neither be refreshed nor set; nothing has been copied
      // at this point.
      DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("RefreshLock() of object to be copied failed in doCopy()");
      String[] lockFailedName = new String[1];
      lockFailedName[0] = pcdCtxUrl;
      lockFailedEx.setLockFailedNames(lockFailedName);
      throw lockFailedEx;
    }
  }

  /**
   * Performs after a 'copy' operation the following tasks:
   * 1) releases the locks of the source and copied object
   * 2) adjusts the references of the copied object by calling the doDependencyAdjustment() of the underlaying object
   * @param pCopySourceName  pcd url of source object of the copy operation
   * @param pCopySourceRootName pcd url of source root object to be copied
   * @param pCopiedNames Map, key: copy source pcd Urls - Value: copy target pcd Urls
   * @param pCopiedFailedNames Map, key: copy source pcd Urls - Value: copy target pcd Urls
   * @param remainingAdbaseNameWithAdjustDependencyNames Map, key: source pcd Urls - Value: Set with target pcd Urls
   * @param adjustDependencyNameWithAdbaseNames Map, key: target pcd Urls - Value: Set with source pcd Urls
   */
  public void doAfterCopy(String pCopySourceName, String pCopySourceRootName, Map pCopiedNames, Map pCopiedFailedNames, Map remainingAdbaseNameWithAdjustDependencyNames, Map adjustDependencyNameWithAdbaseNames, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DependencyAdjustmentFailedException, DirOperationLockFailedException {
    String pcdCtxUrl = null;
    String pcdCtxNin = null;
    String pcdCtxAtName = null;
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
      pcdCtxNin = pcmAdminBase.getPcdContext().getNameInNamespace();
      pcdCtxAtName = pcmAdminBase.getPcdContext().getAtomicName();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doAfterCopy() failed! " + pEx.getMessage(), pEx);
    }
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doAfterCopy() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }
    // Collects every dependency name whose adjustment failed. The aggregated exception is thrown
    // only after all locks below have been released, so a failed adjustment never leaves these
    // locks held.
    ArrayList adjustRefFailedList = new ArrayList();
    // Keeps the DependencyAdjustmentFailedException from doDependencyAdjustment when that
    // exception carries an inner exception, so it can become the cause of the aggregated
    // exception.
    Exception adjustRefFailedEx = null;
    StringBuffer adjustRefFailedNamesSb = new StringBuffer();

    ///////////////////////////////////////////////
    // Adjust dependencies and Release PCM locks //
    ///////////////////////////////////////////////

    if (remainingAdbaseNameWithAdjustDependencyNames.containsKey(pcdCtxUrl)) {

      // get dependent object - the part which has been copied
      IAdminBase pcmAdminBase;

      // Chooses which object gets its references adjusted. If the processed object was copied, its
      // copy is used, looked up through the target URL in pCopiedNames. If its copy failed, no
      // object is used. If it appears in neither map, the processed object itself is used. The
      // local variable shadows the field, which is why the lookups and logging here go through
      // this.pcmAdminBase.
      String pcmAdminBaseUrl;
      if (pCopiedNames.containsKey(pcdCtxUrl)) {
        try {
          // Lookup failures are logged and leave null. The final else branch then reports all
          // dependency names of this object as failed adjustments.
          pcmAdminBase = (IAdminBase) this.pcmAdminBase.getInitialPcdAdminContext().lookup(PcmInteractiveDirOperations.getNinFromAccessUrl((String) pCopiedNames.get(pcdCtxUrl)));
        }
        catch (NamingException e) {
          this.pcmAdminBase.getPcmDefaultImplLogger().info("problem in doAfterCopy. Exception msg: " + e.getMessage(), e);
          pcmAdminBase = null;
        }
        pcmAdminBaseUrl = (String) pCopiedNames.get(pcdCtxUrl);
      }
      else if (pCopiedFailedNames.containsKey(pcdCtxUrl)) {
        // A failed copy has nothing to adjust. Null routes all its dependency names into the
        // failure list.
        pcmAdminBase = null;
        pcmAdminBaseUrl = null;
      }
      else {
        try {
          pcmAdminBase = (IAdminBase) this.pcmAdminBase.getInitialPcdAdminContext().lookup(PcmInteractiveDirOperations.getNinFromAccessUrl(pcdCtxUrl));
        }
        catch (NamingException e) {
          this.pcmAdminBase.getPcmDefaultImplLogger().info("problem in doAfterCopy. Exception msg: " + e.getMessage(), e);
          pcmAdminBase = null;
        }
        pcmAdminBaseUrl = pcdCtxUrl;
      }
      if (pcmAdminBase != null) {

        // The operation id is handed over by direct field assignment, so only
        // PcmDependenciesHandler instances receive it. Other handler implementations run without
        // it.
        IPcmDependenciesHandler depHandler = (IPcmDependenciesHandler) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler");
        if (depHandler instanceof PcmDependenciesHandler) {
          // set the unique operationId in the PcmHandler for ChangeOperationIds:
          ((PcmDependenciesHandler) depHandler).operationId = operationId;
        }

        if (depHandler != null) {
          try {
            ArrayList relNames = new ArrayList();
            ArrayList oldRefNames = new ArrayList();
            ArrayList newRefNames = new ArrayList();
            // The cast requires the map entry to be a HashSet; the failure branches below read the
            // same entry as a plain Set.
            HashSet depNames = (HashSet) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
            Iterator iter = depNames.iterator();
            while (iter.hasNext()) {
              String nextRefName = (String) iter.next();
              // For each dependency name, the set of referenced objects is searched for the first
              // one that was copied. The break keeps at most one triple per dependency name, so
              // the three lists stay index-aligned.
              if (adjustDependencyNameWithAdbaseNames.containsKey(nextRefName)) {
                Iterator iterator = ((Set) adjustDependencyNameWithAdbaseNames.get(nextRefName)).iterator();
                while (iterator.hasNext()) {
                  String nextOldRefName = (String) iterator.next();
                  if (pCopiedNames.containsKey(nextOldRefName)) {
                    // getRelPath returns null when the dependency name does not lie under the
                    // processed object's URL, and such names are skipped. Example: pcdCtxUrl
                    // 'pcd:a/p', nextRefName 'pcd:a/p/i1' and old reference 'pcd:s/t' copied to
                    // 'pcd:c/t' yield the triple ('i1', 'pcd:s/t', 'pcd:c/t'). The path is
                    // relative to the source URL even when the copy is the object being adjusted.
                    if (getRelPath(pcdCtxUrl, nextRefName) != null) {
                      relNames.add(getRelPath(pcdCtxUrl, nextRefName));
                      oldRefNames.add(nextOldRefName);
                      newRefNames.add(pCopiedNames.get(nextOldRefName));
                      break;
                    }
                  }
                }
              }
            }
            // The handler is called only when at least one triple was found. The three loops copy
            // each list into an array in iteration order, so position i of every array describes
            // the same reference.
            if (relNames.size() > 0) {
              String[] relNamesArr = new String[relNames.size()];
              int i = 0;
              Iterator iter1 = relNames.iterator();
              while (iter1.hasNext()) {
                relNamesArr[i] = (String) iter1.next();
                i++;
              }
              String[] oldRefNamesArr = new String[oldRefNames.size()];
              i = 0;
              Iterator iter2 = oldRefNames.iterator();
              while (iter2.hasNext()) {
                oldRefNamesArr[i] = (String) iter2.next();
                i++;
              }
              String[] newRefNamesArr = new String[newRefNames.size()];
              i = 0;
              Iterator iter3 = newRefNames.iterator();
              while (iter3.hasNext()) {
                newRefNamesArr[i] = (String) iter3.next();
                i++;
              }
              depHandler.doDependencyAdjustment(relNamesArr, oldRefNamesArr, newRefNamesArr);
            }
          }
          catch (DependencyAdjustmentFailedException e) {
            // One exception covers the whole handler call, so every dependency name of this object
            // is reported as failed, not just the names whose triples were passed.
            Set depNames = (Set) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
            Iterator iter = depNames.iterator();
            while (iter.hasNext()) {
              String nextName = (String) iter.next();
              adjustRefFailedList.add(nextName);
              adjustRefFailedNamesSb.append(nextName + ";");
            }
            // Only an exception that wraps a cause is kept for attachment. An exception without
            // getException() is still reflected through the failed names.
            if (adjustRefFailedEx == null) {
              if (e.getException() != null) {
                adjustRefFailedEx = e;
              }
            }
          }
        }
        else {
          // The chosen object has no IPcmDependenciesHandler, so all of its dependency names count
          // as failed.
          Set depNames = (Set) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
          Iterator iter = depNames.iterator();
          while (iter.hasNext()) {
            String nextName = (String) iter.next();
            adjustRefFailedList.add(nextName);
            adjustRefFailedNamesSb.append(nextName + ";");
          }
        }
      }
      else {
        // No object could be chosen, because the copy failed or the lookup returned null or threw.
        // All dependency names of this object count as failed.
        Set depNames = (Set) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
        Iterator iter = depNames.iterator();
        while (iter.hasNext()) {
          String nextName = (String) iter.next();
          adjustRefFailedList.add(nextName);
          adjustRefFailedNamesSb.append(nextName + ";");
        }
      }
    }

    // Locks are released after the adjustment, so the copy stays locked while it is rewritten. The
    // source lock comes from doBeforeCopy and the copy's lock from doCopy, and both are released
    // here.
    if (pCopiedNames.containsKey(pcdCtxUrl)) {
      releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
      releasePcmLock((String) pCopiedNames.get(pcdCtxUrl), userId, pLockSessionId);
    }
    else {
      releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
    }
    // Only the source-root call releases the target parent. The parent is derived from the copied
    // URL: 'pcd:c/t' gives the name 'c/t', the parent 'c' and the release URL 'pcd:c'. For a
    // failed copy, the intended target URL from pCopiedFailedNames is used instead.
    if (pCopySourceRootName.equals(pCopySourceName)) {
      if (pCopiedNames.containsKey(pcdCtxUrl)) {
        releasePcmLock(addPcdPrefix(getParentNameInNamespace(getNinFromAccessUrl((String) pCopiedNames.get(pcdCtxUrl)))), userId, pLockSessionId);
      }
      else if (pCopiedFailedNames.containsKey(pcdCtxUrl)) {
        releasePcmLock(addPcdPrefix(getParentNameInNamespace(getNinFromAccessUrl((String) pCopiedFailedNames.get(pcdCtxUrl)))), userId, pLockSessionId);
      }
    }

    // Notify error if DependencyAdjustmentFailedException occured
    if (adjustRefFailedList.size() > 0) {
      // Lists every failed dependency name, e.g. 'Adjustment failed for pcdUrl(s): [pcd:a/p/i1,
      // pcd:a/p/i2]', and carries the kept handler exception as its cause when there is one.
      DependencyAdjustmentFailedException depAdjustFailedEx = new DependencyAdjustmentFailedException("Adjustment failed for pcdUrl(s): " + adjustRefFailedList.toString());
      depAdjustFailedEx.setDependencyAdjustmentFailedNames((String[]) adjustRefFailedList.toArray(new String[adjustRefFailedList.size()]));
      if (adjustRefFailedEx != null) {
        depAdjustFailedEx.setException(adjustRefFailedEx);
      }
      throw depAdjustFailedEx;
    }
  }

  /**
   * Prepares a 'move' operation on a specific tree of the repository.<br>
   * Checks permissions and sets locks on the moved object and its dependent objects; the dependent objects whose references have to be adjusted are added to the returned map.
   * @param pMoveTargetFolderName pcd url of move target parent object
   * @param pMoveTargetName pcd url of move target object
   * @param pMoveTargetRootName  pcd url of move target root object
   * @param pMoveSourceRootName pcd url of source root object to be moved
   * @return Map key: pcd url of the dependent object's value: where-used list entry of the dependent object
   * @exception DirOperationFailedException will be thrown if any other technical exception has occured
   * @exception DirOperationLockFailedException will be thrown with all objects of the tree if set or refresh of lock has failed
   * @exception DirOperationPermissionException will be thrown with all objects of the tree if there are no write permissions on these objects
   */
  public Map doBeforeMove(String pMoveTargetFolderName, String pMoveTargetName, String pMoveTargetRootName, String pMoveSourceRootName, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DirOperationPermissionException {
    String pcdCtxUrl = null;
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doBeforeMove() failed! " + pEx.getMessage(), pEx);
    }
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeMove() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }
    ArrayList lockFailedNames = new ArrayList(0);

    IPermission pcmPermission = (IPermission) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
    if (pcmPermission != null) {
      // Moving requires full control on each processed object, which is stronger than the
      // admin_read that doBeforeCopy asks for.
      if (pcmPermission.isAllowed(getUser(), "admin_full_control")) {
        if (!refreshPcmLock(pcmAdminBase, userId, pLockSessionId, true)) {
          lockFailedNames.add(pcdCtxUrl);
        }
      }
      else {
        DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeMove() failed! - No IPermission.PCM_ADMIN_FULL_CONTROL on object " + pcdCtxUrl);
        String[] dirOpPermissionFailedName = new String[1];
        dirOpPermissionFailedName[0] = pcdCtxUrl;
        dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
        throw dirOpPermissionEx;
      }

      // Unlike doBeforeCopy, the call for every object of the tree looks up the source root and
      // re-checks read/write rights on it, not only the root call.
      IAdminBase moveRootSourcePcmAdminBase = null;
      try {
        moveRootSourcePcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(pMoveSourceRootName));
      }
      catch (NamingException pEx) {
        DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeMove() failed! " + pEx.getMessage(), pEx);
        String[] dirOpFailedName = new String[1];
        dirOpFailedName[0] = pMoveSourceRootName;
        dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
        throw dirOpFailedEx;
      }
      if (moveRootSourcePcmAdminBase != null) {
        IPermission pcmMoveRootSourcePermission = (IPermission) moveRootSourcePcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
        // A missing IPermission on the source root is reported as a DirOperationFailedException,
        // while the same gap on the target root below is reported as a permission exception.
        if (pcmMoveRootSourcePermission != null) {
          if (pcmMoveRootSourcePermission.isAllowed(getUser(), "admin_read_write")) {
          }
          else {
            DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeMove() failed! - No IPermission.PCM_ADMIN_READ_WRITE on move root source object " + pMoveSourceRootName);
            String[] dirOpPermissionFailedName = new String[1];
            dirOpPermissionFailedName[0] = pMoveSourceRootName;
            dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
            throw dirOpPermissionEx;
          }
        }
        else {
          DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeMove() failed! - No IPermission impementation of move root source object available");
          String[] dirOpFailedName = new String[1];
          dirOpFailedName[0] = pMoveSourceRootName;
          dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
          throw dirOpFailedEx;
        }

        // Only the source-root call checks and locks the target root, as in doBeforeCopy.
        if (pcdCtxUrl.equals(pMoveSourceRootName)) {
          IAdminBase moveRootTargetPcmAdminBase = null;
          try {
            moveRootTargetPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(pMoveTargetRootName));
          }
          catch (NamingException pEx) {
            DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeMove() failed!", pEx);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = pMoveTargetRootName;
            dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedEx;
          }
          // From here on, failures of the target root are reported under pMoveTargetFolderName.
          // Only the lookup exception above reports pMoveTargetRootName.
          if (moveRootTargetPcmAdminBase == null) {
            DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeMove() failed! - No IAdminBase impementation of move root target object available");
            String[] dirOpPermissionFailedName = new String[1];
            dirOpPermissionFailedName[0] = pMoveTargetFolderName;
            dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
            throw dirOpPermissionEx;
          }
          IPermission pcmMoveRootTargetPermission = (IPermission) moveRootTargetPcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
          if (pcmMoveRootTargetPermission != null) {
            if (pcmMoveRootTargetPermission.isAllowed(getUser(), "admin_read_write")) {
            }
            else {
              DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeMove() failed! - No IPermission.PCM_ADMIN_READ_WRITE on move root target object " + pMoveTargetFolderName);
              String[] dirOpPermissionFailedName = new String[1];
              dirOpPermissionFailedName[0] = pMoveTargetFolderName;
              dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
              throw dirOpPermissionEx;
            }
          }
          else {
            DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeMove() failed! - No IPermission impementation of move root target object available");
            String[] dirOpPermissionFailedName = new String[1];
            dirOpPermissionFailedName[0] = pMoveTargetFolderName;
            dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
            throw dirOpPermissionEx;
          }
          if (!refreshPcmLock(moveRootTargetPcmAdminBase, userId, pLockSessionId, true)) {
            lockFailedNames.add(pMoveTargetRootName);
          }
        }

        // Both lock attempts have run before this check, and all failed URLs are reported together
        // in one exception.
        if (lockFailedNames.size() > 0) {
          DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("setLock() failed in doBeforeCopy()!");
          lockFailedEx.setLockFailedNames((String[]) lockFailedNames.toArray(new String[lockFailedNames.size()]));
          throw lockFailedEx;
        }

        // A local variable shadowing the field. The version-control check runs only when an
        // activity is known, and the field itself is not changed here.
        Object activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());
        if (activity != null) {
          // The object is classified for the current activity. Only the results 4 and 3 stop the
          // move, with the messages shown; every other value lets it continue. A
          // DirOperationDiException is attached as the inner exception of the thrown failure.
          int diType = PcmVersionControl.getDiTypeOfObjectForInteractiveDirOperations(pcmAdminBase.getPcdContext(), pcmAdminBase.getPcmDefaultImplLogger(), getActivity(pcmAdminBase.getPcmDefaultImplLogger()), pcmAdminBase.getVersionControlInfo());
          if (diType == 4) {
            DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_NOT_CHANGEABLE");
            DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_NOT_CHANGEABLE");
            dirOpFailedException.setException(diEx);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
            dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedException;
          }
          else if (diType == 3) {
            DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
            DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
            dirOpFailedException.setException(diEx);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
            dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedException;
          }
        }

        HashMap adjustDepNames = new HashMap();
        // Unlike doBeforeCopy, the dependent check runs on every move, with no flag controlling
        // it. It covers every where-used entry, not only those below the source root.
        IPcmDependenciesHandler pcmDepHandler = (IPcmDependenciesHandler) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler");
        if (pcmDepHandler != null) {
          // Permission and lock failures are collected across all dependents. The StringBuffers
          // build the exception messages, and the lists provide the names set on the exceptions.
          StringBuffer failedPermissionDepNamesSb = new StringBuffer();
          ArrayList failedPermissionDepNamesList = new ArrayList();
          StringBuffer failedLockDepNamesSb = new StringBuffer();
          ArrayList failedLockDepNamesList = new ArrayList();
          Map whereUsedList = null;
          WhereUsedListPermissionException whereUsedPermissionEx;
          try {
            whereUsedList = pcmDepHandler.getWhereUsedList("", 1);
            whereUsedPermissionEx = null;
          }
          catch (WhereUsedListPermissionException pEx1) {
            // The partial list is kept and the exception remembered. After the loop it is raised
            // even when every listed dependent passed its checks.
            whereUsedList = (Map) pEx1.getWhereUsedList();
            whereUsedPermissionEx = pEx1;
          }
          catch (NamingException pEx2) {
            DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeMove() failed! getWhereUsedList failed " + pEx2.getMessage(), pEx2);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = pcdCtxUrl;
            dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedEx;
          }

          String nextDepName;
          String nextDepAdBaseName;
          IPcdContext nextDepPcdCtx;

          Iterator iter = whereUsedList.keySet().iterator();
          while (iter.hasNext()) {
            nextDepName = (String) iter.next();
            // The where-used value names the object that is checked, locked and version-checked.
            // The key is what gets reported and returned.
            nextDepAdBaseName = (String) whereUsedList.get(nextDepName);

            IAdminBase nextDepPcmAdminBase = null;
            try {
              // A null value makes getNinFromAccessUrl throw a NullPointerException. Catching
              // every exception, and the null test in the log message, cover that case; the
              // dependent is then skipped with an info log.
              nextDepPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(nextDepAdBaseName));
            }
            catch (Exception pEx) {
              if (nextDepAdBaseName != null) {
                pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in doBeforeMove: lookup of " + nextDepAdBaseName + " failed" + pEx.getMessage(), pEx);
              }
              else {
                pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in doBeforeMove: lookup of [nextDepAdBaseName==NULL] failed" + pEx.getMessage(), pEx);
              }
            }
            if (nextDepPcmAdminBase != null) {
              boolean permissionFailed = false;
              IPermission nextDepPcmPermission = (IPermission) nextDepPcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
              if (nextDepPcmPermission != null) {
                if (nextDepPcmPermission.isAllowed(getUser(), "admin_read_write")) {
                  // Entries are put here before the lock attempt and again once the lock succeeds.
                  // Collected lock failures are thrown after the loop, so the map reaches the
                  // caller only when every lock succeeded.
                  adjustDepNames.put(nextDepName, (String) whereUsedList.get(nextDepName));
                }
                else {
                  failedPermissionDepNamesSb.append(nextDepName + ";");
                  failedPermissionDepNamesList.add(nextDepName);
                  permissionFailed = true;
                }
              }
              else {
                failedPermissionDepNamesSb.append(nextDepName + ";");
                failedPermissionDepNamesList.add(nextDepName);
                permissionFailed = true;
              }
              if (!permissionFailed) {
                // Dependents that failed the permission check are not locked, so no lock is left
                // on objects the user may not change.
                if (!refreshPcmLock(nextDepPcmAdminBase, userId, pLockSessionId, true)) {
                  failedLockDepNamesSb.append(nextDepName + ";");
                  failedLockDepNamesList.add(nextDepName);
                }
                else {
                  adjustDepNames.put(nextDepName, (String) whereUsedList.get(nextDepName));
                }
              }

              try {
                // The version check needs the dependent's persistency context, not its admin base.
                // Failing to get that context aborts the whole preparation at once, even for a
                // dependent whose permission check failed, unlike the collected permission and
                // lock failures.
                nextDepPcdCtx = (IPcdContext) pcmAdminBase.getInitialPersistencyPcdContext().lookup(getNinFromAccessUrl(nextDepAdBaseName));
              }
              catch (Exception pEx) {
                pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in IInteractiveDirOperations.doBeforeMove(): persistency lookup of " + nextDepAdBaseName + " failed" + pEx.getMessage(), pEx);
                nextDepPcdCtx = null;
              }
              if (nextDepPcdCtx != null) {
                // Reassigns the local activity, not the field. Dependents are classified with null
                // as version control info, whereas the processed object above passes its own.
                activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());
                if (activity != null) {
                  int diType = PcmVersionControl.getDiTypeOfObjectForInteractiveDirOperations(nextDepPcdCtx, pcmAdminBase.getPcmDefaultImplLogger(), getActivity(pcmAdminBase.getPcmDefaultImplLogger()), null);
                  if (diType == 4) {
                    DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_NOT_CHANGEABLE");
                    DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_NOT_CHANGEABLE");
                    dirOpFailedException.setException(diEx);
                    String[] dirOpFailedName = new String[1];
                    dirOpFailedName[0] = addPcdPrefix(nextDepAdBaseName);
                    dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
                    throw dirOpFailedException;
                  }
                  else if (diType == 3) {
                    DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
                    DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeMove() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
                    dirOpFailedException.setException(diEx);
                    String[] dirOpFailedName = new String[1];
                    dirOpFailedName[0] = addPcdPrefix(nextDepAdBaseName);
                    dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
                    throw dirOpFailedException;
                  }
                }
              }
              else {
                DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doBeforeMove() failed! - No IPcdContext persistency object available: " + nextDepAdBaseName);
                String[] dirOpFailedName = new String[1];
                dirOpFailedName[0] = addPcdPrefix(nextDepAdBaseName);
                dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
                throw dirOpFailedEx;
              }
            }
            else {
              pcmAdminBase.getPcmDefaultImplLogger().info("Problem in doBeforeMove: Dependent object name " + nextDepName + " has no IAdminBase implementation!");
            }
          }
          // Permission failures take precedence over lock failures, and the where-used permission
          // exception becomes their cause when present. Without failed dependents it is still
          // raised on its own, so a partial where-used list never yields a successful preparation.
          if (failedPermissionDepNamesSb.length() > 0) {
            DirOperationPermissionException permissionFailedEx;
            if (whereUsedPermissionEx != null) {
              permissionFailedEx = new DirOperationPermissionException("permission check of dependent object(s) failed: " + failedPermissionDepNamesSb.toString(), whereUsedPermissionEx);
            }
            else {
              permissionFailedEx = new DirOperationPermissionException("permission check of dependent object(s) failed: " + failedPermissionDepNamesSb.toString());
            }
            permissionFailedEx.setPermissionFailedNames((String[]) failedPermissionDepNamesList.toArray(new String[failedPermissionDepNamesList.size()]));
            throw permissionFailedEx;
          }
          else if (whereUsedPermissionEx != null) {
            // Raised when every readable dependent passed but the where-used list itself was
            // incomplete; locks already set on dependents stay in place.
            throw new DirOperationPermissionException("getWhereUsedList() throws WhereUsedListPermissionException!", whereUsedPermissionEx);
          }
          // Lock failures are raised only when every permission check passed, naming each
          // dependent whose lock could be neither refreshed nor set.
          if (failedLockDepNamesSb.length() > 0) {
            DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("setLock() of dependent object(s) failed: " + failedLockDepNamesSb.toString());
            lockFailedEx.setLockFailedNames((String[]) failedLockDepNamesList.toArray(new String[failedLockDepNamesList.size()]));
            throw lockFailedEx;
          }
        }
        // Keys are the where-used keys of dependents that passed the permission and lock checks;
        // values are their where-used entries.
        return adjustDepNames;
      }
      else {
        // The source root lookup returned null instead of throwing, so no permission check on it
        // was possible.
        DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeMove() failed! - No IAdminBase impementation of move root source object available");
        String[] dirOpFailedName = new String[1];
        dirOpFailedName[0] = pMoveSourceRootName;
        dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
        throw dirOpFailedEx;
      }
    }
    else {
      // Reached when the processed object offers no IPermission implementation; unlike
      // doBeforeCopy this is a permission exception.
      DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeMove() failed! - No IPermission impementation available");
      String[] dirOpPermissionFailedName = new String[1];
      dirOpPermissionFailedName[0] = pcdCtxUrl;
      dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
      throw dirOpPermissionEx;
    }
  }

  /**
   * Moves a specific tree of the repository.
   * @param pMoveTargetFolderName pcd url of move target parent object
   * @param pMoveTargetName pcd url of move target object
   * @param pMoveTargetRootName  pcd url of move target root object
   * @param pMoveSourceRootName pcd url of source root object to be moved
   * @exception DirOperationFailedException will be thrown if a pcd exception or any other technical exception has occured
   * @exception DirOperationFailedInfoLogException will be thrown if setting the lock of the moved object has failed
   * @exception DirOperationLockFailedException will be thrown if set or refresh of lock has failed
   */
  public void doMove(String pMoveTargetFolderName, String pMoveTargetName, String pMoveTargetRootName, String pMoveSourceRootName, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DependencyAdjustmentFailedException {
    String pcdCtxUrl = null;
    String pcdCtxNin = null;
    // The move is carried out as a PCD copy to the target. This method does not unbind the source
    // object.
    activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
      pcdCtxNin = pcmAdminBase.getPcdContext().getNameInNamespace();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doMove() failed!", pEx);
    }
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doMove() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }

    // The source lock from doBeforeMove is refreshed or set again. A failure aborts before
    // anything is copied and reports the source URL.
    if (refreshPcmLock(pcmAdminBase, userId, pLockSessionId, true)) {

      boolean copyRecursive = true;

      boolean isPlainFolder = isPlainFolder(pcmAdminBase);
      if (isPlainFolder) {
        copyRecursive = false;
      }

      IAdminBase copiedPcmAdminBase = null;
      try {
        // The value written into the environment is fetched again through getActivity, which
        // returns the field that was just set.
        if (activity != null) {
          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
        }
        if (operationId != null) {
          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
        }
        // Same naming as doCopy: source by name in namespace, target as folder and name joined by
        // concatinateChildToParent.
        pcmAdminBase.getInitialPcdContext().copy(new CompositeName(pcdCtxNin), new CompositeName(concatinateChildToParent(pMoveTargetFolderName, pMoveTargetName)), copyRecursive);
      }
      catch (NamingException pEx) {
        throw new DirOperationFailedException("doMove() failed! - problem during copy() " + pEx.getMessage(), pEx);
      }
      try {
        // Only NamingException is caught here; other exceptions from the lookup or the cast
        // propagate, unlike in doCopy.
        copiedPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(concatinateChildToParent(pMoveTargetFolderName, pMoveTargetName));
      }
      catch (NamingException pEx) {
        DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doMove() failed! - lookup of moved object failed. " + pEx.getMessage(), pEx);
        String[] dirOpFailedName = new String[1];
        dirOpFailedName[0] = concatinateChildToParent(pMoveTargetFolderName, pMoveTargetName);
        dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
        throw dirOpFailedEx;
      }
      if (copiedPcmAdminBase != null) {
        // The object at its new location is locked so doAfterMove can release it. A lock failure
        // raises only the info-level exception, because the object already exists there.
        if (!refreshPcmLock(copiedPcmAdminBase, userId, pLockSessionId, true)) {
          throw new DirOperationFailedInfoLogException("SetLock() of copied object failed in doMove()!");
        }
      }
      else {
        DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doMove() failed! - No IAdminBase implementation of moved object available!" + concatinateChildToParent(pMoveTargetFolderName, pMoveTargetName));
        String[] dirOpFailedName = new String[1];
        dirOpFailedName[0] = concatinateChildToParent(pMoveTargetFolderName, pMoveTargetName);
        dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
        throw dirOpFailedEx;
      }
    }
    else {
      // Reached when the source lock could neither be refreshed nor set; nothing has been copied
      // at this point.
      DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("RefreshLock() of object to be copied failed in doMove()");
      String[] lockFailedName = new String[1];
      lockFailedName[0] = pcdCtxUrl;
      lockFailedEx.setLockFailedNames(lockFailedName);
      throw lockFailedEx;
    }
  }

  /**
   * Performs after a 'move' operation the following tasks:
   * 1) releases the locks of the moved object
   * 2) adjusts the references of the moved object by calling the doDependencyAdjustment() of the underlaying object
   * @param pMoveSourceName  pcd url of source object of the move operation
   * @param pMoveSourceRootName pcd url of source root object to be moved
   * @param pMovedNames Map, key: move source pcd Urls - Value: move target pcd Urls
   * @param pMovedFailedNames Map, key: move source pcd Urls - Value: move target pcd Urls
   * @param remainingAdbaseNameWithAdjustDependencyNames Map, key: source pcd Urls - Value: Set with target pcd Urls
   * @param adjustDependencyNameWithAdbaseNames Map, key: target pcd Urls - Value: Set with source pcd Urls
   */
  public void doAfterMove(String pMoveSourceName, String pMoveSourceRootName, Map pMovedNames, Map pMovedFailedNames, Map remainingAdbaseNameWithAdjustDependencyNames, Map adjustDependencyNameWithAdbaseNames, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DependencyAdjustmentFailedException, DirOperationLockFailedException {
    String pcdCtxUrl = null;
    String pcdCtxNin = null;
    String pcdCtxAtName = null;
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
      pcdCtxNin = pcmAdminBase.getPcdContext().getNameInNamespace();
      pcdCtxAtName = pcmAdminBase.getPcdContext().getAtomicName();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doAfterMove() failed!", pEx);
    }
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doAfterMove() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }
    ArrayList adjustRefFailedList = new ArrayList();
    Exception adjustRefFailedEx = null;
    StringBuffer adjustRefFailedNamesSb = new StringBuffer();

    ///////////////////////////
    // Release PCM locks and //
    // Adjust dependencies   //
    ///////////////////////////

    if (remainingAdbaseNameWithAdjustDependencyNames.containsKey(pcdCtxUrl)) {

      // get dependent object - the part which has been copied
      IAdminBase pcmAdminBase;

      // Chooses which object to adjust, as in doAfterCopy. The object is found through its new URL
      // in pMovedNames after a successful move. A failed move gives none. An object in neither map
      // is adjusted where it stands.
      String pcmAdminBaseUrl;

      if (pMovedNames.containsKey(pcdCtxUrl)) {
        try {
          pcmAdminBase = (IAdminBase) this.pcmAdminBase.getInitialPcdAdminContext().lookup(PcmInteractiveDirOperations.getNinFromAccessUrl((String) pMovedNames.get(pcdCtxUrl)));
        }
        catch (NamingException e) {
          this.pcmAdminBase.getPcmDefaultImplLogger().info("problem in doAfterMove. Exception msg: " + e.getMessage(), e);
          pcmAdminBase = null;
        }
        pcmAdminBaseUrl = (String) pMovedNames.get(pcdCtxUrl);
      }
      else if (pMovedFailedNames.containsKey(pcdCtxUrl)) {
        // A failed move leaves nothing to adjust. Null routes every dependency name of this object
        // into the failure list.
        pcmAdminBase = null;
        pcmAdminBaseUrl = null;
      }
      else {
        try {
          pcmAdminBase = (IAdminBase) this.pcmAdminBase.getInitialPcdAdminContext().lookup(PcmInteractiveDirOperations.getNinFromAccessUrl(pcdCtxUrl));
        }
        catch (NamingException e) {
          this.pcmAdminBase.getPcmDefaultImplLogger().info("problem in doAfterMove. Exception msg: " + e.getMessage(), e);
          pcmAdminBase = null;
        }
        pcmAdminBaseUrl = pcdCtxUrl;
      }
      if (pcmAdminBase != null) {

        IPcmDependenciesHandler depHandler = (IPcmDependenciesHandler) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler");
        if (depHandler instanceof PcmDependenciesHandler) {
          // set the unique operationId in the PcmHandler for ChangeOperationIds:
          ((PcmDependenciesHandler) depHandler).operationId = operationId;
        }

        if (depHandler != null) {
          try {
            ArrayList relNames = new ArrayList();
            ArrayList oldRefNames = new ArrayList();
            ArrayList newRefNames = new ArrayList();
            HashSet depNames = (HashSet) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
            Iterator iter = depNames.iterator();
            while (iter.hasNext()) {
              String nextRefName = (String) iter.next();
              if (adjustDependencyNameWithAdbaseNames.containsKey(nextRefName)) {
                Iterator iterator = ((Set) adjustDependencyNameWithAdbaseNames.get(nextRefName)).iterator();
                while (iterator.hasNext()) {
                  String nextOldRefName = (String) iterator.next();
                  // Only references to objects that were moved are rewritten. The old URL is
                  // paired with its new URL from pMovedNames, and each dependency name contributes
                  // at most one triple.
                  if (pMovedNames.containsKey(nextOldRefName)) {
                    if (getRelPath(pcdCtxUrl, nextRefName) != null) {
                      relNames.add(getRelPath(pcdCtxUrl, nextRefName));
                      oldRefNames.add(nextOldRefName);
                      newRefNames.add(pMovedNames.get(nextOldRefName));
                      break;
                    }
                  }
                }
              }
            }
            if (relNames.size() > 0) {
              String[] relNamesArr = new String[relNames.size()];
              int i = 0;
              Iterator iter1 = relNames.iterator();
              while (iter1.hasNext()) {
                relNamesArr[i] = (String) iter1.next();
                i++;
              }
              String[] oldRefNamesArr = new String[oldRefNames.size()];
              i = 0;
              Iterator iter2 = oldRefNames.iterator();
              while (iter2.hasNext()) {
                oldRefNamesArr[i] = (String) iter2.next();
                i++;
              }
              String[] newRefNamesArr = new String[newRefNames.size()];
              i = 0;
              Iterator iter3 = newRefNames.iterator();
              while (iter3.hasNext()) {
                newRefNamesArr[i] = (String) iter3.next();
                i++;
              }
              depHandler.doDependencyAdjustment(relNamesArr, oldRefNamesArr, newRefNamesArr);
            }
          }
          catch (DependencyAdjustmentFailedException e) {
            Set depNames = (Set) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
            Iterator iter = depNames.iterator();
            while (iter.hasNext()) {
              String nextName = (String) iter.next();
              adjustRefFailedList.add(nextName);
              adjustRefFailedNamesSb.append(nextName + ";");
            }
            if (adjustRefFailedEx == null) {
              if (e.getException() != null) {
                adjustRefFailedEx = e;
              }
            }
          }
        }
        else {
          Set depNames = (Set) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
          Iterator iter = depNames.iterator();
          while (iter.hasNext()) {
            String nextName = (String) iter.next();
            adjustRefFailedList.add(nextName);
            adjustRefFailedNamesSb.append(nextName + ";");
          }
        }
      }
      else {
        Set depNames = (Set) remainingAdbaseNameWithAdjustDependencyNames.get(pcdCtxUrl);
        Iterator iter = depNames.iterator();
        while (iter.hasNext()) {
          String nextName = (String) iter.next();
          adjustRefFailedList.add(nextName);
          adjustRefFailedNamesSb.append(nextName + ";");
        }
      }
    }

    // Only one lock is released here: the new URL when the move succeeded, else the original URL.
    if (pMovedNames.containsKey(pcdCtxUrl)) {
      releasePcmLock((String) pMovedNames.get(pcdCtxUrl), userId, pLockSessionId);
    }
    else {
      releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
    }
    // Only the source-root call releases the parent of the target, derived as in doAfterCopy, e.g.
    // 'pcd:c/t' gives 'pcd:c'.
    if (pMoveSourceRootName.equals(pMoveSourceName)) {
      if (pMovedNames.containsKey(pcdCtxUrl)) {
        releasePcmLock(addPcdPrefix(getParentNameInNamespace(getNinFromAccessUrl((String) pMovedNames.get(pcdCtxUrl)))), userId, pLockSessionId);
      }
      else if (pMovedFailedNames.containsKey(pcdCtxUrl)) {
        releasePcmLock(addPcdPrefix(getParentNameInNamespace(getNinFromAccessUrl((String) pMovedFailedNames.get(pcdCtxUrl)))), userId, pLockSessionId);
      }
    }

    // Notify error if DependencyAdjustmentFailedException occured
    if (adjustRefFailedList.size() > 0) {
      // Thrown after the lock releases above, so adjustment failures do not keep these locks held.
      DependencyAdjustmentFailedException depAdjustFailedEx = new DependencyAdjustmentFailedException("Adjustment failed for pcdUrl(s): " + adjustRefFailedList.toString());
      depAdjustFailedEx.setDependencyAdjustmentFailedNames((String[]) adjustRefFailedList.toArray(new String[adjustRefFailedList.size()]));
      if (adjustRefFailedEx != null) {
        depAdjustFailedEx.setException(adjustRefFailedEx);
      }
      throw depAdjustFailedEx;
    }
  }

  /**
   * Prepares a 'delete' operation on a specific object with sub tree of the repository.<br>
   * Checks permissions and sets locks on the object and, if requested, on its where-used objects, and returns the where-used list.
   * @param pDeleteParentName pcd url of parent object of the delete operation
   * @param pDeleteRootName pcd url of source root object to be deleted
   * @param pDeleteWhereUsedObjects flag wether the deletion shall be continued with the dependent objects
   * @param pIncludedWhereUsedLevels level/number of dependencies to be included
   * @return Map key: pcd url of the dependent object's value: where-used list entry of the dependent object
   * @exception DirOperationFailedException will be thrown if a pcd exception or any other technical exception has occured
   * @exception DirOperationFailedInfoLogException will be thrown if getting the where-used list failed and dependent objects are not deleted
   * @exception DirOperationLockFailedException will be thrown if set or refresh of lock has failed
   * @exception DirOperationPermissionException will be thrown if there are no full control permissions
   */
  public Map doBeforeDelete(String pDeleteParentName, String pDeleteRootName, boolean pDeleteWhereUsedObjects, int pIncludedWhereUsedLevels, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DirOperationPermissionException {
    String pcdCtxUrl = null;
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doBeforeDelete() failed!", pEx);
    }
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doBeforeCopy() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }

    IPermission pcmPermission = (IPermission) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
    if (pcmPermission != null) {
      // Deleting requires full control on the processed object. Its lock failure is thrown at
      // once, since only one object is involved at this step.
      if (pcmPermission.isAllowed(getUser(), "admin_full_control")) {
      }
      else {
        DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeDelete() failed! - No IPermission.PCM_ADMIN_FULL_CONTROL on object " + pcdCtxUrl);
        String[] dirOpPermissionFailedName = new String[1];
        dirOpPermissionFailedName[0] = pcdCtxUrl;
        dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
        throw dirOpPermissionEx;
      }

      if (!refreshPcmLock(pcmAdminBase, userId, pLockSessionId, true)) {
        DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("setLock() failed in doBeforeDelete()!");
        String[] lockFailedName = new String[1];
        lockFailedName[0] = pcdCtxUrl;
        lockFailedEx.setLockFailedNames(lockFailedName);
        throw lockFailedEx;
      }

      // The version-control check on the processed object uses its own version control info and
      // stops on the results 4 and 3, as in doBeforeMove.
      Object activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());

      if (activity != null) {
        int diType = PcmVersionControl.getDiTypeOfObjectForInteractiveDirOperations(pcmAdminBase.getPcdContext(), pcmAdminBase.getPcmDefaultImplLogger(), getActivity(pcmAdminBase.getPcmDefaultImplLogger()), pcmAdminBase.getVersionControlInfo());
        if (diType == 4) {
          DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_NOT_CHANGEABLE");
          DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_NOT_CHANGEABLE");
          dirOpFailedException.setException(diEx);
          String[] dirOpFailedName = new String[1];
          dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
          dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
          throw dirOpFailedException;
        }
        else if (diType == 3) {
          DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
          DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
          dirOpFailedException.setException(diEx);
          String[] dirOpFailedName = new String[1];
          dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
          dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
          throw dirOpFailedException;
        }
      }

      // Without an IPcmDependenciesHandler an empty map is returned, and no dependent is checked
      // or locked.
      IPcmDependenciesHandler pcmDepHandler = (IPcmDependenciesHandler) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler");
      if (pcmDepHandler != null) {
        String nextKey = null;
        String nextAdBaseNin = null;
        IPcdContext nextPcdCtx;
        try {
          // With pDeleteWhereUsedObjects set, every where-used entry must pass the full control,
          // lock and version checks, and the first failure aborts. Without the flag, the list is
          // only returned to the caller.
          if (pDeleteWhereUsedObjects) {
            // The handler must return a Hashtable here. Any other Map type fails the cast with a
            // ClassCastException, which the catches below do not handle.
            Hashtable whereUsedTable = (Hashtable) pcmDepHandler.getWhereUsedList("", pIncludedWhereUsedLevels);
            IAdminBase nextPcmAdminBase;

            Iterator iter = whereUsedTable.keySet().iterator();
            while (iter.hasNext()) {
              nextKey = (String) iter.next();
              nextAdBaseNin = (String) whereUsedTable.get(nextKey);

              nextPcmAdminBase = null;
              try {
                nextPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(nextAdBaseNin));
              }
              catch (Exception pEx) {
                pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in IInteractiveDirOperations.doBeforeDelete: lookup of " + nextAdBaseNin + " failed" + pEx.getMessage(), pEx);
              }

              if (nextPcmAdminBase != null) {
                // Reuses the pcmPermission variable for each dependent, since the processed
                // object's permission has already been checked.
                pcmPermission = (IPermission) nextPcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IPermission");
                if (pcmPermission != null) {
                  if (pcmPermission.isAllowed(getUser(), "admin_full_control")) {
                  }
                  else {
                    DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("IInteractiveDirOperations.doBeforeDelete() failed! - No IPermission.PCM_ADMIN_FULL_CONTROL for where-used list object: " + nextAdBaseNin);
                    String[] dirOpPermissionFailedName = new String[1];
                    dirOpPermissionFailedName[0] = nextAdBaseNin;
                    dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
                    throw dirOpPermissionEx;
                  }

                  // Dependents are locked during preparation. doDelete refreshes each lock again
                  // before it unbinds the dependent.
                  if (!refreshPcmLock(nextPcmAdminBase, userId, pLockSessionId, true)) {
                    DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("IInteractiveDirOperations.doBeforeDelete() failed while trying setLock() for where-used list object: " + nextAdBaseNin);
                    String[] lockFailedName = new String[1];
                    lockFailedName[0] = addPcdPrefix(nextAdBaseNin);
                    lockFailedEx.setLockFailedNames(lockFailedName);
                    throw lockFailedEx;
                  }

                  try {
                    // The version check needs the dependent's persistency context. If it cannot be
                    // obtained, the preparation fails at once, naming the dependent.
                    nextPcdCtx = (IPcdContext) pcmAdminBase.getInitialPersistencyPcdContext().lookup(getNinFromAccessUrl(nextAdBaseNin));
                  }
                  catch (Exception pEx) {
                    pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in IInteractiveDirOperations.doBeforeDelete: persistency lookup of " + nextAdBaseNin + " failed" + pEx.getMessage(), pEx);
                    nextPcdCtx = null;
                  }
                  if (nextPcdCtx != null) {
                    activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());
                    if (activity != null) {
                      int diType = PcmVersionControl.getDiTypeOfObjectForInteractiveDirOperations(nextPcdCtx, pcmAdminBase.getPcmDefaultImplLogger(), getActivity(pcmAdminBase.getPcmDefaultImplLogger()), null);
                      if (diType == 4) {
                        DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_NOT_CHANGEABLE");
                        DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_NOT_CHANGEABLE");
                        dirOpFailedException.setException(diEx);
                        String[] dirOpFailedName = new String[1];
                        dirOpFailedName[0] = addPcdPrefix(nextAdBaseNin);
                        dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
                        throw dirOpFailedException;
                      }
                      else if (diType == 3) {
                        DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
                        DirOperationDiException diEx = new DirOperationDiException("IInteractiveDirOperations.doBeforeDelete() failed - OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY");
                        dirOpFailedException.setException(diEx);
                        String[] dirOpFailedName = new String[1];
                        dirOpFailedName[0] = addPcdPrefix(nextAdBaseNin);
                        dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
                        throw dirOpFailedException;
                      }
                    }
                  }
                  else {
                    DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doBeforeDelete() failed! - No IPcdContext persistency object available: " + nextAdBaseNin);
                    String[] dirOpFailedName = new String[1];
                    dirOpFailedName[0] = addPcdPrefix(nextAdBaseNin);
                    dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
                    throw dirOpFailedEx;
                  }
                }
                else {
                  DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("IInteractiveDirOperations.doBeforeDelete() failed! - No IPermission impementation available on object for where-used list object: " + nextAdBaseNin);
                  String[] dirOpPermissionFailedName = new String[1];
                  dirOpPermissionFailedName[0] = nextAdBaseNin;
                  dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
                  throw dirOpPermissionEx;
                }
              }
              else {
                DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doBeforeDelete() failed! - No IAdminBase implentation for where-used list object: " + nextAdBaseNin);
                String[] dirOpFailedName = new String[1];
                dirOpFailedName[0] = addPcdPrefix(nextAdBaseNin);
                dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
                throw dirOpFailedEx;
              }
            }
            // Returns the checked table itself: keys are where-used names and values the names of
            // the objects that were checked and locked.
            return whereUsedTable;
          }
          else {
            return pcmDepHandler.getWhereUsedList("", pIncludedWhereUsedLevels);
          }
        }
        catch (WhereUsedListPermissionException e) {
          // Where-used failures are fatal only when dependents are to be deleted. Otherwise they
          // become the info-log exception, because the processed object itself has already passed
          // its checks.
          if (pDeleteWhereUsedObjects) {
            DirOperationFailedException dirOpFailedException = new DirOperationFailedException("WhereUsedListPermissionException was thrown in IInteractiveDirOperations.doBeforeDelete while getting the where-used list! - Exception msg: " + e.getMessage());
            dirOpFailedException.setException(e);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
            dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedException;
          }
          else {
            DirOperationFailedInfoLogException infoLogException = new DirOperationFailedInfoLogException("WhereUsedListPermissionException was thrown in IInteractiveDirOperations.doBeforeDelete while getting the where-used list! - Exception msg: " + e.getMessage());
            infoLogException.setException(e);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
            infoLogException.setDirOperationFailedFailedNames(dirOpFailedName);
            throw infoLogException;
          }
        }
        catch (NamingException e) {
          // Same split as for the permission case: fatal when dependents are to be deleted,
          // info-log only otherwise.
          if (pDeleteWhereUsedObjects) {
            DirOperationFailedException dirOpFailedException = new DirOperationFailedException("NamingException was thrown in IInteractiveDirOperations.doBeforeDelete while getting the where-used list! - Exception msg: " + e.getMessage());
            dirOpFailedException.setException(e);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
            dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedException;
          }
          else {
            DirOperationFailedInfoLogException infoLogException = new DirOperationFailedInfoLogException("NamingException was thrown in IInteractiveDirOperations.doBeforeDelete while getting the where-used list! - Exception msg: " + e.getMessage());
            infoLogException.setException(e);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = addPcdPrefix(pcdCtxUrl);
            infoLogException.setDirOperationFailedFailedNames(dirOpFailedName);
            throw infoLogException;
          }
        }
      }
      else {
        // No dependency handler means no where-used information, so the caller receives an empty
        // map.
        return new HashMap(0);
      }
    }
    else {
      DirOperationPermissionException dirOpPermissionEx = new DirOperationPermissionException("doBeforeDelete() failed! - No IPermission impementation available");
      String[] dirOpPermissionFailedName = new String[1];
      dirOpPermissionFailedName[0] = pcdCtxUrl;
      dirOpPermissionEx.setPermissionFailedNames(dirOpPermissionFailedName);
      throw dirOpPermissionEx;
    }
  }

  /**
   * Deletes a specific object with sub tree of the repository.
   * @param pDeleteParentName pcd url of parent object of the delete operation
   * @param pDeleteRootName pcd url of source root object to be deleted
   * @param pDeleteWhereUsedObjects flag wether the deletion shall be continued with the dependent objects
   * @param pIncludedWhereUsedLevels level/number of dependencies to be included
   * @exception DirOperationFailedException will be thrown if a pcd exception or any other technical exception has occured
   * @exception DirOperationLockFailedException will be thrown with all objects of the tree if set or refresh of lock has failed
   */
  public void doDelete(String pDeleteParentName, String pDeleteRootName, boolean pDeleteWhereUsedObjects, int pIncludedWhereUsedLevels, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DependencyAdjustmentFailedException {
    String pcdCtxUrl = null;
    String pcdCtxNin = null;
    // The resolved activity is stored so every unbind below writes the same value into the
    // environment.
    activity = getActivity(pcmAdminBase.getPcmDefaultImplLogger());
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
      pcdCtxNin = pcmAdminBase.getPcdContext().getNameInNamespace();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed!", pEx);
    }
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }
    if (refreshPcmLock(pcmAdminBase, userId, pLockSessionId, true)) {
      // Deleting with where-used objects unbinds the dependents first and the processed object
      // last, and the processed object only when no dependent failed.
      if (pDeleteWhereUsedObjects) {
        IPcmDependenciesHandler pcmDepHandler = (IPcmDependenciesHandler) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler");
        if (pcmDepHandler != null) {
          String nextKey = null;
          String nextAdBaseNin = null;
          // failedNames collects every problem, while lockFailedNames collects only lock failures.
          // Lock failures do not set dirOpFailedExceptionOccured, so a run with only lock failures
          // ends in the lock exception branch.
          ArrayList failedNames = new ArrayList();
          ArrayList lockFailedNames = new ArrayList();
          boolean dirOpFailedExceptionOccured = false;
          try {
            // Same Hashtable requirement as in doBeforeDelete; the where-used list is fetched
            // again rather than taken from the preparation phase.
            Hashtable whereUsedTable = (Hashtable) pcmDepHandler.getWhereUsedList("", pIncludedWhereUsedLevels);
            IAdminBase nextPcmAdminBase;

            Iterator iter = whereUsedTable.keySet().iterator();
            while (iter.hasNext()) {
              nextKey = (String) iter.next();
              nextAdBaseNin = (String) whereUsedTable.get(nextKey);
              nextPcmAdminBase = null;

              try {
                nextPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(nextAdBaseNin));
              }
              catch (Exception pEx) {
                pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in IInteractiveDirOperations.doBeforeDelete: lookup of " + nextAdBaseNin + " failed" + pEx.getMessage(), pEx);
                nextPcmAdminBase = null;
              }

              if (nextPcmAdminBase != null) {
                // The dependent's lock is refreshed or set again. A dependent whose lock fails is
                // not unbound.
                if (refreshPcmLock(nextPcmAdminBase, userId, pLockSessionId, true)) {
                  boolean isPlainFolder = isPlainFolder(nextPcmAdminBase);
                  // Non-folder dependents are unbound by their where-used key. Plain folders are
                  // unbound by the where-used value, and only when they have no children.
                  if (!isPlainFolder) {
                    try {
                      if (activity != null) {
                        pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
                      }
                      if (operationId != null) {
                        pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
                      }
                      pcmAdminBase.getInitialPcdContext().unbind(getNinFromAccessUrl(nextKey));
                    }
                    catch (NamingException e) {
                      pcmAdminBase.getPcmDefaultImplLogger().info("problem in doDelete. Exception msg: " + e.getMessage(), e);
                      dirOpFailedExceptionOccured = true;
                      failedNames.add(addPcdPrefix(nextKey));
                    }
                  }
                  else {
                    // A plain folder that has children, or whose emptiness cannot be determined,
                    // is not unbound and counts as failed.
                    boolean isEmptyPcmCtx = isEmptyPcmCtx(nextPcmAdminBase);
                    if (isEmptyPcmCtx) {
                      try {
                        if (activity != null) {
                          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
                        }
                        if (operationId != null) {
                          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
                        }
                        pcmAdminBase.getInitialPcdContext().unbind(getNinFromAccessUrl(nextAdBaseNin));
                      }
                      catch (NamingException e) {
                        pcmAdminBase.getPcmDefaultImplLogger().info("problem in doDelete. Exception msg: " + e.getMessage(), e);
                        dirOpFailedExceptionOccured = true;
                        failedNames.add(addPcdPrefix(nextAdBaseNin));
                      }
                    }
                    else {
                      dirOpFailedExceptionOccured = true;
                      failedNames.add(addPcdPrefix(nextAdBaseNin));
                    }
                  }
                }
                else {
                  // Lock failures are listed in both collections, but the flag stays unchanged.
                  lockFailedNames.add(addPcdPrefix(nextKey));
                  failedNames.add(addPcdPrefix(nextKey));
                }
              }
              else {
                // A dependent that could not be resolved to an admin base is neither locked nor
                // unbound and counts as failed.
                dirOpFailedExceptionOccured = true;
                failedNames.add(addPcdPrefix(nextKey));
              }
              // release lock on dependent object
              releasePcmLock(addPcdPrefix(nextKey), userId, pLockSessionId);
            }

            // Any unbind or lookup failure wins over lock failures, and the names reported include
            // the lock failures too. addPcdPrefix leaves names that were prefixed earlier
            // unchanged.
            if (dirOpFailedExceptionOccured) {
              String[] dirOpFailedName = new String[failedNames.size()];
              int cnt = 0;
              Iterator iter1 = failedNames.iterator();
              while (iter1.hasNext()) {
                dirOpFailedName[cnt] = addPcdPrefix((String) iter1.next());
                cnt++;
              }
              // On this path the processed object is not unbound, so its lock is released right
              // before throwing.
              DirOperationFailedException dirOpFailedException = new DirOperationFailedException("IInteractiveDirOperations.doDelete failed for where-used list object(s)!");
              dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
              // release lock of source object
              releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
              throw dirOpFailedException;
            }
            else if (lockFailedNames.isEmpty() == false) {
              // Only lock failures occurred. They are reported as a lock exception, and the
              // processed object stays in place with its lock released.
              String[] dirOpFailedName = new String[lockFailedNames.size()];
              int cnt = 0;
              Iterator iter1 = lockFailedNames.iterator();
              while (iter1.hasNext()) {
                dirOpFailedName[cnt] = addPcdPrefix((String) iter1.next());
                cnt++;
              }
              DirOperationLockFailedException dirOpFailedException = new DirOperationLockFailedException("IInteractiveDirOperations.doDelete failed for where-used list object(s)!");
              dirOpFailedException.setLockFailedNames(dirOpFailedName);
              // release lock of source object
              releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
              throw dirOpFailedException;
            }
            else {
              // unbind source object
              boolean isPlainFolder = isPlainFolder(pcmAdminBase);
              // The processed object is unbound only after all dependents went through without
              // failure. A plain folder must be empty at this point.
              if (isPlainFolder) {
                boolean isEmptyPcmCtx = isEmptyPcmCtx(pcmAdminBase);
                if (isEmptyPcmCtx) {
                  try {
                    if (activity != null) {
                      pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
                    }
                    if (operationId != null) {
                      pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
                    }
                    pcmAdminBase.getInitialPcdContext().unbind(pcdCtxNin);
                  }
                  catch (NamingException pEx) {
                    // An unbind failure throws before the release line below. On this path the
                    // source lock is left for doAfterDelete, which releases the same URL.
                    DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - unbind() failed. " + pEx.getMessage(), pEx);
                    String[] dirOpFailedName = new String[1];
                    dirOpFailedName[0] = pcdCtxUrl;
                    dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
                    throw dirOpFailedEx;
                  }
                }
                else {
                  DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - Not empty folder with pcdUrl: " + pcdCtxUrl);
                  String[] dirOpFailedName = new String[1];
                  dirOpFailedName[0] = pcdCtxUrl;
                  dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
                  throw dirOpFailedEx;
                }
              }
              else {
                try {
                  if (activity != null) {
                    pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
                  }
                  if (operationId != null) {
                    pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
                  }
                  pcmAdminBase.getInitialPcdContext().unbind(pcdCtxNin);
                }
                catch (NamingException pEx) {
                  DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - unbind() failed. " + pEx.getMessage(), pEx);
                  String[] dirOpFailedName = new String[1];
                  dirOpFailedName[0] = pcdCtxUrl;
                  dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
                  throw dirOpFailedEx;
                }
              }
              // release lock of source object
              releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
            }
          }
          catch (WhereUsedListPermissionException e) {
            // With a partial where-used list, the readable dependents are still processed and
            // unbound as on the normal path. The processed object is never unbound, and the call
            // always ends with this failure.
            DirOperationFailedException dirOpFailedException = new DirOperationFailedException("WhereUsedListPermissionException was thrown in IInteractiveDirOperations.doDelete while getting the where-used list! - Exception msg: " + e.getMessage());
            dirOpFailedException.setException(e);
            // The partial list carried by the exception must also be a Hashtable.
            Hashtable whereUsedTable = (Hashtable) e.getWhereUsedList();
            IAdminBase nextPcmAdminBase;
            Iterator iter = whereUsedTable.keySet().iterator();
            while (iter.hasNext()) {
              nextKey = (String) iter.next();
              nextAdBaseNin = (String) whereUsedTable.get(nextKey);
              nextPcmAdminBase = null;

              try {
                nextPcmAdminBase = (IAdminBase) pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(nextAdBaseNin));
              }
              catch (Exception pEx) {
                pcmAdminBase.getPcmDefaultImplLogger().warning("Problem in IInteractiveDirOperations.doBeforeDelete: lookup of " + nextAdBaseNin + " failed" + pEx.getMessage(), pEx);
                nextPcmAdminBase = null;
              }
              if (nextPcmAdminBase != null) {
                if (refreshPcmLock(nextPcmAdminBase, userId, pLockSessionId, true)) {
                  boolean isPlainFolder = isPlainFolder(nextPcmAdminBase);
                  if (!isPlainFolder) {
                    try {
                      if (activity != null) {
                        pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
                      }
                      if (operationId != null) {
                        pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
                      }
                      pcmAdminBase.getInitialPcdContext().unbind(getNinFromAccessUrl(nextKey));
                    }
                    catch (NamingException pEx) {
                      pcmAdminBase.getPcmDefaultImplLogger().info("problem in doDelete. Exception msg: " + pEx.getMessage(), pEx);
                      dirOpFailedExceptionOccured = true;
                      failedNames.add(addPcdPrefix(nextKey));
                    }
                  }
                  else {
                    boolean isEmptyPcmCtx = isEmptyPcmCtx(nextPcmAdminBase);
                    if (isEmptyPcmCtx) {
                      try {
                        if (activity != null) {
                          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
                        }
                        if (operationId != null) {
                          pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
                        }
                        pcmAdminBase.getInitialPcdContext().unbind(getNinFromAccessUrl(nextAdBaseNin));
                      }
                      catch (NamingException pEx) {
                        pcmAdminBase.getPcmDefaultImplLogger().info("problem in doDelete. Exception msg: " + pEx.getMessage(), pEx);
                        dirOpFailedExceptionOccured = true;
                        failedNames.add(addPcdPrefix(nextAdBaseNin));
                      }
                    }
                    else {
                      dirOpFailedExceptionOccured = true;
                      failedNames.add(addPcdPrefix(nextAdBaseNin));
                    }
                  }
                }
                else {
                  lockFailedNames.add(addPcdPrefix(nextKey));
                  failedNames.add(addPcdPrefix(nextKey));
                }
              }
              else {
                dirOpFailedExceptionOccured = true;
                failedNames.add(addPcdPrefix(nextKey));
              }
              releasePcmLock(addPcdPrefix(nextKey), userId, pLockSessionId);
            }

            // The failure names start with the processed object's URL, followed by the lock
            // failures; two lock failures give an array of three. Unbind failures collected in
            // failedNames are not listed.
            String[] dirOpFailedName = new String[lockFailedNames.size() + 1];
            dirOpFailedName[0] = pcdCtxUrl;
            int cnt = 1;
            Iterator iter1 = lockFailedNames.iterator();
            while (iter1.hasNext()) {
              dirOpFailedName[cnt] = addPcdPrefix((String) iter1.next());
              cnt++;
            }
            dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
            // release lock of source object
            releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
            throw dirOpFailedException;
          }
          catch (NamingException e) {
            // Getting the where-used list failed before any dependent was touched, so only the
            // source lock is released.
            DirOperationFailedException dirOpFailedException = new DirOperationFailedException("NamingException was thrown in IInteractiveDirOperations.doDelete while getting the where-used list! - Exception msg: " + e.getMessage());
            dirOpFailedException.setException(e);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = pcdCtxUrl;
            dirOpFailedException.setDirOperationFailedFailedNames(dirOpFailedName);
            // release lock of source object
            releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
            throw dirOpFailedException;
          }
        }
      }
      else {
        // unbind source object
        boolean isPlainFolder = isPlainFolder(pcmAdminBase);
        // Without where-used deletion only the processed object is unbound, and a plain folder
        // only when it is empty.
        if (isPlainFolder) {
          boolean isEmptyPcmCtx = isEmptyPcmCtx(pcmAdminBase);
          if (isEmptyPcmCtx) {
            try {
              if (activity != null) {
                pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
              }
              if (operationId != null) {
                pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
              }
              pcmAdminBase.getInitialPcdContext().unbind(pcdCtxNin);
            }
            catch (NamingException pEx) {
              DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - unbind() failed. " + pEx.getMessage(), pEx);
              String[] dirOpFailedName = new String[1];
              dirOpFailedName[0] = pcdCtxUrl;
              dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
              throw dirOpFailedEx;
            }
          }
          else {
            DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - Not empty folder with pcdUrl: " + pcdCtxUrl);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = pcdCtxUrl;
            dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedEx;
          }
        }
        else {
          try {
            if (activity != null) {
              pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", getActivity(pcmAdminBase.getPcmDefaultImplLogger()));
            }
            if (operationId != null) {
              pcmAdminBase.getInitialPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
            }
            pcmAdminBase.getInitialPcdContext().unbind(pcdCtxNin);
          }
          catch (NamingException pEx) {
            DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("IInteractiveDirOperations.doDelete() failed! - unbind() failed. " + pEx.getMessage(), pEx);
            String[] dirOpFailedName = new String[1];
            dirOpFailedName[0] = pcdCtxUrl;
            dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
            throw dirOpFailedEx;
          }
        }
        // release lock of source object on delete
        releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
      }
    }
    else {
      DirOperationLockFailedException lockFailedEx = new DirOperationLockFailedException("refreshPcmLock() failed in IInteractiveDirOperations.doDelete()!");
      String[] lockFailedName = new String[1];
      lockFailedName[0] = pcdCtxUrl;
      lockFailedEx.setLockFailedNames(lockFailedName);
      throw lockFailedEx;
    }
  }

  /**
   * Performs after a 'delete' operation the following tasks:
   * 1) releases the lock of the object
   * @param pDeleteName  pcd url of source object of the delete operation
   * @param pDeleteRootName pcd url of source root object
   * @param pDeletedNames Set, key: deleted pcd Urls
   * @param pDeletedFailedNames Set, key: fail list of deletd pcd Urls
   * @param remainingAdbaseNameWithAdjustDependencyNames Map, key: source pcd Urls - Value: Set with target pcd Urls
   */
  public void doAfterDelete(String pDeleteName, String pDeleteRootName, Set pDeletedNames, Set pDeletedFailedNames, Map remainingAdbaseNameWithAdjustDependencyNames, Map adjustDependencyNameWithAdbaseNames, String pLockSessionId) throws DirOperationFailedException, DirOperationFailedInfoLogException, DependencyAdjustmentFailedException, DirOperationLockFailedException {
    String pcdCtxUrl = null;
    try {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
    }
    catch (NamingException pEx) {
      throw new DirOperationFailedException("doAfterMove() failed!", pEx);
    }
    // The user id is needed as the lock owner for the single release at the end. A null id aborts
    // before any lock is released.
    String userId = getUserId(pcmAdminBase);
    if (userId == null) {
      DirOperationFailedException dirOpFailedEx = new DirOperationFailedException("doAfterMove() failed! - userId is null");
      String[] dirOpFailedName = new String[1];
      dirOpFailedName[0] = pcdCtxUrl;
      dirOpFailedEx.setDirOperationFailedFailedNames(dirOpFailedName);
      throw dirOpFailedEx;
    }

    ///////////////////////////
    // Release PCM locks     //
    ///////////////////////////

    releasePcmLock(pcdCtxUrl, userId, pLockSessionId);
  }

  /**
   * Builds a string from the current millisecond time followed by the decimal text of
   * Math.random(), e.g. time 12345 and random 0.25 give '123450.25'.
   */
  private String getSessionId() {
    return String.valueOf(System.currentTimeMillis()) + Math.random();
  }

  /**
   * Releases the lock of the PCM object.
   */
  private boolean releasePcmLock(String pLockUrl, String pUserId, String pLockSessionId) {
    try {
      // The URL is turned into a name in namespace for the lookup. The local variable shadows the
      // field, hence the this.pcmAdminBase qualifier.
      IAdminBase pcmAdminBase = (IAdminBase) this.pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(pLockUrl));
      ILockHandle pcmLockHandle = (ILockHandle) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.ILockHandle");
      // A missing ILockHandle throws a NullPointerException, which is caught below. That case, a
      // false result and any other exception all fall back to the static releaseLock on the PCD
      // lock handle.
      if (pcmLockHandle.releaseLock(pUserId, pLockSessionId)) {
        return true;
      }
      else {
        return releaseLock(pUserId, pLockSessionId, pLockUrl, this.pcmAdminBase.getPcmDefaultImplLogger());
      }
    }
    catch (Exception e) {
      this.pcmAdminBase.getPcmDefaultImplLogger().info("releasePcmLock() failed. Exception msg: " + e.getMessage(), e);
      return releaseLock(pUserId, pLockSessionId, pLockUrl, this.pcmAdminBase.getPcmDefaultImplLogger());
    }
  }

  /**
   * Releases the lock based on lockUrl, sessionId and userId.
   */
  private static boolean releaseLock(String pUserId, String pSessionId, String pObjUrl, Logger pLogger) {
    // Returns true only when the PCD lock was fetched and release() returned normally. Only
    // NamingException is caught; other runtime exceptions reach the caller.
    boolean released = false;
    pObjUrl = getNinFromAccessUrl(pObjUrl);
    try {
      // Uses the PCD library's ILockHandle type, not the package's ILockHandle used elsewhere. It
      // is reached through PcdAccess by name in namespace.
      com.torberel.portal.pcd.gl.ILockHandle lockHandle = PcdAccess.getPcdUtils().getLockHandle(pObjUrl);
      ILock lock = lockHandle.get();
      lock.release(pUserId, pSessionId);
      released = true;
    }
    catch (NamingException e) {
      pLogger.info("Problem in releaseLock(). e.getMessage():" + e.getMessage(), e);
    }
    return released;
  }

  /**
   * Returns the object URL with the pcd: prefix
   */
  private static String getPcdUrl(String pObjUrl) {
    // '/a/b' gives 'pcd:a/b', 'a/b' gives 'pcd:a/b', and 'pcd:a/b' is returned unchanged. Only one
    // leading slash is removed, so '//a' gives 'pcd:/a'.
    if (!pObjUrl.startsWith("pcd:")) {
      if (pObjUrl.startsWith("/")) {
        return ("pcd:" + pObjUrl.substring(1));
      }
      else {
        return pObjUrl = "pcd:" + pObjUrl;
      }
    }
    else {
      return pObjUrl;
    }
  }

  /**
   * Returns the part of pChildName after pParName with one leading slash removed, or null when
   * pChildName does not start with pParName. The test compares characters, not path segments:
   * ('pcd:a/p', 'pcd:a/p/i') gives 'i', ('pcd:a/p', 'pcd:a/pq') gives 'q', and equal strings give
   * an empty string.
   */
  private static String getRelPath(String pParName, String pChildName) {
    if (pChildName.startsWith(pParName)) {
      String temp = pChildName.substring(pParName.length());
      if (temp.startsWith("/")) {
        return temp.substring(1);
      }
      else {
        return temp;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Returns the nameInNamespace of a child below the given parent
   * @param pParentNameInNamespace nameInNamespace of the parent object
   * @param pChildNameInNamespace nameInNamespace of the child object
   * @return concatenated nameInNamespace of parent and child
   */
  private static String concatinateChildToParent(String pParentNameInNamespace, String pChildNameInNamespace) {
    // The root 'pcd:' is joined without a slash, e.g. ('pcd:', '/x') gives 'pcd:x'. An empty
    // parent returns the child without a leading slash. Otherwise exactly one slash separates the
    // parts: ('a/b', 'c') and ('a/b', '/c') both give 'a/b/c'.
    if (pParentNameInNamespace.equals("pcd:")) {
      if (pChildNameInNamespace.startsWith("/")) {
        return pParentNameInNamespace + pChildNameInNamespace.substring(1);
      }
      else {
        return pParentNameInNamespace + pChildNameInNamespace;
      }
    }
    else {
      if (pChildNameInNamespace.startsWith("/")) {
        if (pParentNameInNamespace.equals("")) {
          return pChildNameInNamespace.substring(1);
        }
        else {
          return pParentNameInNamespace + pChildNameInNamespace;
        }
      }
      else {
        if (pParentNameInNamespace.equals("")) {
          return pChildNameInNamespace;
        }
        else {
          return pParentNameInNamespace + "/" + pChildNameInNamespace;
        }
      }
    }
  }

  /**
   * Returns the nameInNamespace of an access URL: the part after the first ':' without leading slashes.
   * @param pAccessUrl getAccessUrl result
   * @return nameInNamespace
   */
  public static String getNinFromAccessUrl(String pAccessUrl) {
    if (pAccessUrl.indexOf(":") == -1) {
      String temp = pAccessUrl;
      while (temp.startsWith("/")) {
        temp = temp.substring(1);
      }
      return temp;
    }
    else {
      String temp = pAccessUrl.substring(pAccessUrl.indexOf(":") + 1);
      while (temp.startsWith("/")) {
        temp = temp.substring(1);
      }
      return temp;
    }
  }

  /**
   * Adds the pcd: prefix
   */
  public static String addPcdPrefix(String pNameInNamespace) {
    // Checks only for the literal 'pcd:' start, so calling it twice gives the same result. A null
    // argument throws a NullPointerException.
    if (pNameInNamespace.startsWith("pcd:")) {
      return pNameInNamespace;
    }
    else {
      return "pcd:" + pNameInNamespace;
    }
  }

  /**
   * The root 'pcd:' and the empty string have no parent and give null. 'pcd:a/b' gives 'pcd:a',
   * 'pcd:a' gives 'pcd:', 'a/b' gives 'a', and 'a' gives the empty string. The copy and move
   * phases feed it names without the prefix and add 'pcd:' afterwards.
   */
  public static String getParentNameInNamespace(String pNameInNamespace) {
    if (pNameInNamespace.equals("pcd:")) {
      return null;
    }
    else {
      if (pNameInNamespace.startsWith("pcd:")) {
        if (pNameInNamespace.lastIndexOf("/") == -1) {
          return "pcd:";
        }
        else {
          return pNameInNamespace.substring(0, pNameInNamespace.lastIndexOf("/"));
        }
      }
      else {
        if (pNameInNamespace.equals("")) {
          return null;
        }
        if (pNameInNamespace.lastIndexOf("/") == -1) {
          return "";
        }
        return pNameInNamespace.substring(0, pNameInNamespace.lastIndexOf("/"));
      }
    }
  }

  /**
   * Refresh and if necessary also setlock
   */
  private boolean refreshPcmLock(String pPcdObjUrl, String pUserId, String pLockSessionId, boolean pWithSetLock) {
    // Resolves the URL to an admin base and delegates to the static overload. A null lookup result
    // or a NamingException yields false, after logging.
    try {
      IAdminBase pcmAdminBase = (IAdminBase) this.pcmAdminBase.getInitialPcdAdminContext().lookup(getNinFromAccessUrl(pPcdObjUrl));
      if (pcmAdminBase == null) {
        return false;
      }
      else {
        return refreshPcmLock(pcmAdminBase, pUserId, pLockSessionId, pWithSetLock);
      }
    }
    catch (NamingException e) {
      this.pcmAdminBase.getPcmDefaultImplLogger().info("refreshPcmLock() failed. Exception msg: " + e.getMessage(), e);
      return false;
    }
  }

  /**
   * Refresh and if necessary also setlock
   */
  private static boolean refreshPcmLock(IAdminBase pPcmAdminBase, String pUserId, String pLockSessionId, boolean pWithSetLock) {
    // The lock is refreshed first, so an existing lock of this user and session is kept. Only when
    // the refresh fails and pWithSetLock is true is a new lock requested, with an empty string as
    // the third argument. A missing ILockHandle counts as a failed lock. Every call in this class
    // passes true.
    ILockHandle pcmLockHandle = (ILockHandle) pPcmAdminBase.getImplementation("com.sap.portal.pcm.admin.ILockHandle");
    if (pcmLockHandle != null) {
      if (pcmLockHandle.refreshLock(pUserId, pLockSessionId)) {
        return true;
      }
      else {
        if (pWithSetLock) {
          return pcmLockHandle.setLock(pUserId, pLockSessionId, "");
        }
        else {
          return false;
        }
      }
    }
    else {
      return false;
    }
  }

  /**
   * Get the IUser object of the actual user logged on in this session
   */
  private IUser getUser() {
    // Reads the principal from the admin base environment. A value of another type or a failing
    // getEnv() is logged and gives null, which is passed straight to IPermission.isAllowed by the
    // callers.
    try {
      return (IUser) pcmAdminBase.getEnv().get(Context.SECURITY_PRINCIPAL);
    }
    catch (Exception pEx) {
      pcmAdminBase.getPcmDefaultImplLogger().message(1, "getUser( IAdminBase pPcmAdminBase ) failed! - ", pEx.getMessage(), pEx);
      return null;
    }
  }

  /**
   * Get the PCM uniqueName
   */
  private String getUserId(IAdminBase pPcmAdminBase) {
    try {
      // Reads the same principal as getUser from the field's environment and returns its unique
      // name. A missing principal fails with a NullPointerException that is caught here, so every
      // failure yields null, which all callers treat as fatal.
      IUser pUser = (IUser) pcmAdminBase.getEnv().get(Context.SECURITY_PRINCIPAL);
      return pUser.getUniqueName();
    }
    catch (Exception pEx) {
      pcmAdminBase.getPcmDefaultImplLogger().message(1, "getUserId( IAdminBase pPcmAdminBase ) failed! - ", pEx.getMessage(), pEx);
      return null;
    }
  }

  private boolean isPlainFolder(IAdminBase pPcmAdminBase) {
    // Only PcmAdminBase instances can be plain folders; every other IAdminBase implementation
    // counts as an ordinary object.
    if (!(pPcmAdminBase instanceof PcmAdminBase)) {
      return false;
    }
    PcmAdminBase adminBase = (PcmAdminBase) pPcmAdminBase;
    if (adminBase.getObjectType() != null) {
      if (adminBase.getObjectType().equals(PLAIN_FOLDER_OBJECT_TYPE)) {
        // A plain folder whose PCD context is an IDeltaLink counts as an ordinary object, so it is
        // copied recursively and unbound without the emptiness check.
        if (adminBase.getPcdContext() instanceof IDeltaLink) {
          return false;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Check if empty child node list in case of plain folder
   */
  private boolean isEmptyPcmCtx(IAdminBase pPcmAdminBase) {
    // Empty means listSize() is zero or less. A missing IExtendedPcmContext or a NamingException
    // yields false, and doDelete then treats the folder as not empty.
    IExtendedPcmContext extPcmCtx = (IExtendedPcmContext) pPcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IExtendedPcmContext");
    if (extPcmCtx != null) {
      try {
        if (extPcmCtx.listSize() <= 0) {
          return true;
        }
        else {
          return false;
        }
      }
      catch (NamingException e) {
        pcmAdminBase.getPcmDefaultImplLogger().info("isEmptyPcmCtx() failed. Exception msg: " + e.getMessage(), e);
        return false;
      }
    }
    return false;
  }

  /**
   * Sets end slash if not yet available
   */
  private String withEndSlash(String pStr) {
    // 'a/b' gives 'a/b/', 'a/b/' is returned as is, and an empty string gives '/'.
    if (pStr.endsWith("/")) {
      return pStr;
    }
    else {
      return pStr + "/";
    }
  }

  /**
   * Appends '_' and the counter, shortening pId so the result never exceeds 100 characters: each
   * extra counter digit keeps one character less of pId. ('page', 7) gives 'page_7'. A
   * 120-character id with counter 42 keeps 97 characters, giving 97 + 1 + 2 = 100. Negative
   * counters and counters of 100000 or more give null.
   */
  private static String getVersionedId(String pId, int pCnt) {
    if (pCnt < 0) {
      return null;
    }
    else if (pCnt < 10) {
      if (pId.length() < 99) {
        return pId + "_" + pCnt;
      }
      else {
        return pId.substring(0, 98) + "_" + pCnt;
      }
    }
    else if (pCnt < 100) {
      if (pId.length() < 98) {
        return pId + "_" + pCnt;
      }
      else {
        return pId.substring(0, 97) + "_" + pCnt;
      }
    }
    else if (pCnt < 1000) {
      if (pId.length() < 97) {
        return pId + "_" + pCnt;
      }
      else {
        return pId.substring(0, 96) + "_" + pCnt;
      }
    }
    else if (pCnt < 10000) {
      if (pId.length() < 96) {
        return pId + "_" + pCnt;
      }
      else {
        return pId.substring(0, 95) + "_" + pCnt;
      }
    }
    else if (pCnt < 100000) {
      if (pId.length() < 95) {
        return pId + "_" + pCnt;
      }
      else {
        return pId.substring(0, 94) + "_" + pCnt;
      }
    }
    return null;
  }

  /**
   * Get ID from NameInNamespace.
   * Requires NIN as parameter or pcd: or first part like directory id or user id
   */
  private static String getNameInNamespaceId(String pNameInNamespace) {
    // 'pcd:' is returned as is. Otherwise the 'pcd:' prefix is dropped and the last path segment
    // returned: 'pcd:a' gives 'a', 'pcd:a/b/c' gives 'c', and 'pcd:a/b/c/' also gives 'c' once the
    // trailing slash is removed.
    if (pNameInNamespace.equals("pcd:")) {
      return pNameInNamespace;
    }
    else {
      if (pNameInNamespace.startsWith("pcd:")) {
        pNameInNamespace = pNameInNamespace.substring(4);
      }
      if (pNameInNamespace.indexOf("/") == -1) {
        return pNameInNamespace;
      }
      else {
        if (pNameInNamespace.endsWith("/")) {
          pNameInNamespace = pNameInNamespace.substring(0, pNameInNamespace.lastIndexOf("/"));
        }
        if (pNameInNamespace.startsWith("/")) {
          pNameInNamespace = pNameInNamespace.substring(1);
        }
        return pNameInNamespace.substring(pNameInNamespace.lastIndexOf("/") + 1);
      }
    }
  }

  /**
   * Gets unit name in namespace for NIN parameter
   */
  private String getUnitNameInNamespace(String pNin) {
    try {
      // lookupLink returns the bound object without following a final link. A result that is a
      // LinkRef gives null; otherwise the name of the unit from getUnit("") is returned. A result
      // that is not an IPcdContext fails the cast and, like every other exception, is logged and
      // gives null.
      IPcdContext persistencePcdCtx = (IPcdContext) pcmAdminBase.getInitialPersistencyPcdContext().lookupLink(getNinFromAccessUrl(pNin));
      if (persistencePcdCtx instanceof LinkRef) {
        return null;
      }
      else {
        return persistencePcdCtx.getUnit("").getNameInNamespace();
      }
    }
    catch (Exception e) {
      pcmAdminBase.getPcmDefaultImplLogger().info("getUnitNameInNamespace() failed. Exception msg: " + e.getMessage(), e);
      return null;
    }
  }

}
