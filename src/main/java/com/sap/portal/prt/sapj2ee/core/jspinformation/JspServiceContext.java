/*
 * Supplies fixed JSP service settings: the internal compiler is always selected, getCompiler
 * returns the empty string and destroy has nothing to release.
 */
package com.sap.portal.prt.sapj2ee.core.jspinformation;

import com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext;

public class JspServiceContext implements IJspServiceContext {

    /*
     * @see com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext#useInternalCompiler()
     */
    public boolean useInternalCompiler() {
        return true;
    }

    /*
     * @see com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext#getCompiler()
     */
    public String getCompiler() {
        return "";
    }

	/*
	 * @see com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext#destroy()
	 */
	public void destroy() {
	}

}
