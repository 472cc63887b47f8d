/*
 * Stand-in for the software deployment manager's archive packer (JarSAP), which writes a deployment
 * archive (SDA, EAR) from a folder. Layout written here: every file of the file set at its relative
 * path, plus META-INF/SAP_MANIFEST.MF in jar manifest form with the main attributes keyname,
 * keyvendor, keylocation, keycounter, softwaretype and deployfile. The deploy descriptor
 * (META-INF/sda-dd.xml) must be part of the file set.
 */
package com.sap.sdm.ant.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs one archive; set its properties, then call execute.
 */
public class JarSAPIF {

	static final String SAP_MANIFEST = "META-INF/SAP_MANIFEST.MF";

	private final File m_baseDir;
	private ComponentIF m_component;
	private String m_softwareType;
	private boolean m_compress;
	private String m_deployFile;
	private String m_jarFile;
	private File m_fileSetDir;

	JarSAPIF(String baseDir) {
		m_baseDir = new File(baseDir);
	}

	public ComponentIF createComponent() {
		m_component = new ComponentIF();
		return m_component;
	}

	public void setSoftwaretype(String softwareType) {
		m_softwareType = softwareType;
	}

	public void setCompress(String compress) {
		m_compress = Boolean.valueOf(compress).booleanValue();
	}

	public void setDeployfile(String deployFile) {
		m_deployFile = deployFile.replace(File.separatorChar, '/');
	}

	public void setJarfile(String jarFile) {
		m_jarFile = jarFile;
	}

	/**
	 * @param dir the folder whose files (all, recursively) go into the archive
	 */
	public void createANTFileSet(String dir) {
		m_fileSetDir = new File(dir);
	}

	/**
	 * Writes the archive.
	 */
	public void execute() throws JarSAPException {
		File jar = new File(m_jarFile);
		if (!jar.isAbsolute()) {
			jar = new File(m_baseDir, m_jarFile);
		}
		List<File> files = new ArrayList<File>();
		collect(m_fileSetDir, files);
		files.remove(jar.getAbsoluteFile());
		try {
			if (m_deployFile != null && !new File(m_fileSetDir, m_deployFile).isFile()) {
				throw new IOException("deploy descriptor " + m_deployFile + " not found in " + m_fileSetDir);
			}
			Manifest manifest = new Manifest();
			Attributes main = manifest.getMainAttributes();
			main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			if (m_component != null) {
				put(main, "keyname", m_component.m_name);
				put(main, "keyvendor", m_component.m_vendor);
				put(main, "keylocation", m_component.m_location);
				put(main, "keycounter", m_component.m_counter);
			}
			put(main, "softwaretype", m_softwareType);
			put(main, "deployfile", m_deployFile);
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
			try {
				zip.setLevel(m_compress ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
				zip.putNextEntry(new ZipEntry(SAP_MANIFEST));
				manifest.write(zip);
				String base = m_fileSetDir.getAbsolutePath() + File.separator;
				for (File file : files) {
					String name = file.getAbsolutePath().substring(base.length()).replace(File.separatorChar, '/');
					if (name.equals(SAP_MANIFEST)) {
						continue; // written anew above
					}
					zip.putNextEntry(new ZipEntry(name));
					InputStream in = new FileInputStream(file);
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
		} catch (IOException e) {
			throw new JarSAPException("could not write " + jar, e);
		}
	}

	private static void put(Attributes attributes, String name, String value) {
		if (value != null) {
			attributes.putValue(name, value);
		}
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				collect(children[i], files);
			} else {
				files.add(children[i].getAbsoluteFile());
			}
		}
	}
}
