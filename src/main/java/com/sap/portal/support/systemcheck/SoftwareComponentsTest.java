/*
 * Reads installed software and development components through SystemInfoFactory and flattens each
 * one into a comma-joined record. Both lists are sorted case-insensitively and handed to a
 * SoftwareComponentsResults for rendering. The record layout built here is the one the result
 * class splits by position, and parameters play no part in the run.
 */
package com.sap.portal.support.systemcheck;

import com.sap.portal.support.test.AbstractSupportModuleTest;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;
import com.sap.portal.support.test.TestParameter;
import com.sap.sl.util.components.api.ComponentElementIF;

import java.util.Collections;
import java.util.LinkedList;

public class SoftwareComponentsTest extends AbstractSupportModuleTest {

	public SoftwareComponentsTest(String id) {
		super(id);
	}

	public ITestResult doFix() throws UnsupportedOperationException {
		return null;
	}

	public ITestResult doTest(ITestParameter[] params) {

		LinkedList<String> scas = new LinkedList<String>();
		LinkedList<String> sdas = new LinkedList<String>();

		SystemInfoFactory systemInfoFactory = new SystemInfoFactory();
		SystemInfo system = systemInfoFactory.getSystemInfo();

		ComponentElementIF[] softwareComponents = system.getSoftwareComponents();
		if (softwareComponents != null) {
			for (int c = 0; c < softwareComponents.length; c++) {
				ComponentElementIF component = softwareComponents[c];
				// getCounter fills the version field; a null value from any getter becomes the
				// text "null".
				scas.add(component.getName() + "," + component.getCounter() + "," + component.getApplyTime());
			}
		}
		ComponentElementIF[] developmentComponents = system.getDevelopmentComponents();
		if (developmentComponents != null) {
			int componentsSize = developmentComponents.length;
			for (int c = 0; c < componentsSize; c++) {
				ComponentElementIF component = developmentComponents[c];
				sdas.add(component.getName() + "," + component.getCounter() + "," + component.getApplyTime() + ","+ component.getChangeNumber()+ ","+component.getProjectName());
			}
		}

		// Because each record starts with the component name, this sorts by name and replaces the
		// SC-name grouping that SystemInfo applied to development components.
		Collections.sort(scas, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(sdas, String.CASE_INSENSITIVE_ORDER);

		SoftwareComponentsResults res = new SoftwareComponentsResults();
		res.setResults(scas, sdas);

		return res;
	}

	public ITestResult doTest(String[] params) {
		// The string arguments are ignored; the run is delegated with an empty parameter array.
		return doTest(new TestParameter[0]);
	}
}
