package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationFailedInfoLogException;
import com.sap.portal.pcm.admin.exceptions.DirOperationLockFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationPermissionException;

import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * The <code>IInteractiveDirOperations</code> interface provides an
 * interface to runs directory operations in an interactive mode.
 * The current operations to be callable interactively are move, copy, rename and delete.
 * All operations return immediately even if interaction is necessary.
 * This is done by throwing an <code>InteractionNeeded</code> containing information about
 * the interaction.
 * The recipient of such an exception may hand over the <code>ClientService</code>
 * specific part of the <code>InteractionNeeded</code> (containing the <code>UiReq</code>)
 * to the <code>ClientService</code> to handle the user-interaction.
 * The result then must be added to the <code>InteractionNeeded</code>
 * object before re-calling the operation. Knowledge about the so-called
 * <em>modified/mustChangeKeys</em> (keys in options) to be handled in a special
 * way is encoded into the <code>InteractionNeeded</code> exception.
 * In case the operation needs to collect some information about the objects
 * that are for example all sub-objects in recursive mode
 * (and possibly some additional information),
 * all this information is encoded in a map that is hidden in the
 * options map. Some implementations rely on this information,
 * therefore those should not be changed!
 */
public interface IInteractiveDirOperations {
   /**
    * Copies <code>object</code> to some target specified in <code>options</code>.
    * The target name and new name can also be specified containing information
    * how to handle the name generation in case of conflicts.
    *
    * @param object  path to object
    * @param info additional information
    *
    * @throws NamingException if copying fails
    * @throws InteractionNeeded if the user has to be asked
    * @throws UiNeeded if UI is definitely needed by the underlying implementation
    */
   void copy(String object, InteractionInfo info)
              throws NamingException, InteractionNeeded, UiNeeded;

   /**
    * Pre-Copies an object to <code>targetParentPath</code>.
    * For pre-conditions see the specific doXXX methods.<br>
    * The post-conditions cover the case of <code>InteractionNeeded</code> exceptions. In case
    * there are conflicts, changes in source-path, target-path or new-name cannot
    * be applied any longer. In case there are <em>modified/mustChangeKeys</em> in
    * the <code>options</code>, the values must have been changed by (one of) the
    * recipients of such an exception.
    * <p>Batch operations on sub-objects are handled like configured in the specific doXXX implementations.
    *
    * @param targetParentPath path of the target (e.g. <code>/css</code>)
    * @param sourcePathAndName full path/name of the source object (e.g. <code>/css/reportings/development/copiednode</code>)
    * @param sourceNode the source node
    * @param node the node
    * @param overwrite whether an existing object may be overwritten
    * @param becauseOfObject identifier of the object the copy is done for
    * @return a Map
    * @throws DirOperationFailedException operation failed
    * @throws DirOperationFailedInfoLogException info log exception
    * @throws DirOperationLockFailedException lock failed
    * @throws DirOperationPermissionException permission denied
    */
   Map doBeforeCopy(String targetParentPath,
                                       String      sourcePathAndName,
                                       String      sourceNode,
                                       String      node,
                                       boolean     overwrite,
                                       String    becauseOfObject)
              throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException,  DirOperationPermissionException;

   void doCopy(String targetParentPath,
                                       String      sourcePathName,
                                       String      newName,
                                       String      sourceObjectId,
                                       String becauseOfObject)
      throws DirOperationFailedException,
      DirOperationFailedInfoLogException,
      DirOperationLockFailedException,
      DependencyAdjustmentFailedException;

   /**
    * Copies <code>object</code> to some target specified in <code>options</code>.
    * The target name and new name can also be specified containing information
    * how to handle the name generation in case of conflicts.
    *
    * @param targetParentPath      The (parent) path to the target node
    * @param fullSourcePath    The full path to the source node
    * @param newname       New name for the node
    * @param sourceNode    The source node
    * @param becauseOfObject       During maintenance operations, clients may register a token
    *                              usually by a new activity object which was assigned to the object.
    * @param options       Additional options, which influence the behavior of
    *                      interactive operations.
    * @throws DirOperationFailedException operation failed
    * @throws DirOperationFailedInfoLogException info log exception
    * @throws DirOperationLockFailedException lock failed
    * @throws DependencyAdjustmentFailedException dependency adjustment failed
    */
   void doCopy(String targetParentPath,
                                       String      fullSourcePath,
                                       String      newname,
                                       String      sourceNode,
                                       String        becauseOfObject,
                                       Map<String, String> options)
             throws DirOperationFailedException,
                    DirOperationFailedInfoLogException,
                    DirOperationLockFailedException,
                    DependencyAdjustmentFailedException;


