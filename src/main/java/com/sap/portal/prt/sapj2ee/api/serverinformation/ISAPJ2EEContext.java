package com.sap.portal.prt.sapj2ee.api.serverinformation;

import com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext;

/**
 * create component to get SAP J2EE specific information
 */
public interface ISAPJ2EEContext {

	/**
	 * get the IRJ list of jar file name reference (EP rt.irj, SAP base from
	 * VIEWS.xml...)
	 * 
	 * @return <code>String[]</code> the list of the jar file name
	 */
	public String[] getJarsReferenceIRJ();

	/**
	 * get the SAPJ2EE directory path
	 * 
	 * @return <code>String</code> the path
	 */
	public String getSAPJ2EEDirectory();

	/**
	 * get the IJspServiceContext component of the server (SAP EP6.0 particularity)
	 * 
	 * @return <code>IJspServiceContext</code> the component
	 */
	public IJspServiceContext getJspServiceContext();

}
