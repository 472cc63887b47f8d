package com.sap.portal.support.datacollector;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.frwk.SupportLogger;
import com.sap.portal.support.service.SupportServiceFrame;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.runtime.PortalRuntime;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;

/**
 * Portal component that runs the Data Collector and shows the results of the
 * data collection support modules as an HTML page.
 * 
 */
public class DCExecuter extends AbstractPortalComponent{

	/**
	 * Replaced on every request by the service looked up at that time.
	 */
	private static IDataCollector mm_dataCollector;

	public void doContent(IPortalComponentRequest request,
			IPortalComponentResponse response) {
		mm_dataCollector = (IDataCollector) PortalRuntime.getRuntimeResources()
				.getService(
						"com.sap.portal.supportability.tools.DataCollector");
		// This writes the XML results file; its returned XML is not used, and the page below is
		// built by invoking each module separately in HTML mode.
		mm_dataCollector.collect();
		response.write(collectInHtmlMode());
	}

	/**
	 * collect data and render it in a viewable HTML page.
	 * @return String represent the collected data in HTML format.
	 */
	private String collectInHtmlMode() {
		String tags[] = { "datacollector" };
		String[] ids = SupportServiceFrame.getInstance().querySupportModules(tags);
		StringBuffer testsResults = new StringBuffer();
		testsResults.append("<b><font size='6'>DCExecuter</b><br></font><br>");
		// An exception from any module discards the output of every module, so the page body is
		// then an empty string.
		try {
			for (int i = 0; i < ids.length; i++) {
				String result = SupportServiceFrame.getInstance().invokeSupportModule(
						ids[i], IResultRenderringMode.RenderModes.Html, null);
				testsResults.append(result == null ? "" : result);
			}
			return testsResults.toString();
		} catch (InstanceNotFoundException e) {
			SupportLogger.getInstance().traceT(100, e.getMessage(), e);
		} catch (MBeanException e) {
			SupportLogger.getInstance().traceT(100, e.getMessage(), e);
		}
		return "";
	}

}