   /**
    * Post-Copies objects to <code>targetParentFullPath</code>.
    * Multiple copy operations may be done in a set if required.
    * For pre-conditions see the specific doXXX methods. Post-conditions cover the case of <code>InteractionNeeded</code>
    * exceptions. In case there are conflicts, changes in source-path, target-path or new-name cannot
    * be applied any longer. In case there are <em>modified/mustChangeKeys</em> in
    * the <code>options</code>, the values must have been changed by (one of) the
    * recipients of such an exception.
    * <p>Batch operations on sub-objects are handled like configured in the specific doXXX implementations.
    *
    * @param targetParentFullPath         the parent path to the target-parent in which the nodes must be copied
    * @param fullSourcePath           full search path (e.g. <code>iViews\Testviews\Development</code>)
    * @param copied                   the copied objects
    * @param failed                   the objects that failed
    * @param dependencyMap            the dependencies
    * @param options                  Additional options, which influence the behavior of
    *                                 interactive operations.
    * @param becauseOfObject          identifier of the object for which the copy was exited
    * @throws DirOperationFailedException operation failed
    * @throws DirOperationFailedInfoLogException info log exception
    * @throws DependencyAdjustmentFailedException dependency adjustment failed
    * @throws DirOperationLockFailedException lock failed
    */
   void doAfterCopy(String targetParentFullPath,
                    String      fullSourcePath,
                    Map    copied,
                    Map    failed,
                    Map         dependencyMap,
                    Map         options,
                    String becauseOfObject)
                                throws DirOperationFailedException,
                                       DirOperationFailedInfoLogException,
                                       DependencyAdjustmentFailedException,
                                       DirOperationLockFailedException;

   /**
    * Moves <code>object</code> to some target specified in <code>options</code>.
    * The target name and new name can also be specified containing information
    * how to handle the name generation in case of conflicts.
    *
    *@param object the object
    *@param info some interaction info
    *@throws NamingException if moving fails
    *@throws InteractionNeeded if interaction needed
    *@throws UiNeeded if UI needed
    */
   public void move(String object, InteractionInfo info) throws NamingException, InteractionNeeded, UiNeeded;

   /**
    * Pre-Move <code>names</code> within <code>oldPath</code> (<code>objectIds</code>) to <code>newPath</code>.
    * For pre-conditions see the specific doXXX methods.
    * <p>Post-conditions cover the case of <code>InteractionNeeded</code> exceptions. In case
    * there are conflicts, changes in source-path, target-path or new-name cannot
    * be applied any longer.
    *
    * @param oldPath path of the source object (e.g. <code>/css/reportings/development</code>)
    * @param newPath path of the target (e.g. <code>/css</code>)
    * @param names name of the source object (e.g. <code>copiednode</code>)
    * @param objectIds id of the source object
    * @param becauseOfObject identifier of the object the move is done for
    * @return Map describing what must be done with the affected names on post/move
    *
    * @exception DirOperationFailedException Generic/internal exception, abort operation
    * @exception DirOperationFailedInfoLogException Move operation failed. Message to user
    * @exception DirOperationLockFailedException lock failed
    * @exception DirOperationPermissionException permission denied
    */
   Map doBeforeMove(String oldPath,
                                       String newPath,
                                       String names,
                                       String objectIds,
                                       String becauseOfObject)
                                 throws DirOperationFailedException,
                                        DirOperationFailedInfoLogException,
                                        DirOperationLockFailedException,
                                        DirOperationPermissionException;

   /**
    * Moves <code>names</code> within <code>oldPath</code> to <code>newPath</code>.
    * For pre-conditions see the specific doXXX methods. Post-conditions cover the case of <code>InteractionNeeded</code>
    * exceptions. In case there are conflicts, changes in source-path, target-path or new-name cannot
    * be applied any longer. In case there are <em>modified/mustChangeKeys</em> in
    * the <code>options</code>, the values must have been changed by (one of) the
    * recipients of such an exception.
    *
    * @param oldPath path of the source object (e.g. <code>/css/reportings/development</code>)
    * @param newPath path of the target (e.g. <code>/css</code>)
    * @param names the source object (e.g. <code>copiednode</code>)
    * @param objectIds id of the source object
    * @param becauseOfObject identifier of the object for which the move was exited
    * @exception DirOperationFailedInfoLogException Move operation failed. Message to user
    * @exception DirOperationLockFailedException lock failed
    * @exception DirOperationFailedException Generic/internal exception, abort operation
    * @exception DependencyAdjustmentFailedException dependency adjustment failed
    * @see #doBeforeMove
    * @see #doAfterMove
    */
   void doMove(String oldPath,
                                       String newPath,
                                       String      names,
                                       String    objectIds,
                                       String becauseOfObject)
        throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DependencyAdjustmentFailedException;

