package com.sap.portal.pcm.admin;

import com.torberel.portal.pcd.gl.ILock;
import com.torberel.portal.pcd.gl.IUnit;
import com.torberel.portal.pcd.gl.LockingException;

import javax.naming.NamingException;

/**
 * Provides locking capability for the Portal Content Management API.
 */
public class PcmLockHandle implements ILockHandle
{
	private PcmAdminBase pcmAdminBase;
	private Logger pcmDefaultImplLogger;
	private String oType;
	/**
	 * Prefixed with ";" to every lock description written by this class, so releaseLock can tell
	 * which locks came through this context. If it is null, setLock, releaseLock and takeLock all
	 * return false.
	 */
	private String pcdCtxBaseNin;
	private com.torberel.portal.pcd.gl.ILockHandle lockHandle;
	private static final String LOCK_MANAGER_APPLICATION_ID = "com.sap.portal.pcm";

	/**
	 * Constructs instance of <em>PcmLockHandle</em> using an existing
	 * instance of the <em>PcmAdminBase</em> class.
	 * 
	 * @param pPcmAdminBase
	 *            instance of the PcmAdminBase class
	 */
	public PcmLockHandle(PcmAdminBase pPcmAdminBase)
	{
		this.pcmAdminBase = pPcmAdminBase;

		this.pcmDefaultImplLogger = this.pcmAdminBase.getPcmDefaultImplLogger();

		this.oType = pPcmAdminBase.getObjectType();

		// A lookup failure is logged and swallowed, so the object is always constructed. A null
		// field marks the failure.
		try
		{
			this.pcdCtxBaseNin = pPcmAdminBase.getPcdContext().getNameInNamespace();
		}
		catch (NamingException e)
		{
			this.pcmDefaultImplLogger.message(1, "pcdCtx.getNameInNamespace() failed. "
					+ "NamingException message: ", e.getMessage(), e);
			this.pcdCtxBaseNin = null;
		}
		catch (Exception e)
		{
			this.pcmDefaultImplLogger.message(1, "pcdCtx.getNameInNamespace() failed. "
					+ "Exception message: ", e.getMessage(), e);
			this.pcdCtxBaseNin = null;
		}

		try
		{
			// The empty name selects the unit of the context itself. On failure the handle stays
			// null, and every operation then returns false or null.
			this.lockHandle = this.pcmAdminBase.getPcdContext().getUnit("").getLockHandle();
		}
		catch (Exception e)
		{
			this.pcmDefaultImplLogger.message(1, "getLockHandle() failed", e);
			this.lockHandle = null;
		}
	}

	/**
	 * The setLock() method is used to set a logical lock on a Portal Directory
	 * object.
	 * 
	 * @param pUserId
	 *            the String object that contains the user Id for the lock
	 * @param pSessionId
	 *            the String object that contains the session Id for the lock
	 * @param pDescription
	 *            the String object that contains a description for the lock
	 * 
	 * @return boolean The boolean value indicating whether the object is locked
	 */
	public boolean setLock(String pUserId, String pSessionId, String pDescription)
	{
		ILock lock = null;
		IUnit unit = null;

		try
		{
			if (this.lockHandle != null && this.pcdCtxBaseNin != null)
			{
				// The stored description is "<name in namespace>;<pDescription>". For example,
				// base "X" and description "edit" give "X;edit".
				lock = this.lockHandle.create(pUserId, pSessionId, this.pcdCtxBaseNin + ";" + pDescription);
				return true;
			}
			else
			{
				this.pcmDefaultImplLogger.message(1, "setLock() failed - this.lockHandle and/or "
						+ "this.pcdCtxBaseNin is null");
				return false;
			}
		}
		catch (Exception e)
		{
			// Creating a lock fails if one already exists. In that case the call still succeeds
			// when the existing lock has the same user and session, so the owner can repeat
			// setLock. Any other holder, a missing lock or null arguments lead to false.
			try
			{
				if (this.pcmDefaultImplLogger.isInfo())
				{
					this.pcmDefaultImplLogger.message(0, "setLock() failed - Exception msg: ",
							e.getMessage(), e);
				}

				lock = this.lockHandle.get();

				if ((pUserId.equals(lock.getUserId()) && pSessionId.equals(lock.getSessionId())))
				{
					return true;
				}
				else
				{
					return false;
				}
			}

			catch (Exception e2)
			{
				if (this.pcmDefaultImplLogger.isInfo())
				{
					this.pcmDefaultImplLogger.message(0, "setLock() failed - Exception msg: ",
							e2.getMessage(), e2);
				}

				return false;
			}
		}
	}

