/* Stand-in for the software-logistics component model: creates component elements. */
package com.sap.sl.util.components.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates component elements.
 */
public class ComponentFactoryIF {

	private static final ComponentFactoryIF mm_instance = new ComponentFactoryIF();

	private static final String[] ATTRIBUTES = { "vendor", "name", "componenttype", "subsystem", "location", "counter",
			"trcsvendor", "trcsname", "trcsversion", "trcslevel", "trcspatchlevel", "trcsfixname", "trcsfixtext",
			"trcsfixversion", "trcsfixlevel", "trcsfixsupportpackage", "trcsfixtype", "trcsfixtextprivate",
			"trcsfixversionprivate", "trcsfixlevelprivate", "trcsfixsupportpackageprivate", "origSC" };

	public static ComponentFactoryIF getInstance() {
		return mm_instance;
	}

	/**
	 * The arguments in the order of the attribute names above; null ones are left unset.
	 */
	public ComponentElementIF createComponentElement(String vendor, String name, String componentType,
			String subsystem, String location, String counter, String trcsVendor, String trcsName,
			String trcsVersion, String trcsLevel, String trcsPatchLevel, String trcsFixName, String trcsFixText,
			String trcsFixVersion, String trcsFixLevel, String trcsFixSupportPackage, String trcsFixType,
			String trcsFixTextPrivate, String trcsFixVersionPrivate, String trcsFixLevelPrivate,
			String trcsFixSupportPackagePrivate, String origSC) {
		String[] values = { vendor, name, componentType, subsystem, location, counter, trcsVendor, trcsName,
				trcsVersion, trcsLevel, trcsPatchLevel, trcsFixName, trcsFixText, trcsFixVersion, trcsFixLevel,
				trcsFixSupportPackage, trcsFixType, trcsFixTextPrivate, trcsFixVersionPrivate, trcsFixLevelPrivate,
				trcsFixSupportPackagePrivate, origSC };
		final Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				attributes.put(ATTRIBUTES[i], values[i]);
			}
		}
		return new ComponentElementIF() {
			public String getName() {
				return attributes.get("name");
			}

			public String getCounter() {
				return attributes.get("counter");
			}

			public String getSCName() {
				return attributes.get("trcsname");
			}

			public String getApplyTime() {
				return attributes.get("applytime");
			}

			public String getChangeNumber() {
				return attributes.get("changenumber");
			}

			public String getProjectName() {
				return attributes.get("projectname");
			}

			public Map<String, String> getAttributes() {
				return Collections.unmodifiableMap(attributes);
			}
		};
	}
}
