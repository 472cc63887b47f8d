/*
 * Stand-in for the software-logistics archive writer (JarSL), which writes software component
 * archives (SCA). Layout written here: the added files at their archive names, plus
 * META-INF/SAP_MANIFEST.MF in jar manifest form: attributes of the archive as main attributes,
 * attributes of one entry in the manifest section named after that entry.
 */
package com.sap.sl.util.jarsl.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects files and manifest attributes of one archive, then writes it with create.
 */
public class JarSLIF {

	private final String m_jarFile;
	private final String m_rootDir;
	private final Map<String, File> m_files = new LinkedHashMap<String, File>();
	private final Manifest m_manifest = new Manifest();

	JarSLIF(String jarFile, String rootDir) {
		m_jarFile = jarFile;
		m_rootDir = rootDir;
		m_manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
	}

	/**
	 * Adds a file under the name archName; false (with a message in errors) if it cannot be read.
	 */
	public boolean addFile(String rootDir, String fileName, String archName, Vector errors) {
		String dir = rootDir.length() > 0 ? rootDir : m_rootDir;
		File file = dir.length() > 0 ? new File(dir, fileName) : new File(fileName);
		if (!file.isFile() || !file.canRead()) {
			errors.add("cannot read " + file);
			return false;
		}
		m_files.put(archName, file);
		return true;
	}

	/**
	 * Sets a manifest attribute of the archive (entry "") or of one entry; false if the name or
	 * value cannot stand in a manifest.
	 */
	public boolean writeAttribute(String entry, String name, String value) {
		if (value == null) {
			return false;
		}
		Attributes attributes = m_manifest.getMainAttributes();
		if (entry.length() > 0) {
			attributes = m_manifest.getAttributes(entry);
			if (attributes == null) {
				attributes = new Attributes();
				m_manifest.getEntries().put(entry, attributes);
			}
		}
		try {
			attributes.putValue(name, value);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Writes the archive; false (with a message in errors) if it fails.
	 * 
	 * @param pack whether the members are compressed
	 * @param autoDeploy not used by this stand-in
	 * @param writeManifest whether META-INF/SAP_MANIFEST.MF is written
	 */
	public boolean create(boolean pack, boolean autoDeploy, boolean writeManifest, Vector errors) {
		try {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(m_jarFile));
			try {
				zip.setLevel(pack ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
				if (writeManifest) {
					zip.putNextEntry(new ZipEntry("META-INF/SAP_MANIFEST.MF"));
					m_manifest.write(zip);
				}
				for (Map.Entry<String, File> file : m_files.entrySet()) {
					zip.putNextEntry(new ZipEntry(file.getKey()));
					InputStream in = new FileInputStream(file.getValue());
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							zip.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			errors.add("cannot write " + m_jarFile + ": " + e);
			return false;
		}
	}
}
