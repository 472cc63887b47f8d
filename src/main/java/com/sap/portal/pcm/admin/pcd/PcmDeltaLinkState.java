package com.sap.portal.pcm.admin.pcd;

import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.admin.PcmAttributeUtils;
import com.torberel.portal.pcd.gl.IDlModificationState;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.ModificationItem;

/**
 * Provide access to delta link data of the PCD context of the given admin base.<br>
 * Used delta link attributes:<br>
 * com.sap.portal.pcd.gl.DeltaLinkState:	Integer<br>
 * com.sap.portal.pcd.gl.xfs.dl.TargetUrl:	Name<br>
 * com.sap.portal.pcd.gl.xfs.dl.IsDeltalink:	Boolean<br>
 * com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink:	Boolean<br>
 * <br>
 * @see com.sap.portal.pcm.admin.pcd.IPcmDeltaLinkState
 */
public class PcmDeltaLinkState implements IPcmDeltaLinkState {
	
	private PcmAdminBase pcmAdminBase = null;
		
	public PcmDeltaLinkState(PcmAdminBase pPcmAdminBase) {
		// Not checked for null. Every method dereferences it, so a null admin base fails on first
		// use.
		pcmAdminBase = pPcmAdminBase;
	}

	/**
	 * Checks whether delta link data may be accessed for the current context.<br>
	 * @throws IllegalStateException the context is a plain or an added context
	 */
	public void checkForIllegalState() {
		if(isIllegalState())
		throw new IllegalStateException("getDeltalinkState() returns as value IPcmDeltaLinkState.DlState.PLAIN_CONTEXT or IPcmDeltaLinkState.DlState.ADDED_CONTEXT");
	}
	
	/**
	 * @return boolean if true checkForIllegalState will throw an exception
	 */
	private boolean isIllegalState() {
		// 0 is also what getDeltalinkState() returns when the state attribute is missing,
		// unreadable or holds an unmapped value, so such contexts are treated the same as plain or
		// added contexts.
		int state = getDeltalinkState();
        return
		state == DlState.PLAIN_CONTEXT ||
        state == DlState.ADDED_CONTEXT;
	}

	/**
	 * Returns true if any attribute is modified.<br>
	 * @throws IllegalStateException the delta link state attribute is unknown or cannot be read
	 * @return boolean attribute modifications exists
	 */
	public boolean containsAttributeModifications() {
		if(isIllegalState()) {
			return false;
		}

		IPcdAttribute pcdAttrDlState = PcmAttributeUtils.getExplicitPcdCtxAttribute("com.sap.portal.pcd.gl.DeltaLinkState", this.pcmAdminBase );
		// A missing state attribute gives false here, while an unreadable one throws below.
		if(pcdAttrDlState == null) {
			if(pcmAdminBase.isInfoLogLevelOn()) {
				pcmAdminBase.getPcmDefaultImplLogger().message(0, "containsAttributeModifications() failed - Getting Attribute with Id " , "com.sap.portal.pcd.gl.DeltaLinkState" ," failed");
        	}
            return false;
        }

		try {
			int dlState = ((Integer)pcdAttrDlState.get()).intValue();
			// Only raw states 2 and 5 count as modified. Values outside -1 to 5 throw instead of
			// returning false. This reads the raw attribute, not the mapped value from
			// getDeltalinkState().
			switch(dlState) {
				case -1:
				case 1:
					return false;
				case 2:
					return true;
				case 3:
				case 4:
					return false;
				case 5:
					return true;
				default:
					throw new IllegalStateException("containsAttributeModifications() failed - unknown IPcdAttribute.DL_STATE " + dlState + " ");
			}
		}
		catch(NamingException e) {
			if(pcmAdminBase.isInfoLogLevelOn()) pcmAdminBase.getPcmDefaultImplLogger().message(0,"containsAttributeModifications() failed - " , e.getMessage(), e );
			throw new IllegalStateException("containsAttributeModifications() failed - NamingException: " + e.getMessage());
		}
	}

