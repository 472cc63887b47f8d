/*
 * Stand-in for the software-logistics reader of software deployment units. A deployment unit is a
 * zip archive with META-INF/SAP_MANIFEST.MF (jar manifest form, main attributes keyname, keyvendor,
 * keylocation, keycounter); it is an SDA when it also holds the deploy descriptor
 * META-INF/sda-dd.xml, otherwise (an SCA) a plain deployment unit.
 */
package com.sap.sl.util.sduread.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the kind and key of a deployment unit.
 */
public class SduReader {

	SduReader() {
	}

	/**
	 * @throws IOException if the file is no zip or has no META-INF/SAP_MANIFEST.MF
	 */
	public SduFile readFile(String path) throws IOException {
		ZipFile zip = new ZipFile(path);
		try {
			ZipEntry manifestEntry = zip.getEntry("META-INF/SAP_MANIFEST.MF");
			if (manifestEntry == null) {
				throw new IOException(path + " is no deployment unit: it has no META-INF/SAP_MANIFEST.MF");
			}
			InputStream in = zip.getInputStream(manifestEntry);
			Attributes main;
			try {
				main = new Manifest(in).getMainAttributes();
			} finally {
				in.close();
			}
			if (zip.getEntry("META-INF/sda-dd.xml") == null) {
				return new SduFile() {
				};
			}
			return new SdaFile(new DevelopmentComponentVersion(main.getValue("keyname"), main.getValue("keyvendor"),
					main.getValue("keylocation"), main.getValue("keycounter")));
		} finally {
			zip.close();
		}
	}
}
