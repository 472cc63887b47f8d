/* Stand-in for the software deployment manager's archive packer (JarSAP): see JarSAPIF. */
package com.sap.sdm.ant.api;

/**
 * Creates archive packers.
 */
public class JarSAPFactory {

	private static final JarSAPFactory mm_instance = new JarSAPFactory();

	public static JarSAPFactory getInstance() {
		return mm_instance;
	}

	/**
	 * @param baseDir the folder a relative archive name and deploy descriptor are resolved against
	 */
	public JarSAPIF createJarSAP(String baseDir) {
		return new JarSAPIF(baseDir);
	}
}