	/**
	 * Returns the delta link state.<br>
	 * @return int the delta link state; 0 if the state cannot be determined
	 */
	public int getDeltalinkState() {
		IPcdAttribute pcdAttrDlState = PcmAttributeUtils.getExplicitPcdCtxAttribute("com.sap.portal.pcd.gl.DeltaLinkState", this.pcmAdminBase );
        IPcdAttribute pcdAttrIsDeltaLink = PcmAttributeUtils.getExplicitPcdCtxAttribute("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink", this.pcmAdminBase );
        // If IsDeltalink is absent or cannot be read, this stays false, so raw states 1 and 2 map
        // to 2 and raw state 3 maps to 3.
        boolean isDeltaLink = false;
        if(pcdAttrIsDeltaLink != null) {
			try {
				isDeltaLink = ((Boolean)pcdAttrIsDeltaLink.get()).booleanValue();
			}
			catch(Exception pEx) {
                this.pcmAdminBase.getPcmDefaultImplLogger().message(1,"getDeltalinkState() failed - " , pEx.getMessage(), pEx );
			}
        }
        if(pcdAttrDlState == null) {
            this.pcmAdminBase.getPcmDefaultImplLogger().message(1,"getDeltalinkState() failed - getting attribute with Id " , "com.sap.portal.pcd.gl.DeltaLinkState" ," failed");
            return DlState.PLAIN_CONTEXT;
        }
		try {
			int dlState = ((Integer)pcdAttrDlState.get()).intValue();
			// Raw values are mapped as follows: -1 gives 0; 1 and 2 give 1 if IsDeltalink is true,
			// else 2; 3 gives 4 if IsDeltalink is true, else 3; 5 always gives 4. Any other raw
			// value is logged and gives 0.
			switch(dlState) {
				case -1:
					return DlState.PLAIN_CONTEXT; 

				case 1:
					return (isDeltaLink)?DlState.PLAIN_DELTALINK:DlState.INHERITED_CHILD;

				case 2:
					return (isDeltaLink)?DlState.PLAIN_DELTALINK:DlState.INHERITED_CHILD;

				case 3:
					return (isDeltaLink)?DlState.ADDED_DELTALINK:DlState.ADDED_CONTEXT;

				case 5:
					return DlState.ADDED_DELTALINK;					
				default:
					this.pcmAdminBase.getPcmDefaultImplLogger().message(1,"getDeltalinkState() failed - " , "unknown IPcdAttribute.DL_STATE: " + dlState );
            		return DlState.PLAIN_CONTEXT;
			}
		}
		catch(Exception pEx) {
			this.pcmAdminBase.getPcmDefaultImplLogger().message(1,"getDeltalinkState() failed - " , pEx.getMessage(), pEx );
            return DlState.PLAIN_CONTEXT;
		} 
	}

