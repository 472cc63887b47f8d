/*
 * Builds a SystemInfo by asking a CVers manager for the component lists, with one readCVers call
 * using SC and one using DC.
 */
package com.sap.portal.support.systemcheck;

import com.sap.portal.support.frwk.SupportLogger;
import com.sap.sl.util.cvers.api.CVersAccessException;
import com.sap.sl.util.cvers.api.CVersFactoryIF;
import com.sap.sl.util.cvers.api.CVersManagerIF;

public class SystemInfoFactory {
    private static final String SC = "SC";
    private static final String DC = "DC";

    /**
     * Returns a new SystemInfo filled with the installed software and development components.
     *
     * @return the newly created SystemInfo
     */
    public SystemInfo getSystemInfo() {
        SystemInfo info = new SystemInfo();
        
        try {
			CVersManagerIF cversManager = CVersFactoryIF.getInstance().createCVersManager();
            info.setSoftwareComponents(cversManager.readCVers(SystemInfoFactory.SC));
            info.setDevelopmentComponents(cversManager.readCVers(SystemInfoFactory.DC));
		} catch (CVersAccessException e) {
			// On failure the error is traced and the partly filled object is still returned, so a
			// list that was not read stays null; SoftwareComponentsTest checks each list for null.
			SupportLogger.getInstance().traceT(100, e.getMessage(), e);
		}        
        return info;
    }
}
