/*
 * Holds the comma-joined component records built by SoftwareComponentsTest and renders them as XML
 * elements, HTML tables or plain text, depending on the requested mode. setResults must run before
 * getRenderedResult, since both lists start out null and each rendering mode iterates them. Each
 * record is split on commas by position, so field order must match the order used when the records
 * were built.
 */
package com.sap.portal.support.systemcheck;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.test.ITestResult;

import java.util.Iterator;
import java.util.LinkedList;

public class SoftwareComponentsResults implements ITestResult {
	/**
	 * Each entry is name,version,applyTime; entries in the list below add change number and
	 * project as fourth and fifth fields.
	 */
	LinkedList<String> mm_scaResults = null;
	LinkedList<String> mm_sdaResults = null;

	public SoftwareComponentsResults() {
	}

	public String getAdditionalInformation() {
		return null;
	}

	public String getRenderedResult(IResultRenderringMode.RenderModes mode) {
		if (mode == IResultRenderringMode.RenderModes.xml) {
			StringBuffer sb = new StringBuffer();
			sb.append("<SoftwareComponents>\n");
			// The applied stamp is written raw here, while the HTML and details modes reformat it
			// through changeDateFormat.
			for(Iterator<String> iterator = mm_scaResults.iterator(); iterator.hasNext();){
				String sc = iterator.next();
				String res[] = sc.split(","); 
				sb.append("<SC name=\"" + res[0] + "\" version=\"" + res[1] + "\" applied=\"" + res[2] + "\"/>\n");
			}
			sb.append("</SoftwareComponents>\n");
			
			sb.append("<DevelopmentComponents>\n");
			for(Iterator<String> iterator = mm_sdaResults.iterator(); iterator.hasNext();){
				String dc = iterator.next();
				String res[] = dc.split(","); 
				sb.append("<DC name=\"" + res[0] + "\" version=\"" + res[1] + "\" applied=\"" + res[2] + "\" changelist=\"" + res[3] + "\" project=\"" + res[4] + "\"/>\n");
			}	
			sb.append("</DevelopmentComponents>\n");
		
			return sb.toString();
		} else if (mode.equals(IResultRenderringMode.RenderModes.Html)) {
			StringBuffer sb = new StringBuffer();
			// An empty list skips its heading and table entirely, so the HTML result can be an
			// empty string.
			if(!mm_scaResults.isEmpty()){
				sb.append("<br><b>Software Components</b><br>");
				sb.append("<table border=\"1\">");
				sb.append("<TR><TH>Name</TH><TH>Version</TH><TH>Applied</TH></TR>");
				for(Iterator<String> iterator = mm_scaResults.iterator(); iterator.hasNext();){
					String sc = iterator.next();
					String res[] = sc.split(",");
					sb.append("<TR><TD>" + res[0] + "</TD><TD>" + res[1] + "</TD><TD>" + changeDateFormat(res[2]) + "</TD></TR>");
				}
				sb.append("</table>");
			}
			if(!mm_sdaResults.isEmpty()){
				sb.append("<br><b>Development Components</b><br>");
				sb.append("<table border=\"1\">");
				sb.append("<TR><TH>Name</TH><TH>Version</TH><TH>Applied</TH><TH>Change Number</TH><TH>Project</TH></TR>");
				for(Iterator<String> iterator = mm_sdaResults.iterator(); iterator.hasNext();){
					String dc = iterator.next();
					String res[] = dc.split(",");
					// A null change number or project was concatenated into the record as the text
					// "null", so it is shown as a dash instead.
					res[3] = res[3].equals("null") ? "-": res[3];
					res[4] = res[4].equals("null") ? "-": res[4];
					sb.append("<TR><TD>" + res[0] + "</TD><TD>" + res[1] + "</TD><TD>" + changeDateFormat(res[2]) + "</TD><TD>" + res[3] + "</TD><TD>" + res[4] + "</TD></TR>");
				}
				sb.append("</table>");
			}
			return sb.toString();
		} else if (mode.equals(IResultRenderringMode.RenderModes.details)) {
			StringBuffer sb = new StringBuffer();
			sb.append("Software Components:\n>");
			for(Iterator<String> iterator = mm_scaResults.iterator(); iterator.hasNext();){
				String sc = iterator.next();
				String res[] = sc.split(",");
				sb.append("SC Name: " + res[0] + " Version: " + res[1] + " Applied: " + changeDateFormat(res[2]) + " \n");
			}
			sb.append("Development Components:\n>");
			for(Iterator<String> iterator = mm_sdaResults.iterator(); iterator.hasNext();){
				String dc = iterator.next();
				String res[] = dc.split(",");
				sb.append("DC Name: " + res[0] + " Version: " + res[1] + " Applied: " + changeDateFormat(res[2]) + " Change Number: " + res[3] + " Project: " + res[4] + " \n");
			}
			return sb.toString();

		} else {
			// Any mode other than xml, Html or details yields null.
			return null;
		}
	}

	public String getTestUID() {
		return "softwareComponentsTest";
	}

	/**
	 * Stores the lists by reference, so later changes to them by the caller show up in the
	 * rendered output.
	 */
	protected void setResults(LinkedList<String> sca, LinkedList<String> sda) {
		mm_scaResults = sca;
		mm_sdaResults = sda;
	}

	// Turns a yyyyMMddHHmmss stamp into "dd/MM/yyyy HH:mm:ss"
	private String changeDateFormat(String rawDate){
		
		// Needs at least 14 characters: for 12345678901234 the date part gives 78/56/1234 and the
		// time part 90:12:34; characters past the fourteenth are dropped, and shorter input throws
		// StringIndexOutOfBoundsException.
		String date = rawDate.substring(0,8);
		date = date.substring(6,8) + "/" + date.substring(4,6) + "/" + date.substring(0,4); 
		String time = rawDate.substring(8,rawDate.length());
		time = time.substring(0,2) + ":" + time.substring(2,4) + ":" + time.substring(4,6);
		return date + " " + time;		
	}
}
