package com.sap.portal.pcm.admin;

import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IVersionControlInfo;

import javax.naming.NamingException;

/**
 * Answers version control questions for the object of pcmAdminBase. When pcmAdminBase has no
 * version control info, the getters return fixed defaults (1, false or null) instead of failing.
 */
public class PcmVersionControl implements IVersionControl {
	
    private PcmAdminBase pcmAdminBase = null;

	// PcmVersionControl has no local data, we get all info from PcmAdminBase
	public PcmVersionControl(PcmAdminBase pPcmAdminBase) {
		pcmAdminBase = pPcmAdminBase;
	}

	//see interface for details
	public boolean appliesToChildren() {
		try {
		    return pcmAdminBase.getPcdContext().isPartOfUnit("");
		}
		catch (Exception e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "appliesToChildren() failed!", e);
			throw new java.lang.IllegalStateException("PcmVersionControl.appliesToChildren() failed - Exception message: " + e.getMessage());
		}
    }

	//see interface for details
	public void checkOutForEdit(Object pVersionControlActivity, boolean pExclusive) throws javax.naming.NamingException {
		// Only exclusive checkout is delegated to the unit; a non-exclusive request always fails
		// with NamingException without touching the unit.
		if (pExclusive == true)
		{
			try {
				pcmAdminBase.getPcdContext().getUnit("").checkOutForEdit(pVersionControlActivity, pExclusive);	
			}
			catch (javax.naming.NamingException e) {
				pcmAdminBase.getPcmDefaultImplLogger().message(1, "PcmVersionControl.checkOutForEdit() failed - Exception message: ", e.getMessage(), e);
				throw (e);
			}
		}
		else {
			throw new javax.naming.NamingException("CheckOutForEdit( Object pVersionControlActivity, boolean pExclusive ) is not yet implemented for pExclusive[==true]");
		}		
	}
	
	//see interface for details
	public Object[] getActivities() {
		// get activities from the version control source of the PcmAdminBase class
		
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null) {
			
			try {
				return vcInfo.getActivities();
			} 
			catch (javax.naming.NamingException e) {
				pcmAdminBase.getPcmDefaultImplLogger().message(2,
												"PcmVersionControl.getActivities() failed - Exception message: ",
												e.getMessage(),
												e);
				return null;
			} // end of try-catch
		}
		else
		{
			return null;
		}
	}

	//see interface for details
	public String[] getCheckedOutBy() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null)
		{
			return vcInfo.getCheckedOutBy();
		}
		else {
			return null;
		}
	}
	
	//see interface for details
	public int getDiState() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null)
		{
			int status = vcInfo.getDiState();
			
			// Only DI states 1 and 2 pass through; any other value throws IllegalStateException.
			// Without info the default is 1, which getDiTypeOfObjectForCapabilities treats as not
			// DI related.
			switch (status) {
				case DI_NOT_ACTIVE:   return DI_NOT_ACTIVE;
				case DI_ACTIVE:   return DI_ACTIVE;
				default:
					throw new java.lang.IllegalStateException("PcmVersionControl.getDiState() failed - getVersionControlInfo().getNwdiState() returned unknown statestate: " + status);
			} // end of switch
		} 
		else {
			return DI_NOT_ACTIVE;
		} 
	}

	//see interface for details
	public int getObjectionForChange() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null) {
			int objectionForChange = vcInfo.getObjectionForChange();
			
			// The accepted objection codes are -1, 1, 3, 4, 7, 8, 9 and 11; any other value throws
			// IllegalStateException instead of being passed on.
			switch (objectionForChange)	{
				case NO_OBJECTIONS_FOR_CHANGE: return NO_OBJECTIONS_FOR_CHANGE;
				case DI_NOT_ACTIVE:  return DI_NOT_ACTIVE;
				case DI_LOCAL_REPAIR:  return DI_LOCAL_REPAIR;
				case DI_UNCHANGEABLE:  return DI_UNCHANGEABLE;
				case CHECKED_IN:  return CHECKED_IN;
				case CHECKED_OUT_FOR_EDIT:  return CHECKED_OUT_FOR_EDIT;
				case CHECKED_OUT_FOR_ADD:  return CHECKED_OUT_FOR_ADD;
				case OUT_OF_SYNC: return OUT_OF_SYNC;
			    default:
					throw new java.lang.IllegalStateException("PcmVersionControl.getObjectionForChange() failed - getVersionControlInfo().getObjectionForChange() returned unknown state: " + objectionForChange);
			}	// end of switch
		}
		else {
			return DI_NOT_ACTIVE;
		}
	}
	
	//see interface for details
	public int getRepositoryState() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null) {
			int state = vcInfo.getRepositoryState();

			// Accepts 3 to 9; any other value throws IllegalStateException. The
			// 1 returned without info lies outside this set.
			switch(state) {
				case DI_LOCAL_REPAIR: return DI_LOCAL_REPAIR;
				case DI_UNCHANGEABLE: return DI_UNCHANGEABLE;
				case LOCAL: return LOCAL;
				case LOCAL_GENERATED: return LOCAL_GENERATED;
				case CHECKED_IN: return CHECKED_IN;
				case CHECKED_OUT_FOR_EDIT: return CHECKED_OUT_FOR_EDIT;
				case CHECKED_OUT_FOR_ADD: return CHECKED_OUT_FOR_ADD;
				default:
					throw new java.lang.IllegalStateException("PcmVersionControl.getRepositoryState() failed - getVersionControlInfo().getRepositoryState() returned unknown state: " + state);
			}		
		} 
		else {
			return 1;
		} // end of if else
	}
	
	//see interface for details
	public boolean isGenerated() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null)
		{
			return vcInfo.isGenerated();
		}
		else
		{
			return false;
		}
	}

	//see interface for details
	public boolean isInSync() {
		IVersionControlInfo vcInfo = getVersionControlInfo();
		
		
		if (vcInfo != null) {
			try {
				return vcInfo.isInSync();
			}
			catch (javax.naming.NamingException e) {
				pcmAdminBase.getPcmDefaultImplLogger().message(2,
												"PcmVersionControl.isInSync() failed - Exception message: ",
												e.getMessage(),
												e);
				return false;
			} // end of try-catch
		}
		else {
			return false;
		}
	}

	//see interface for details
	public boolean isVersionControlled() {
		IVersionControlInfo vcInfo = getVersionControlInfo();
		
		if (vcInfo != null) {
			return vcInfo.isVersionControlled();
		} 
		else {
			return false;
		}
	}

	//see interface for details
	public boolean isExclusivelyCheckedOut() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null)	{
			return vcInfo.isExclusivelyCheckedOut();
		} 
		else {
			return false;
		}
	}

	//see interface for details
	public String getUrlOfVersionControlledObject() {
		try {
			return pcmAdminBase.getPcdContext().getUnit("").getNameInNamespace();
		}
		catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "PcmVersionControl.getUrlOfVersionControlledObject() failed - Exception message: ", e.getMessage(), e);
		}
		return null;
	}
		
	//see interface for details
	public boolean isForeignCheckedOut() {
		IVersionControlInfo vcInfo = getVersionControlInfo();

		if (vcInfo != null) {
			return vcInfo.isForeignCheckedOut();
		} else {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// class specific Constants
	//////////////////////////////////////////////////////////////////////////////////////////////

	protected class DiTypeForCapabilities {
		// defines the allowed capabilities for objects
		public static final int OBJECT_NOT_DI_RELATED 	= 0;	// obj cannot be checked out at all, default
		public static final int OBJECT_CHECKOUT_FOR_ADD	= 1;
		public static final int OBJECT_CHECKOUT_FOR_EDIT	= 2;
	}
	
	/**
	 * Values 0 to 4 returned by getDiTypeOfObjectForInteractiveDirOperations;
	 * OBJECT_IS_NOT_CHANGEABLE is also its result on errors.
	 */
	protected class DiTypeForInteractiveDirOperations {
		// states used for interactive decisions in the file dir plugins
		public static final int OBJECT_NEEDS_NO_CHECK_OUT = 0;
		public static final int OBJECT_NEEDS_CHECK_OUT_FOR_EDIT = 1;
		public static final int OBJECT_IS_CHECKED_OUT_BY_OWN_ACTIVITY = 2;
		public static final int OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY = 3;
		public static final int OBJECT_IS_NOT_CHANGEABLE = 4;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// Helper Methods
	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	* helper method to return the vc info of the current PcmAdminBase instance
	*/
	protected IVersionControlInfo getVersionControlInfo() {
		return pcmAdminBase.getVersionControlInfo();
	} // end of getVersionControlInfo
	
	/**
	 * Provides the type of DI repository for the object of the given PcmAdminBase. <BR>
	 * The type is needed for capabilities calculation. <BR>
	 * <B>NOTE:</B> OBJECT_NOT_DI_RELATED is returned if there is no version control info,
	 * the DI state is unknown, or the repository state allows no check out.
	 */
	protected static int getDiTypeOfObjectForCapabilities(PcmAdminBase pPcmAdminBase) {
		IVersionControlInfo vcInfo = pPcmAdminBase.getVersionControlInfo();
		int returnValue = DiTypeForCapabilities.OBJECT_NOT_DI_RELATED;

		// Missing info or DI state 1 leaves the result at OBJECT_NOT_DI_RELATED without reading
		// the repository state.
		if ( vcInfo != null && vcInfo.getDiState() != DI_NOT_ACTIVE ) {

			int repositoryState = pPcmAdminBase.getVersionControlInfo().getRepositoryState();
			// States 3 and 7 allow check out for edit and 5 check out for add; 4, 6, 8 and 9 allow
			// no check out.
			switch (repositoryState) {
				case DI_LOCAL_REPAIR	:	returnValue = DiTypeForCapabilities.OBJECT_CHECKOUT_FOR_EDIT; break;
				case DI_UNCHANGEABLE	:	returnValue = DiTypeForCapabilities.OBJECT_NOT_DI_RELATED; break;
				case LOCAL	:	returnValue = DiTypeForCapabilities.OBJECT_CHECKOUT_FOR_ADD; break;
				case LOCAL_GENERATED	:	returnValue = DiTypeForCapabilities.OBJECT_NOT_DI_RELATED; break;
				case CHECKED_IN	:	returnValue = DiTypeForCapabilities.OBJECT_CHECKOUT_FOR_EDIT; break;
				case CHECKED_OUT_FOR_EDIT	:	returnValue = DiTypeForCapabilities.OBJECT_NOT_DI_RELATED; break;
				case CHECKED_OUT_FOR_ADD	:	returnValue = DiTypeForCapabilities.OBJECT_NOT_DI_RELATED; break;
				// An unknown state is only logged; the result stays OBJECT_NOT_DI_RELATED.
				default :	pPcmAdminBase.getPcmDefaultImplLogger().message(1,"getDiTypeOfObject() failed - PcmAdminBase.getVersionControlInfo().getRepositoryState() returns an undefined state ", String.valueOf(repositoryState));
			} // end of switch-statment
		} // end of if
		return returnValue;
	} // end of getDiTypeOfObjectForCapabilities 
	
	/**
	 * Provides the type of DI repository state of the object for interactive
	 * operations in the file dir plugins. <BR>
	 * Uses the given version control info, or the one of the unit of the given context
	 * if none is given. <BR>
	 * <B>NOTE:</B> OBJECT_IS_NOT_CHANGEABLE is returned on errors and undefined states.
	 */
	protected static int getDiTypeOfObjectForInteractiveDirOperations(IPcdContext pPcdCtx, Logger pLogger, Object pActivity, IVersionControlInfo pVersionControlInfo) {
		int repositoryState;
		int returnValue = DiTypeForInteractiveDirOperations.OBJECT_IS_NOT_CHANGEABLE;

		try {
			IVersionControlInfo vcInfo = null;

			// A given info takes precedence. Only without it is the info read from the unit of
			// pPcdCtx, and that same info is used again for the activities.
			if (pVersionControlInfo != null)
			{
				repositoryState = pVersionControlInfo.getRepositoryState();
			}
			else
			{
				vcInfo = pPcdCtx.getUnit("").getVersionControlInfo();
				repositoryState = vcInfo.getRepositoryState();
			}
			
			switch (repositoryState) {
				case DI_LOCAL_REPAIR	:	returnValue = DiTypeForInteractiveDirOperations.OBJECT_NEEDS_NO_CHECK_OUT; break;
				case DI_UNCHANGEABLE	:	returnValue = DiTypeForInteractiveDirOperations.OBJECT_IS_NOT_CHANGEABLE; break;
				case LOCAL	:	returnValue = DiTypeForInteractiveDirOperations.OBJECT_NEEDS_NO_CHECK_OUT; break;
				case LOCAL_GENERATED	:	returnValue = DiTypeForInteractiveDirOperations.OBJECT_NEEDS_NO_CHECK_OUT; break;
				case CHECKED_IN	:	returnValue = DiTypeForInteractiveDirOperations.OBJECT_NEEDS_CHECK_OUT_FOR_EDIT; break;
				// States 8 and 9 compare each activity with pActivity by equals. One match means
				// own activity; no match or an empty array means another activity. The break in
				// each branch keeps control out of default.
				case CHECKED_OUT_FOR_EDIT	:
				case CHECKED_OUT_FOR_ADD	:	
					if (pVersionControlInfo != null)
					{
						Object[] activities = pVersionControlInfo.getActivities();
						returnValue = DiTypeForInteractiveDirOperations.OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY;
						for (int i = 0; i < activities.length; i++)
						{
							if (activities[i].equals( pActivity )) {
								returnValue = DiTypeForInteractiveDirOperations.OBJECT_IS_CHECKED_OUT_BY_OWN_ACTIVITY;
								break;
							}
						}
						break;
					}
					else
					{
						Object[] activities = vcInfo.getActivities();
						returnValue = DiTypeForInteractiveDirOperations.OBJECT_IS_CHECKED_OUT_BY_ANOTHER_ACTIVITY;
						for (int i = 0; i < activities.length; i++)
						{
							if (activities[i].equals( pActivity )) {
								returnValue = DiTypeForInteractiveDirOperations.OBJECT_IS_CHECKED_OUT_BY_OWN_ACTIVITY;
								break;
							}
						}
						break;
					}
				// Unknown states are logged and leave OBJECT_IS_NOT_CHANGEABLE.
				default :	pLogger.message(1, "getDiTypeOfObject() failed - PcmAdminBase.getVersionControlInfo().getRepositoryState() returns an undefined state ", String.valueOf(repositoryState));
			} // end of switch-statment
		} // end of try
		catch (NamingException e) {
			// A NamingException also leaves OBJECT_IS_NOT_CHANGEABLE, so lookup failures look the
			// same as objects that cannot be changed.
			pLogger.message(1, e.getMessage(), e);
		} // end of catch
		return returnValue;
	} // end of getDiTypeOfObjectForInteractiveDirOperations

} // end of class PcmVersionControl
