/*
 * Reads and writes software-logistics metadata of the PCD unit behind a PcmAdminBase object:
 * original locale, domain, collection, development component, and creation and change stamps. Each
 * method fetches the PCD context from the shared PcmAdminBase, resolves the unit with getUnit(""),
 * and reads or writes one property on it. A NamingException is logged through the PcmAdminBase
 * logger. After that, getters return null, most setters return false, and only
 * setDevelopmentComponent rethrows it. Nothing is cached, so every call goes to the PCD again.
 */
package com.sap.portal.pcm.admin;

import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.Date;
import java.util.Locale;

import javax.naming.NamingException;

public class PcmSwLogisticProperties implements ISwLogisticProperties {
	
	/**
	 * Shared source of the PCD context and logger; all state lives there and none here, so each
	 * call sees the object's current context.
	 */
	private PcmAdminBase pcmAdminBase;
	
	public PcmSwLogisticProperties(PcmAdminBase pPcmAdminBase) {
		pcmAdminBase = pPcmAdminBase;
	}

	//see interface for details
	public Locale getOriginalLocale() throws UnsupportedOperationException {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			// Every method in this class passes the same empty name to getUnit, so all of them
			// read and write one and the same unit.
			return pcdCtx.getUnit("").getOriginalLocale();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getOriginalLocale() failed!", e);
			// A null return here means the lookup failed, so callers should check for it before
			// using the locale.
			return null;
		} 
	}

	//see interface for details
	public boolean setOriginalLocale(Locale pOrigLocale) throws UnsupportedOperationException {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			pcdCtx.getUnit("").setOriginalLocale(pOrigLocale);
			// True is returned once the unit's setter returns without a NamingException; false
			// only reports that exception.
			return true;
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "setOriginalLocale() failed!", e.getMessage(), e);
			return false;
		} 
	}

	//see interface for details
	public String getDomain() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			return pcdCtx.getUnit("").getDomain();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getDomain() failed!", e);
			return null;
		} 
	}

	//see interface for details
	public boolean setDomain(String pDomain) throws UnsupportedOperationException {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			pcdCtx.getUnit("").setDomain(pDomain);
			return true;
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "setDomain() failed!", e.getMessage(), e);
			return false;
		} 
	}
	
	//see interface for details
	public String getCollection() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			return pcdCtx.getUnit("").getCollection();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getCollection() failed!", e);
			return null;
		} 
	}
	
	//see interface for details
	public boolean setCollection(String pCollection) throws UnsupportedOperationException {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			pcdCtx.getUnit("").setCollection(pCollection);
			return true;
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "setCollection() failed!", e.getMessage(), e);
			return false;
		} 
	}
	
	//see interface for details
	public boolean setDevelopmentComponent(Object pVersionControlActivity, String pDevComponentVendor, String pDevComponentName) 
		throws javax.naming.NamingException
	{
		// Unlike the other setters, this one logs and rethrows the NamingException, so the caller
		// sees the failure cause instead of false, and true is reached only on success.
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();

			pcdCtx.getUnit("").setDevelopmentComponent(pVersionControlActivity, pDevComponentVendor, pDevComponentName);
			return true;
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "setDevelopmentComponent() failed!", e.getMessage(), e);
			throw e;
		} 
	}
	
	//see interface for details
	public String getDevelopmentComponentName() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();
			// The name is read from the unit attribute map under a fixed key rather than through a
			// unit getter, with the entry cast to IPcdAttribute and its value to String. Only
			// NamingException is caught, so any other exception, such as a ClassCastException,
			// propagates to the caller.
			IPcdAttribute devCompName = (IPcdAttribute) pcdCtx.getUnit("").getUnitAttributes().get("com.sap.portal.pcd.unit.DevelopmentComponentName");

			return (String) devCompName.get();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getDevelopmentComponentName() failed!", e);
			return null;
		} 
	}
	
	//see interface for details
	public String getDevelopmentComponentVendor() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();
			IPcdAttribute devCompVendor = (IPcdAttribute) pcdCtx.getUnit("").getUnitAttributes().get("com.sap.portal.pcd.unit.DevelopmentComponentVendor");

			return (String) devCompVendor.get();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getDevelopmentComponentVendor() failed!", e);
			return null;
		} 
	}
	
	//see interface for details
	public Date getCreatedAt() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();
			IPcdAttribute crAt = (IPcdAttribute) pcdCtx.getUnit("").getUnitAttributes().get("com.sap.portal.pcd.unit.CreatedAt");

			// get(0) takes the first value of the attribute as a Long, which Date reads as
			// milliseconds since the epoch; for example 0 becomes 1 January 1970 00:00:00 UTC.
			Long createdAt = (Long) crAt.get(0);
			return new Date(createdAt.longValue());
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getCreatedAt() failed!", e);
			return null;
		} 
	}

	//see interface for details
	public String getCreatedBy() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();
			IPcdAttribute createdBy = (IPcdAttribute) pcdCtx.getUnit("").getUnitAttributes().get("com.sap.portal.pcd.unit.CreatedBy");

			return (String) createdBy.get();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getCreatedBy() failed!", e);
			return null;
		} 
	}
	
	//see interface for details
	public Date getLastChangedAt() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();
			IPcdAttribute lastChangedAt = (IPcdAttribute) pcdCtx.getUnit("").getUnitAttributes().get("com.sap.portal.pcd.unit.LastChangedAt");

			// This uses the same conversion as getCreatedAt: the first attribute value, a Long,
			// becomes a Date through milliseconds since the epoch.
			Long lastChgdAt = (Long) lastChangedAt.get(0);
			return new Date(lastChgdAt.longValue());
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getLastChangedAt() failed!", e);
			return null;
		} 
	}
	
	//see interface for details
	public String getLastChangedBy() {
		try {
			IPcdContext pcdCtx = pcmAdminBase.getPcdContext();
			IPcdAttribute lastChangedBy = (IPcdAttribute) pcdCtx.getUnit("").getUnitAttributes().get("com.sap.portal.pcd.unit.LastChangedBy");

			return (String) lastChangedBy.get();
		} catch (javax.naming.NamingException e) {
			pcmAdminBase.getPcmDefaultImplLogger().message(1, "getLastChangedBy() failed!", e);
			return null;
		} 
	}
	
		
}	// end of class PcmSwLogisticProperties
