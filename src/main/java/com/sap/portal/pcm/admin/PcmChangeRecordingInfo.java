/*
 * Answers change-recording questions for one portal object. The constructor derives the object id
 * and the name of the object's unit, uses the reporting principal as the user (or the security
 * principal when the reporting principal is absent), and opens a change recording session through
 * the admin service. Most queries look up the unit's object version in that session on each call
 * and read its change list or modification type. They return null, NOT_CHANGED or false when there
 * is no version or no change list. isRecorded asks the proxy by object id instead.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcd.cr.IChangeRecordingProxy;
import com.sap.portal.pcd.cr.IChangeRecordingSession;
import com.sap.portal.pcd.cr.IPcdChangeList;
import com.sap.portal.pcd.cr.IPcdObjectVersion;
import com.sap.portal.pcd.cr.TextLocalePair;
import com.sap.portal.pcd.cr.exceptions.PcdChangeRecordingException;
import com.torberel.portal.pcd.gl.internal.IAccessToAdminFunctions;
import com.torberel.portal.prt.jndisupport.InitialContext;

import java.util.Locale;

import javax.naming.NamingException;

public class PcmChangeRecordingInfo implements IChangeRecordingInfo {

	private PcmAdminBase pcmAdminBase;
	private String unitName;
	private String objectId;
	private Object user;
	IChangeRecordingProxy crProxy;
	private IChangeRecordingSession crSession;
	
	public PcmChangeRecordingInfo(PcmAdminBase pcmAdminBase) {
		this.pcmAdminBase = pcmAdminBase;
		objectId = pcmAdminBase.getName().toString();
		// Keeps the text after the first colon, so "pcd:portal_content/a" becomes
		// "portal_content/a"; without a colon, indexOf gives -1 and the whole name is kept.
		objectId = objectId.substring(objectId.indexOf(':') + 1);
		user = pcmAdminBase.getEnv().get("com.torberel.portal.pcd.gl.reporting_principal");
		
		if(user == null){
			user = pcmAdminBase.getEnv().get("java.naming.security.principal");
		}
		
		try {
			unitName = pcmAdminBase.getPcdContext().getUnit("").getNameInNamespace().toString();
			InitialContext ctx = new InitialContext();
			IAccessToAdminFunctions pcdAdminAccess = (IAccessToAdminFunctions) ctx.lookup("com.sap.tc.pcd.gl.srv");
			crProxy = (IChangeRecordingProxy) pcdAdminAccess.getChangeRecordingProxy();
			
			// The session is always opened with the English locale.
			crSession = crProxy.getChangeRecordingSession(user, Locale.ENGLISH);
		} catch (NamingException e) {
			// A lookup or naming failure aborts construction, so no instance exists with an unset
			// session.
			throw new RuntimeException("failed to initialize change recording info for object: " + pcmAdminBase.getName(), e);
		}
	}
	
	public String createChangeOperation(LocalizedText[] localizedCaption) {
		// Each caption becomes a text and locale pair in the same order; an empty array creates an
		// operation with no texts.
		TextLocalePair[] texts = new TextLocalePair[localizedCaption.length];
		for (int i = 0; i < localizedCaption.length; i++) {
			LocalizedText text = localizedCaption[i];
			texts[i] = new TextLocalePair(text.getLocalizedText(), text.getLocale());
		}
		return crSession.createChangeOperation(texts);
	}

	public String getChangeListId() {
		// The version is looked up by unit name, so these queries report on the unit rather than
		// on objectId.
		IPcdObjectVersion objVersion = crSession.getObjectVersion(unitName);
		if(objVersion != null){
			IPcdChangeList cl = objVersion.getChangeList();
			if(cl != null){
				return cl.getChangeListId();
			}
		}
		return null;
	}

	public String getChangeListName(Locale locale) {
		IPcdObjectVersion objVersion = crSession.getObjectVersion(unitName);
		if(objVersion != null){
			IPcdChangeList cl = objVersion.getChangeList();
			if(cl != null){
				return cl.getTitle(locale);
			}
		}
		return null;
	}

	public String getChangeListDescription(Locale locale) {
		IPcdObjectVersion objVersion = crSession.getObjectVersion(unitName);
		if(objVersion != null){
			IPcdChangeList cl = objVersion.getChangeList();
			if(cl != null){
				return cl.getDescription(locale);
			}
		}
		return null;
	}

	public ChangeRecordingState getChangeRecordingState() {
		
		IPcdObjectVersion objVersion = crSession.getObjectVersion(unitName);
		if(objVersion != null){
			// Modification types other than these three fall through to NOT_CHANGED, as does a
			// missing version.
			switch(objVersion.getModificationType()){
			case CREATE:
				return ChangeRecordingState.ADDED;
			case DELETE:
				return ChangeRecordingState.DELETED;
			case UPDATE:
				return ChangeRecordingState.MODIFIED;
			}
		}
		return ChangeRecordingState.NOT_CHANGED;
	}

	public String getOwnerId() {
		IPcdObjectVersion objVersion = crSession.getObjectVersion(unitName);
		if(objVersion != null){
			IPcdChangeList cl = objVersion.getChangeList();
			if(cl != null){
				return cl.getOwnerId();
			}
		}
		return null;
	}

	public boolean isRecorded() {
		// Unlike the other queries, this asks the proxy with objectId rather than the session with
		// unitName.
		return crProxy.isRecorded(objectId);
	}

	/**
	 * The parameter shadows the field, so ownership is checked for the passed user, not the
	 * session user; a recording exception is logged at level 2 and reported as false.
	 */
	public boolean isOwnedBy(Object user) {
		if (user == null) {
			return false;
		}

		IPcdObjectVersion objVersion = crSession.getObjectVersion(unitName);		
		if (objVersion == null) {
			return false;
		}
		try {
			return objVersion.isOwnedBy(user);
		} catch (PcdChangeRecordingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(
				2,
				"PcmChangeRecordingInfo.isOwnedBy(user) failed. user: " + user.toString() + ", Exception message: ",
				e.getMessage(), e);
			return false;
		}				
	}

}
