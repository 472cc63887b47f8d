/* Stand-in for the software-logistics archive writer (JarSL): see JarSLIF. */
package com.sap.sl.util.jarsl.api;

/**
 * Creates archive writers.
 */
public class JarSLFactory {

	private static final JarSLFactory mm_instance = new JarSLFactory();

	public static JarSLFactory getInstance() {
		return mm_instance;
	}

	/**
	 * @param jarFile the archive to write
	 * @param rootDir the folder relative file names are resolved against ("" for none)
	 */
	public JarSLIF createJarSL(String jarFile, String rootDir) {
		return new JarSLIF(jarFile, rootDir);
	}
}
