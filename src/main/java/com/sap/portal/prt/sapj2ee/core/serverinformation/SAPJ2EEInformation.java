/*
 * Supplies server information: an empty list of jar references, the JVM working directory as the
 * install folder, and a JSP service context that is created on first request and dropped by
 * destroy.
 */
package com.sap.portal.prt.sapj2ee.core.serverinformation;

import com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext;
import com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext;
import com.sap.portal.prt.sapj2ee.core.jspinformation.JspServiceContext;

public class SAPJ2EEInformation implements ISAPJ2EEContext {
    
    /**
     * Created lazily by getJspServiceContext; destroy sets it back to null, so a later
     * getJspServiceContext call builds a fresh JspServiceContext rather than returning the
     * destroyed one.
     */
    private IJspServiceContext mm_jspservice = null;
    private String []mm_jarsRefIrj = new String[0];
    /**
     * Read from the user.dir system property when the instance is constructed, so a later change
     * to that property does not affect this value.
     */
    private String mm_SAPJ2EEinstallfolder = System.getProperty("user.dir");

    /*
     * @see com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext#getJarsReferenceIRJ()
     */
    public String[] getJarsReferenceIRJ() {
        return mm_jarsRefIrj;
    }

    /*
     * @see com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext#getSAPJ2EEDirectory()
     */
    public String getSAPJ2EEDirectory() {
        return mm_SAPJ2EEinstallfolder;
    }

    /*
     * @see com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext#getJspServiceContext()
     */
    public IJspServiceContext getJspServiceContext() {
        if (mm_jspservice == null)
            mm_jspservice = new JspServiceContext();
        return mm_jspservice;
    }

	/*
	 * @see com.sap.portal.prt.sapj2ee.api.serverinformation.ISAPJ2EEContext#destroy()
	 */
	public void destroy() {
		if(mm_jspservice != null)
			mm_jspservice.destroy();
		mm_jspservice = null;
	}
}
