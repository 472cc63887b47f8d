/*
 * Holds the application list produced by ApplicationsTest and renders it as XML, an HTML table or
 * plain details text. Rendering depends on setResults having been called first, because both lists
 * start as null and are iterated without a check.
 */
package com.sap.portal.support.systemcheck;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.test.ITestResult;

import java.util.Iterator;
import java.util.LinkedList;

public class ApplicationsResults implements ITestResult {
	
	
	/**
	 * Each entry has the form "name,status,STARTUP", for example "app1,STARTED,ALWAYS". Entries
	 * arrive already sorted from ApplicationsTest.
	 */
	LinkedList<String> mm_results = null;
	LinkedList<String> mm_appsWithBadStatus = null;
	
	public String getAdditionalInformation() {
		
		return "Checks the status of all the appliactions";
	}


	public String getRenderedResult(IResultRenderringMode.RenderModes mode) {

		// In XML, the not-started applications are listed first, followed by every application.
		if (mode == IResultRenderringMode.RenderModes.xml){
			StringBuffer sb = new StringBuffer();
			sb.append("<ApplicationsStatus>\n");
			for (Iterator<String> iterator = mm_appsWithBadStatus.iterator(); iterator
					.hasNext();) {
				String app = iterator.next();
				sb.append("<ApplicationNotStarted name=\"" + app + "\"/>\n");
			}
			for (Iterator<String> iterator = mm_results.iterator(); iterator.hasNext();) {
				String appResult = iterator.next();
				// A split with no limit yields res[0] as the name, res[1] as the status and res[2]
				// as the startup mode.
				String[] res = appResult.split(",");
				sb.append("<Application name=\"" + res[0]
				          + "\" status=\"" + res[1] + "\" startup=\"" + res[2] + "\"/>\n");
			}
			sb.append("</ApplicationsStatus>\n");
			return sb.toString();
		} else if (mode.equals(IResultRenderringMode.RenderModes.Html)) {
			StringBuffer sb = new StringBuffer();

			sb
					.append("<br><b>Applications Status</b> displays all the application and their current status<br>");

			// The warning and its list appear only when at least one application was flagged.
			if (!mm_appsWithBadStatus.isEmpty()){
				sb.append("Notice that the following application have startup mode \"always\" but they aren't started<br>");

				for (Iterator<String> iterator = mm_appsWithBadStatus.iterator(); iterator
						.hasNext();) {
					String app = iterator.next();
					sb.append(app + " <br>");
				}
			}
			
			sb.append("<table border=\"1\">");
			sb.append("<TR><TH>Application Name</TH><TH>Application Status</TH><TH>Startup Mode</TH></TR>");

			for (Iterator<String> iterator = mm_results.iterator(); iterator.hasNext();) {
				String appResult = iterator.next();
				String[] res = appResult.split(",");
				sb.append("<TR>");
				sb.append("<TD>" + res[0]
						+ "</TD>" + "<TD>"
						+ res[1] + "</TD>" + "<TD>"
						+ res[2] + "</TD>");
				sb.append("</TR>");
			}
			sb.append("</table>");
			return sb.toString();
		} else if (mode.equals(IResultRenderringMode.RenderModes.details)) {
			StringBuffer sb = new StringBuffer();

			sb.append("ApplicationsStatus\n>");

			// Details entries are appended with no separator between them.
			for (Iterator<String> iterator = mm_results.iterator(); iterator.hasNext();) {
				String appResult = iterator.next();
				String[] res = appResult.split(",");
				sb.append("Application Name: " + res[0]
						+" Status: "  + res[1] + " startup mode: " + res[2]);
			}
			return sb.toString();
		}
		// Any other render mode gives null.
		return null;
	}

	public String getTestUID() {
		return "applicationsResults";
	}
	
	protected void setResults(LinkedList<String> applicationStatuses, LinkedList<String> appsBadStatus){
		this.mm_results = applicationStatuses;
		this.mm_appsWithBadStatus = appsBadStatus;
	}

}
