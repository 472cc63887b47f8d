/*
 * Declares a portal service, identified by the KEY string, that creates and moves descriptor
 * folders from a source path to a target path and keeps object managers per attribute type, with a
 * lookup from a PCD URL and object attributes.
 */
package com.sap.portal.pcm.tools;

import com.sap.portal.pcm.IObjectsManager;
import com.sap.portal.pcm.OperationFailedException;
import com.torberel.portal.prt.service.IService;

import java.util.Hashtable;

///////////////////////////////////////////////////////////////////////////////////

/** This serves creates the Descriptor folder for an I-View
 * 
 */
public interface ISemanticDLCreatorSrv extends IService{
	public final static String KEY = "com.sap.portal.ivs.iviewservice.SemanticDLCreatorSrv";
	public void createDLDescriptor(String srcPath, String trgPath, Hashtable objAttributes) throws OperationFailedException;
	/**
	 * Pairs an attribute type with an object manager name; removeObjectManager,
	 * getObjectsManagerByType and getAttributesMidificationsCollector take the same attribute
	 * type.
	 */
	public void registerObjectManager(String attributeType, String objManagerName);
	public void removeObjectManager(String attributeType);
	public IObjectsManager getObjectsManagerByType(String attributeType);
	public IObjectsManager getObjectsManagerByPcdURL(String pcdURL, Hashtable objAttributes);
	public void moveDLDescriptor(String srcPath, String trgPath, Hashtable objAttributes) throws OperationFailedException;
	public IAttributeModificationsCollector getAttributesMidificationsCollector(String attributeType);

}
