/* Stand-in for the software-logistics component version registry (CVers): see CVersFactoryIF. */
package com.sap.sl.util.cvers.api;

import com.sap.sl.util.components.api.ComponentElementIF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the registry file: one component a line, its fields separated by "|":
 * <code>kind|name|counter|applytime|scname|changenumber|projectname</code>, where kind is SC or DC, the apply time is
 * yyyyMMddHHmmss and an empty field is unset. Empty lines and lines starting with "#" are skipped.
 */
public class CVersManagerIF {

	private static final String[] FIELDS = { "name", "counter", "applytime", "scname", "changenumber", "projectname" };

	private final File m_file;

	CVersManagerIF(File file) {
		m_file = file;
	}

	/**
	 * @param kind "SC" or "DC"
	 * @return the components of that kind, in the order of the file
	 * @throws CVersAccessException if the registry file cannot be read
	 */
	public ComponentElementIF[] readCVers(String kind) throws CVersAccessException {
		List<String> lines;
		try {
			lines = Files.readAllLines(m_file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new CVersAccessException("Cannot read the component versions from " + m_file, e);
		}
		List<ComponentElementIF> result = new ArrayList<ComponentElementIF>();
		for (String line : lines) {
			String[] values = line.split("\\|", -1);
			if (values[0].trim().equals(kind)) {
				Map<String, String> attributes = new LinkedHashMap<String, String>();
				for (int i = 0; i < FIELDS.length && i + 1 < values.length; i++) {
					if (values[i + 1].trim().length() > 0) {
						attributes.put(FIELDS[i], values[i + 1].trim());
					}
				}
				result.add(new Component(attributes));
			}
		}
		return result.toArray(new ComponentElementIF[result.size()]);
	}

	private static class Component implements ComponentElementIF {
		private final Map<String, String> m_attributes;

		Component(Map<String, String> attributes) {
			m_attributes = attributes;
		}

		public String getName() {
			return m_attributes.get("name");
		}

		public String getCounter() {
			return m_attributes.get("counter");
		}

		public String getSCName() {
			return m_attributes.get("scname");
		}

		public String getApplyTime() {
			return m_attributes.get("applytime");
		}

		public String getChangeNumber() {
			return m_attributes.get("changenumber");
		}

		public String getProjectName() {
			return m_attributes.get("projectname");
		}

		public Map<String, String> getAttributes() {
			return Collections.unmodifiableMap(m_attributes);
		}
	}
}
