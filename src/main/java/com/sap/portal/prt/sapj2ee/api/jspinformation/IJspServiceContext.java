package com.sap.portal.prt.sapj2ee.api.jspinformation;

/**
 * tells which Jsp Compiler is defined. This interface is needed for the SAP
 * EP6.0 class loaded.
 */
public interface IJspServiceContext {

	/**
	 * tells if EJA jsp Compiler (the SAP EP6.0 implementation of Jsp Compiler)
	 * must be loaded with our class loader if EJA jsp Compiler is used in
	 * outside Web application, this function must return <i>true</i>
	 * 
	 * @return <code>boolean</code> - true if the internal compiler is used
	 */
	public boolean useInternalCompiler();

	/**
	 * gets the compiler parameters which specifies Jsp Compiler
	 * 
	 * @return <code>String</code> - the compiler parameters
	 */
	public String getCompiler();

	/**
	 * destroys the IJspServiceContext object
	 */
	public void destroy();
}