	/**
	 * Gets the ILockHandle.LockInfo object that contains information about the
	 * logical lock on the object.
	 * 
	 * @return ILockHandle.LockInfo object that contains information about the
	 *         logical lock on the object
	 */
	public LockInfo getLockInfo()
	{
		if (this.lockHandle != null)
		{
			try
			{
				ILock lock = this.lockHandle.get();

				if (lock != null)
				{
					ILockHandle.LockInfo lockInfo = new ILockHandle.LockInfo();
					lockInfo.isChangeRecordingLock = lock.isChangeRecordingLock();
					lockInfo.userId = lock.getUserId();
					lockInfo.changeListId = lock.getChangelistId();
					lockInfo.sessionId = lock.getSessionId();
					// Each span is divided by 1000. For example, 90500 gives 90, with the
					// remainder dropped for integral values.
					lockInfo.protectionSpan = lock.getRemainingProtectionSpan() / 1000;
					lockInfo.maxProtectionSpan = this.lockHandle.getConfiguredProtectionSpan() / 1000;
					lockInfo.maxLockExpirySpan = this.lockHandle.getConfiguredLockLifespan() / 1000;
					lockInfo.age = lock.getRemainigLifespan() / 1000;
					lockInfo.description = lock.getDescription();

					return lockInfo;
				}
				else
				{
					// Reached when the handle works but no lock is currently held.
					this.pcmDefaultImplLogger.message(1, "getLockInfo() failed - this.lockHandle is null");
					return null;
				}
			}
			catch (LockingException e)
			{
				this.pcmDefaultImplLogger.message(1, "getLockInfo() failed - LockingException message:",
						e.getMessage(), e);
				return null;
			}
		}
		else
		{
			this.pcmDefaultImplLogger.message(1, "getLockInfo() failed - this.lockHandle is null");
			return null;
		}
	}

	/**
	 * This method is used to release an existing lock.
	 * 
	 * @param pUserId
	 *            The String object that contains the ID of the user who owns
	 *            the lock
	 * @param pSessionId
	 *            The String object that contains the ID of the session which
	 *            owns the lock
	 * 
	 * @return boolean The boolean value that is TRUE if the lock is successfully
	 *         released and FALSE otherwise
	 */
	public boolean releaseLock(String pUserId, String pSessionId)
	{
		if (this.lockHandle != null)
		{
			try
			{
				ILock lock = this.lockHandle.get();

				if (lock != null && this.pcdCtxBaseNin != null)
				{
					String lockDesc = lock.getDescription();

					// A lock is released only when the part of its description before the first
					// ";" equals this context's name. Locks written through another context are
					// left in place and false is returned.
					if (lockDesc != null && lockDesc.indexOf(";") >= 0
							&& lockDesc.substring(0, lockDesc.indexOf(";")).equals(this.pcdCtxBaseNin))
					{
						lock.release(pUserId, pSessionId);
						return true;
					}
					else
					{
						// The lock release is not associated with the current
						// context
						return false;
					}
				}
				else
				{
					if (this.pcmDefaultImplLogger.isInfo())
					{
						this.pcmDefaultImplLogger.message(0, "releaseLock() failed - ILock lock and/or "
								+ "this.pcdCtxBaseNin is null");
					}

					return false;
				}
			}
			catch (LockingException e)
			{
				if (this.pcmDefaultImplLogger.isInfo())
				{
					this.pcmDefaultImplLogger.message(0,
							"releaseLock() failed - LockingException message:", e.getMessage(), e);
				}

				return false;
			}
		}
		else
		{
			if (this.pcmDefaultImplLogger.isInfo())
			{
				this.pcmDefaultImplLogger.message(0, "releaseLock() failed - this.lockHandle is null");
			}

			return false;
		}
	}

