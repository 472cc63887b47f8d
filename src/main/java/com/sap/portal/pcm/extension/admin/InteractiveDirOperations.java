/*
 * Supports copying a node by binding a link reference to the source under a free name in the
 * target root, rather than duplicating the object. In the staged copy flow, doBeforeCopy returns
 * an empty map, both doCopy overloads bind the link, and doAfterCopy does nothing. Interactive
 * copy, every move, rename and delete operation, and setActivity throw
 * UnsupportedOperationException.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IInteractiveDirOperations;
import com.sap.portal.pcm.admin.InteractionInfo;
import com.sap.portal.pcm.admin.InteractionNeeded;
import com.sap.portal.pcm.admin.UiNeeded;
import com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationFailedInfoLogException;
import com.sap.portal.pcm.admin.exceptions.DirOperationLockFailedException;
import com.sap.portal.pcm.admin.exceptions.DirOperationPermissionException;
import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.torberel.portal.prt.jndisupport.InitialContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.LinkRef;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class InteractiveDirOperations implements IInteractiveDirOperations {

    /**
     * Supplies the atomic name used as the base for the new binding, and the environment whose
     * principal is carried into the new initial context.
     */
    private final ContextImpl context;

    public InteractiveDirOperations(ContextImpl context) {
        this.context = context;
    }

    public void copy(String newID, InteractionInfo interactionInfo)
            throws NamingException,
                InteractionNeeded,
                UiNeeded {
        throw new UnsupportedOperationException();
    }

    public Map doBeforeCopy(String copyTargetFolderName,
            String copyTargetName,
            String copyTargetRootName,
            String copySourceRootName,
            boolean adjustReferences,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DirOperationPermissionException {
        return new HashMap();
    }

    public void doCopy(String copyTargetFolderName,
            String copyTargetName,
            String copyTargetRootName,
            String copySourceRootName,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DependencyAdjustmentFailedException {
        // create a reference to the copy source
        LinkRef ref = new LinkRef(copySourceRootName);
        // Both contexts are declared outside the try so the finally block can close whichever of
        // them was opened. The LinkRef stores only the source root name as its link target.
        InitialContext initSrcCtx = null;
        Context targetContext = null;
        try {
            // check if atomic name exists in target folder and create new one
            // bind the new ref
            String atomicName = context.atomicName;

            // Only the security principal from this context's environment is copied, so the target
            // lookup and bind run as the same user.
            Object user = context.getEnvironment().get(Context.SECURITY_PRINCIPAL);
            Hashtable env = new Hashtable();
            env.put(Context.SECURITY_PRINCIPAL, user);

            initSrcCtx = new InitialContext(env);
            // get the target context
            targetContext = (Context) initSrcCtx.lookup(copyTargetRootName);

            // check for unique name in targetContext
            int count = 0;
            // Probes candidate names until one is free. For example, with "page" and "page_1"
            // bound, lookup("page") succeeds and countStr becomes "_1". Then "page_1" succeeds and
            // countStr becomes "_2". Then lookup("page_2") throws NameNotFoundException, which
            // ends the loop, and "page_2" is bound.
            String countStr = "";
            try {
                // countStr: 123, 123_1, 123_2 ...
                while (targetContext.lookup(atomicName + countStr) != null) {
                    countStr = "_" + ++count;
                }
            } catch (NameNotFoundException notFound) {
                // Not-found is traced at ERROR level, after which execution continues with the
                // bind below.
                Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.ERROR,
                        "[" + getClass().getName() + "] Name '" + atomicName
                        + "' not found.",
                        notFound);
            }
            // the name is free -> bind the reference
            targetContext.bind(atomicName + countStr, ref);
        } catch (Exception e) {
            // Any failure, from the lookup, the probing or the bind, is reported as this one
            // exception with a fixed message.
            throw new DirOperationFailedException("Failed to copy the reference");
        } finally {
            // The target context is closed before the initial context. Either may still be null if
            // an earlier step failed.
            closeQuietly(targetContext);
            closeQuietly(initSrcCtx);
        }
    }

    /**
     * Close errors are swallowed so they cannot replace the copy's own outcome or exception.
     */
    private static void closeQuietly(Context ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (NamingException ignored) {
                // nothing more to do
            }
        }
    }

    public void doCopy(String copyTargetFolderName,
            String copyTargetName,
            String copyTargetRootName,
            String copySourceRootName,
            String lockSessionId,
            Map<String, String> attributesToModify)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DependencyAdjustmentFailedException {
        // The attribute map is not applied. The copy is the same link binding as in the
        // five-argument overload.
        doCopy(copyTargetFolderName,
                copyTargetName,
                copyTargetRootName,
                copySourceRootName,
                lockSessionId);
    }

    public void doAfterCopy(String copySourceName,
            String copySourceRootName,
            Map copiedNames,
            Map copiedFailedNames,
            Map remainingAdbaseNameWithAdjustDependencyNames,
            Map adjustDependencyNameWithAdbaseNames,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DependencyAdjustmentFailedException,
                DirOperationLockFailedException {
        // nothing to do
    }

    /**
     * Interactive move, like interactive copy, rename and delete, is refused with
     * UnsupportedOperationException.
     */
    public void move(String newID, InteractionInfo interactionInfo)
            throws NamingException,
                InteractionNeeded,
                UiNeeded {
        throw new UnsupportedOperationException();
    }

    /**
     * The staged move, delete and activity methods below all throw UnsupportedOperationException,
     * so only the copy flow completes here.
     */
    public Map doBeforeMove(String targetFolderName,
            String targetName,
            String targetRootName,
            String sourceRootName,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DirOperationPermissionException {
        throw new UnsupportedOperationException();
    }

    public void doMove(String targetFolderName,
            String targetName,
            String targetRootName,
            String sourceRootName,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DependencyAdjustmentFailedException {
        throw new UnsupportedOperationException();
    }

    public void doAfterMove(String sourceName,
            String sourceRootName,
            Map movedNames,
            Map movedFailedNames,
            Map remainingAdbaseNameWithAdjustDependencyNames,
            Map adjustDependencyNameWithAdbaseNames,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DependencyAdjustmentFailedException,
                DirOperationLockFailedException {
        throw new UnsupportedOperationException();
    }

    public void rename(String newName, InteractionInfo interactionInfo)
            throws NamingException,
                InteractionNeeded,
                UiNeeded {
        throw new UnsupportedOperationException();
    }

    public void delete(InteractionInfo interactionInfo)
            throws NamingException,
                InteractionNeeded,
                UiNeeded {
        throw new UnsupportedOperationException();
    }

    public Map doBeforeDelete(String folderName,
            String name,
            boolean adjustReferences,
            int deleteOption,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DirOperationPermissionException {
        throw new UnsupportedOperationException();
    }

    public void doDelete(String folderName,
            String name,
            boolean adjustReferences,
            int deleteOption,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DirOperationLockFailedException,
                DependencyAdjustmentFailedException {
        throw new UnsupportedOperationException();
    }

    public void doAfterDelete(String sourceName,
            String sourceRootName,
            Set deletedNames,
            Set failedNames,
            Map remainingAdbaseNameWithAdjustDependencyNames,
            Map adjustDependencyNameWithAdbaseNames,
            String lockSessionId)
            throws DirOperationFailedException,
                DirOperationFailedInfoLogException,
                DependencyAdjustmentFailedException,
                DirOperationLockFailedException {
        throw new UnsupportedOperationException();
    }

    public void setActivity(Object activity) {
        throw new UnsupportedOperationException();
    }
}