   /**
    * @param source the source path
    * @param target the target path
    * @param moved the moved objects
    * @param failed the objects that failed
    * @param actions the actions to perform
    * @param options additional options
    * @param object identifier of the object the move is done for
    * @exception DirOperationFailedInfoLogException Move operation failed. Message to user
    * @exception DirOperationFailedException Generic/internal exception, abort operation
    * @exception DependencyAdjustmentFailedException One or more objects could not be adjusted
    * @exception DirOperationLockFailedException No exclusive lock was available
    *
    * @see #doBeforeMove
    */
   void doAfterMove(String source, String target, Map moved, Map failed,
                                  Map  actions, Map options, String object)
          throws DirOperationFailedException,
                 DirOperationFailedInfoLogException,
                 DependencyAdjustmentFailedException,
                 DirOperationLockFailedException;


   /**
    * Renames the object using <code>InteractionInfo</code>.
    * This method must return immediately even
    * if interaction is necessary.
    * This is done by throwing an <code>InteractionNeeded</code> containing information about
    * the interaction.
    *
    *@param name the name path
    *@param info add. interaction info
    *@throws NamingException if renaming fails
    *@throws InteractionNeeded if interaction needed
    *@throws UiNeeded if UI is needed
    */
   void rename(String name, InteractionInfo info) throws NamingException, InteractionNeeded, UiNeeded;

   /**
    * Deletes the object described by <code>info</code>.
    *
    *@param info the interaction info
    *@throws NamingException if deleting fails
    *@throws InteractionNeeded if interaction needed
    *@throws UiNeeded if UI is needed
    */
   void delete(InteractionInfo info) throws NamingException, InteractionNeeded, UiNeeded;

   /**
    * Prepares the deletion of an object.
    *
    *@param srcUri the source URI
    *@param objectId the id of the object
    *@param useRecursive use recursion or not
    *@param mode the delete mode
    *@param becauseofObjectName the object name
    *@return the deletion result
    *@throws DirOperationFailedException if deletion fails
    *@throws DirOperationFailedInfoLogException if deletion fails
    *@throws DirOperationLockFailedException  if deletion fails
    *@throws DirOperationPermissionException if deletion fails
    */
   Map doBeforeDelete(String srcUri,
                                       String      objectId,
                                       boolean     useRecursive,
                                       int         mode,
                                       String becauseofObjectName)
                 throws DirOperationFailedException, DirOperationFailedInfoLogException, DirOperationLockFailedException, DirOperationPermissionException;

   /**
    *
    * @param objectToDelete object to be deleted
    * @param objectId the id of the object
    * @param getPermissionsFromParent whether permissions are taken from the parent
    * @param recursive the delete mode
    * @param becauseOfOb identifier of the object the deletion is done for
    * @throws DirOperationFailedException operation failed
    * @throws DirOperationFailedInfoLogException info log exception
    * @throws DirOperationLockFailedException lock failed
    * @throws DependencyAdjustmentFailedException dependency adjustment failed
    */
   void doDelete(String objectToDelete, String objectId, boolean getPermissionsFromParent, int recursive, String becauseOfOb)
         throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DependencyAdjustmentFailedException;

   /**
    * This method performs necessary postprocessing, e.g. deregister objects
    * if their location changed.
    *
    * @param path the path of the deleted object
    * @param objectDeleted the deleted object
    * @param objectToDelete cut-off objects in this deletion step
    * @param postProcessingInfo post processing information
    * @param failed the objects that failed
    * @param options originating collectionID and other data required to resolve conflicts
    * @param becauseOfObject identifier of the object the deletion is done for
    * @throws DependencyAdjustmentFailedException the post processing fails,
    * @throws DirOperationFailedException   a fatal error occurred
    * @throws DirOperationLockFailedException locking problem
    * @throws DirOperationFailedInfoLogException operation failure detected
    */
   void doAfterDelete(String path,
                                    String objectDeleted,
                                    Set objectToDelete,
                                    Set      postProcessingInfo,
                                    Map    failed,
                                    Map     options,
                                    String becauseOfObject)
                              throws DirOperationFailedException,
                                     DirOperationFailedInfoLogException,
                                     DependencyAdjustmentFailedException,
                                     DirOperationLockFailedException;

   /**
   * Sets the activity to be synchronized against for a series of synchronized recursive operations.
   *
   * @param activityOrLatch Either an implementation specific latch or the activity id,
   *                        indicating the VC transaction to bypass sync conflicts in VC operations
   */
  void setActivity(Object activityOrLatch);
}