	/**
	 * With the parameterId the modifications of the namespace attribute can be get.<br>
	 * @param pAttrId the particular namespace attribute id
	 * @throws IllegalStateException reading the modification state failed
	 * @see javax.naming.directory.ModificationItem
	 * @return ModificationItem[]
	 */
	public ModificationItem[] getModifications(String pAttrId) throws IllegalStateException {
		// Returns null, not an empty array, for plain or added contexts. Any failure while reading
		// is rethrown as IllegalStateException with the original message only.
		if(isIllegalState()) {
			return null;
		}
		try {
            return this.pcmAdminBase.getPcdContext().getDlModificationState( "" ).getModifications( pAttrId );
        }
        catch( Exception pEx ) {
            this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "getModifications() failed - " , pEx.getMessage(), pEx );
			throw new IllegalStateException( pEx.getMessage() );
        }
	}

	/**
	 * This method returns true, if sorting has been modified. If sorting was not modified, false is returned.<br>
	 * @return boolean sorting was modified
	 */
	public boolean sortingIsModified() {
		if(isIllegalState()) {
			return false;
		}
		try {
			return this.pcmAdminBase.getPcdContext().getDlModificationState( "" ).sortingIsModified();
		}
		catch(Exception e) {
			this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "sortingIsModified() failed - " , e.getMessage(), e );
			return false;
		}
	}
	
	/**
	 * This method returns the ids of the modified namespace attributes.<br>
	 * @return String [] - an array with the modified namespace attribute ids 
	 */
	public String[] getModifiedAttributeIds() {
		// This returns an empty array, whereas getModifications() and getDeletedEntries() return
		// null for the same state.
		if(isIllegalState()) {
			return new String[0];
		}

		IDlModificationState dlModifState = null;
		ArrayList dlModifAttrsList = new ArrayList();
		try {
			dlModifState = this.pcmAdminBase.getPcdContext().getDlModificationState( "" );
			// Null ids are logged and dropped. If an exception is thrown partway through, the ids
			// already collected are still returned, so the result may be incomplete rather than
			// empty.
			Iterator i = dlModifState.getModifiedAttributeIds();
            while( i.hasNext() ) {
				String nextModifAttr = (String)i.next();
				if(nextModifAttr != null) {
					dlModifAttrsList.add( nextModifAttr );
				}
				else {
                    this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "getModifiedAttributeIds() returned 'null' as modified attribute Id!");
            	}
			}
		}
		catch( Exception pEx ) {
            this.pcmAdminBase.getPcmDefaultImplLogger().message(1, "getModifiedAttributeIds() failed - " , pEx.getMessage(), pEx );
		}
		String[] dlModifAttrsArr = new String[dlModifAttrsList.size()];
		int cnt = 0;
		Iterator iter = dlModifAttrsList.iterator();
		while( iter.hasNext() ) {
			dlModifAttrsArr[cnt] = (String) iter.next();
			cnt++;
		}
		return dlModifAttrsArr; 
	}

	/**
	 * This method returns the url Name object of the first delta link parent context. If no delta link could be found NULL is returned.<br>
	 * @see javax.naming.Name
	 * @return Name
	 */
	public Name getParentDeltaLink() {
		if(isIllegalState()) {
			return null;
		}

		try {
			NameParser nameParser = this.pcmAdminBase.getPcdContext().getNameParser( "" );
			Name name = nameParser.parse( this.pcmAdminBase.getPcdContext().getNameInNamespace() );
			// Checks the ancestors from the nearest one upwards and never checks the context
			// itself. For example, for a/b/c/d it checks a/b/c, then a/b, then a. A single-segment
			// name checks nothing and returns null.
			while(name.size() > 1) {
				name = name.getPrefix(name.size()-1);
				// Ancestors are looked up through the persistency context. A lookup failure ends
				// the search with null, while an unreadable IsDeltalink value only skips that
				// ancestor.
				IPcdContext nextParPcdCtx = (IPcdContext)this.pcmAdminBase.getInitialPersistencyPcdContext().lookup(name);
				IPcdAttribute nextIsDeltaLinkPcdAttr = (IPcdAttribute)nextParPcdCtx.getAttributes("").get("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
				if(nextIsDeltaLinkPcdAttr != null) {
					try {
						if (((Boolean)nextIsDeltaLinkPcdAttr.get()).booleanValue()) {
							return name;
						}
					}
					catch(Exception pEx) {
						if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getParentDeltaLink() failed - " , pEx.getMessage(), pEx );
					}
				}
			}
		}
		catch(NamingException pEx) {
            if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getParentDeltaLink() failed - " , pEx.getMessage(), pEx );
			return null;
		}
		catch(Exception pEx) {
			if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getParentDeltaLink() failed - " , pEx.getMessage(), pEx );
			return null;
        }
		return null;
	}

	/**
	 * This method returns the url Name object of the source context.<br>
	 * @throws IllegalStateException the context is a plain or an added context
	 * @see javax.naming.Name
	 * @see javax.naming.NameParser
	 * @return Name
	 */
	public Name getSourceURL() {
		// Unlike the other accessors, this one throws for plain or added contexts instead of
		// returning a default value.
		checkForIllegalState();

		try {
			boolean isDeltaLink = false;
			IPcdAttribute isDeltaLinkPcdAttr = (IPcdAttribute)this.pcmAdminBase.getPcdContext().getAttributes("").get("com.sap.portal.pcd.gl.xfs.dl.IsDeltalink");
			if(isDeltaLinkPcdAttr != null) {
				try {
					isDeltaLink = ((Boolean)isDeltaLinkPcdAttr.get()).booleanValue();
				}
				catch(Exception pEx) {
					if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getSourceURL() failed - " , pEx.getMessage(), pEx );
				}
			}
			// A context that is itself a delta link returns its own target unchanged.
			if(isDeltaLink) {
				IPcdAttribute dlTargetPcdAttr = (IPcdAttribute)this.pcmAdminBase.getPcdContext().getAttributes("").get("com.sap.portal.pcd.gl.xfs.dl.TargetUrl");
				if(dlTargetPcdAttr == null) {
					this.pcmAdminBase.getPcmDefaultImplLogger().message(1,"getSourceURL() failed - Delta Link without Delta Link target." );
					return null;
				}
				NameParser nameParser = this.pcmAdminBase.getPcdContext().getNameParser("");
				return nameParser.parse(dlTargetPcdAttr.get().toString());			
			}
			NameParser nameParser = this.pcmAdminBase.getPcdContext().getNameParser( "" );
			Name nameOrig = nameParser.parse(this.pcmAdminBase.getPcdContext().getNameInNamespace());
			Name name = getParentDeltaLink();
			if (name == null) {
				return null;
			}
			else {
				// path of this context relative to the parent delta link
				Name relName = nameOrig.getSuffix(name.size());
				try {
					// The requested aspect is set on the shared initial context only for this
					// lookup. It is removed right afterwards and again in both catch blocks, so a
					// failed lookup does not leave the environment changed for later callers.
					this.pcmAdminBase.getInitialPcdContext().addToEnvironment( "com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcd.gl.PersistencyAspect" );
					IPcdContext parDlPcdCtx = (IPcdContext) this.pcmAdminBase.getInitialPcdContext().lookup(name);
					this.pcmAdminBase.getInitialPcdContext().removeFromEnvironment( "com.sap.portal.jndi.requested_aspect" );
					IPcdAttribute dlTargetPcdAttr = (IPcdAttribute) parDlPcdCtx.getAttributes("").get("com.sap.portal.pcd.gl.xfs.dl.TargetUrl");
					if(dlTargetPcdAttr == null) {
						this.pcmAdminBase.getPcmDefaultImplLogger().message(1,"getSourceURL() failed - Delta Link without Delta Link target." );
						return null;
					}
                	nameParser = this.pcmAdminBase.getPcdContext().getNameParser( "" );
					Name dlTargetName = nameParser.parse(dlTargetPcdAttr.get().toString());
					return dlTargetName.addAll(relName);
				}
				catch(NamingException pEx) {
					try {
						this.pcmAdminBase.getInitialPcdContext().removeFromEnvironment( "com.sap.portal.jndi.requested_aspect" );
					}
					catch(NamingException e) {
						if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"removeFromEnvironment(\tConstants.REQUESTED_ASPECT ) failed - " , e.getMessage(), e );
					}
					if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getSourceURL() failed - " , pEx.getMessage(), pEx );
					return null;
				}
				catch(Exception pEx) {
					try {
						this.pcmAdminBase.getInitialPcdContext().removeFromEnvironment( "com.sap.portal.jndi.requested_aspect" );
					}
					catch(NamingException e) {
						if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"removeFromEnvironment(\tConstants.REQUESTED_ASPECT ) failed - " , e.getMessage(), e );
					}
					if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getSourceURL() failed - " , pEx.getMessage(), pEx );
					return null;
				}
			}
		}
		catch(Exception pEx) {
			if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getSourceURL() failed - " , pEx.getMessage(), pEx );
			return null;
		}
	}

	/**
	 * This method returns the value of the com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink attribute.
	 * If the attribute does not exist, false is returned.
	 * @see com.sap.portal.pcm.admin.pcd.PcmDeltaLinkState#getDeltalinkState()
	 * @return boolean is/was a broken delta link
	 */
	public boolean isBrokenDeltaLink() {
		if(isIllegalState()) {
			return false;
		}
		try {
			IPcdAttribute isBrokenDeltaLinkPcdAttr = (IPcdAttribute)this.pcmAdminBase.getPcdContext().getAttributes("").get("com.sap.portal.pcd.gl.xfs.dl.IsBrokenDeltalink");
			// An absent attribute or an unreadable value both give false, so false does not mean
			// the attribute was read.
			if(isBrokenDeltaLinkPcdAttr == null) {
				// is not a broken delta link
				return false;
			}
			try {
				return ((Boolean)isBrokenDeltaLinkPcdAttr.get()).booleanValue();
			}
			catch(Exception pEx) {
				if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"isBrokenDeltaLink() failed - " , pEx.getMessage(), pEx );
			}
			return false;
		}
		catch(Exception pEx) {
			if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"isBrokenDeltaLink() failed - " , pEx.getMessage(), pEx );
			return false;
		}
	}
    
	/**
	 * This method returns if for the input attribute ID it is inherited as final. 
	 * @return boolean the attribute is inherited as final
	 */
	public boolean attributeIsInheritedAsFinal(String pAttrId) {
		if(isIllegalState()) {
			return false;
		}
		try {
			IDlModificationState dlModifState = this.pcmAdminBase.getPcdContext().getDlModificationState( "" );
			// A context without modification state cannot have an attribute inherited as final.
			if(dlModifState == null) {
				return false;
			}
			return dlModifState.attributeIsInheritedAsFinal(pAttrId);
		}
		catch(Exception pEx) {
			if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"attributeIsInheritedAsFinal() failed - " , pEx.getMessage(), pEx );
			return false;
		}
	}
    
	/**
	 * This method returns the names of the deleted entries.<br>
	 * @return String[]
	 */
	public String[] getDeletedEntries() {
		// Returns null both for plain or added contexts and when no modification state exists.
		// Only NamingException is caught, so other exceptions propagate to the caller.
		if(isIllegalState()) {
			return null;
		}
		try {
			IDlModificationState dlModifState = this.pcmAdminBase.getPcdContext().getDlModificationState( "" );
			if(dlModifState == null) {
				return null;
			}
			ArrayList tempList = new ArrayList();
			for (Iterator iter = dlModifState.getDeletedEntries(); iter.hasNext();) {
				tempList.add((Name)iter.next());
			}
			String[] delEntries = new String[tempList.size()];
			int cnt = 0;
			for (Iterator iter = tempList.iterator(); iter.hasNext();) {
				// Each deleted entry is returned as the string form of its Name.
				delEntries[cnt] = ((Name)iter.next()).toString();
				cnt++;
			}
			return delEntries;
		}
		catch(NamingException pEx) {
			if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"getDeletedEntries() failed - " , pEx.getMessage(), pEx );
			return null;
		}
	}
	
	/**
	* Removes the delta link modifications of the given attributes from the context.
	* @param pRemoveModifAttributeIds
	*            List of namespace attribute ids, from which the modifications should be removed
	* @return true if the removal succeeded, false if a NamingException occurred
	*/
	public boolean removeAttributeModifications(String[] pRemoveModifAttributeIds) {
	   // Throws for plain or added contexts. Only a NamingException from the removal is turned
	   // into false.
	   checkForIllegalState();

		try {
			this.pcmAdminBase.getPcdContext().removeAttributeModifications("",pRemoveModifAttributeIds);
			return true;
		}
		catch(NamingException pEx) {
			if(this.pcmAdminBase.isInfoLogLevelOn()) this.pcmAdminBase.getPcmDefaultImplLogger().message(0,"removeAttributeModifications() failed - " , pEx.getMessage(), pEx );
			return false;
		}
	}

}