	/**
	 * This method is used to extend (refresh) the expiration time on an
	 * existing lock.
	 * 
	 * @param pUserId
	 *            The String object that contains the ID of the user who owns
	 *            the lock
	 * @param pSessionId
	 *            The String object that contains the ID of the session which
	 *            owns the lock
	 * 
	 * @return boolean The boolean value that is TRUE if the lock is successfully
	 *         refreshed and FALSE otherwise
	 */
	public boolean refreshLock(String pUserId, String pSessionId)
	{
		if (this.lockHandle != null)
		{
			try
			{
				ILock lock = this.lockHandle.get();

				if (lock != null)
				{
					// Unlike release and take, refresh does not compare the description prefix
					// with this context. Any existing lock on the unit is refreshed if it accepts
					// this user and session.
					lock.refresh(pUserId, pSessionId);
					return true;
				}
				else
				{
					if (this.pcmDefaultImplLogger.isInfo())
					{
						this.pcmDefaultImplLogger.message(0,
								"refreshLock() failed - ILock lock is null");
					}

					return false;
				}
			}

			catch (LockingException e)
			{
				if (this.pcmDefaultImplLogger.isInfo())
				{
					this.pcmDefaultImplLogger.message(0,
							"refreshLock() failed - LockingException message:", e.getMessage(), e);
				}

				return false;
			}
		}
		else
		{
			if (this.pcmDefaultImplLogger.isInfo())
			{
				this.pcmDefaultImplLogger.message(0, "refreshLock() failed - this.lockHandle is null");
			}

			return false;
		}
	}

	/**
	 * This method is used to assume the lock on directory object with respect
	 * to locking session, thereby assuming ownership to it.
	 * 
	 * @param pUserId
	 *            The String object that contains the ID of the user who owns
	 *            the lock
	 * @param pSessionId
	 *            The String object that contains the ID of the session which
	 *            owns the lock
	 * @param pDescription
	 *            The String object that contains the description of the lock
	 * 
	 * @return boolean The boolean value that is TRUE if the lock is successfully
	 *         taken and FALSE otherwise
	 */
	public boolean takeLock(String pUserId, String pSessionId, String pDescription)
	{
		if (this.lockHandle != null)
		{
			try
			{
				ILock lock = this.lockHandle.get();

				if (lock != null && this.pcdCtxBaseNin != null)
				{
					// Rewrites the description with this context's prefix, so a later releaseLock
					// from this context matches it.
					lock.take(pUserId, pSessionId, this.pcdCtxBaseNin + ";" + pDescription);
					return true;
				}
				else
				{
					if (this.pcmDefaultImplLogger.isInfo())
					{
						this.pcmDefaultImplLogger.message(0, "takeLock() failed - ILock lock and/or "
								+ "this.pcdCtxBaseNin is null");
					}

					return false;
				}
			}
			catch (LockingException e)
			{
				// Take failures are always logged at level 1, while release and refresh failures
				// are logged only when info is enabled.
				this.pcmDefaultImplLogger.message(1, "takeLock() failed - LockingException message:",
						e.getMessage(), e);
				return false;
			}
		}
		else
		{
			this.pcmDefaultImplLogger.message(1, "takeLock() failed - this.lockHandle is null");
			return false;
		}
	}
}
