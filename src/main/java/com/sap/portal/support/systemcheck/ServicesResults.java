/*
 * Renders the service monitors collected by ServicesTest as XML, an HTML table or details text.
 * Each render builds a fresh list of "name,STATUS,STARTUP" strings from the monitors and sorts it
 * ignoring case. Numeric status and startup codes are turned into words by two private switches. A
 * null monitor array renders as an empty list, not as an error.
 */
package com.sap.portal.support.systemcheck;

import com.sap.engine.frame.container.monitor.ServiceMonitor;
import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.test.ITestResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class ServicesResults implements ITestResult {
	/**
	 * Stays null until setResults is called, and may be set to null by ServicesTest when its
	 * lookup fails.
	 */
	ServiceMonitor[] mm_services = null;

	public String getAdditionalInformation() {
		return "Checks the status of all the services";
	}

	public String getRenderedResult(IResultRenderringMode.RenderModes mode) {
		LinkedList<String> servicesList = new LinkedList<String>();
		// services may be missing when the lookup in ServicesTest failed
		for ( int i = 0; mm_services != null && i < mm_services.length; i++){
			// Example: a monitor with status 5 and startup mode 0 gives "Name,ACTIVE,LAZY".
			servicesList.add(mm_services[i].getDisplayName() + "," + getStatusDescription(mm_services[i].getStatus()) + 
					"," + getStartupDescription(mm_services[i].getStartupMode()).toUpperCase(Locale.ENGLISH));
		}
		
		// The sort runs on every call, so each render mode shows the same order.
		Collections.sort(servicesList,String.CASE_INSENSITIVE_ORDER);

		if (mode == IResultRenderringMode.RenderModes.xml) {
			StringBuffer sb = new StringBuffer();
			sb.append("<ServicesStatus>\n");
			for (Iterator<String> iterator = servicesList.iterator(); iterator
					.hasNext();) {
				String connector = iterator.next();
				// The limit of 3 keeps the startup text "NON-LAZY, DISABLED" whole in res[2], even
				// though it contains a comma.
				String[] res = connector.split(",", 3);
				sb.append("<Service name=\"" + res[0] + "\" status=\"" + res[1]
						+ "\" startup=\"" + res[2] + "\"/>\n");
			}
			sb.append("</ServicesStatus>\n");
			return sb.toString();
		} else if (mode.equals(IResultRenderringMode.RenderModes.Html)) {
			StringBuffer sb = new StringBuffer();

			sb
					.append("<br><b>System Services</b> displays information about the all system's services<br>");

			sb.append("<table border=\"1\">");
			sb
					.append("<TR><TH>Service Name</TH><TH>Service Status</TH><TH>Startup Mode</TH></TR>");

			for (Iterator<String> iterator = servicesList.iterator(); iterator
					.hasNext();) {
				String connector = iterator.next();
				String[] res = connector.split(",", 3);
				sb.append("<TR>");
				sb.append("<TD>" + res[0] + "</TD>" + "<TD>" + res[1]
						+ "</TD>" + "<TD>" + res[2] + "</TD>");
				sb.append("</TR>");
			}
			sb.append("</table>");
			return sb.toString();
		} else if (mode.equals(IResultRenderringMode.RenderModes.details)) {
			StringBuffer sb = new StringBuffer();

			sb.append("System Services \n");

			for (Iterator<String> iterator = servicesList.iterator(); iterator
					.hasNext();) {
				String connector = iterator.next();
				String[] res = connector.split(",", 3);
				sb.append("Service Name: " + res[0] + "\n"
						+ "Service Status: " + res[1] + "\n" + "Startup Mode: "
						+ res[2] + "\n");
			}
			return sb.toString();
		}
		// Any other render mode gives null.
		return null;
	}

	public String getTestUID() {
		return "servicesResults";
	}

	protected void setResults(ServiceMonitor[] servicesList) {
		this.mm_services = servicesList;
	}
	
    /**
     * Private method provides verbal information dependent on service status
     */
    private String getStatusDescription(byte status) {
        // Codes not listed in the switch, such as 0 or 1, give "UNKNOWN".
        switch (status) {
        case 2:
            return "DEPLOYED";
        case 3:
            return "RESOLVED";
        case 4:
            return "LOADED";
        case 5:
            return "ACTIVE";
        default:
            return "UNKNOWN";
        }
    }

    /**
     * Private method provides verbal information dependent on service startup mode
     */
    private String getStartupDescription(byte mode) {
        // A startup code of 1 or any unlisted value gives "UNKNOWN".
        switch (mode) {
        case 0:
            return "LAZY";
        case 2:
            return "NON-LAZY";
        case 3:
            return "NON-LAZY, DISABLED";
        default:
            return "UNKNOWN";
        }
    }
}
