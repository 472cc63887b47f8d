package com.sap.portal.prt.parmigration;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * migrator of portalapp.xml files: adds the
 * <property name="twophaseinit" value="auto"/> property to each service-config tag
 */
class PortalappMigrator {
	
	private final static String SERVICE_CONFIG = "<service-config>";
	
	private final static String PROPETY_TWO_PHASE_INIT = "<property name=\"twophaseinit\" value=\"auto\"/>";
	
	private final static String OPEN_TAG = "<";

	/**
	 * Migrates the portalapp.xml file delivered by the input stream and writes the new file into the output stream
	 * @param inputStream
	 * @param outputStream
	 * @throws IOException
	 */
	public static void migratePortalappXml (InputStream inputStream, OutputStream outputStream) throws IOException {

		// read file content
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int readCount = 0;

		// The whole file is held in memory. A read that returns 0 or -1 ends the loop.
		while ((readCount = inputStream.read(bytes)) > 0) {
			buffer.write(bytes,0,readCount);
		}

		// Text is decoded here, and encoded again on output, with the platform default charset.
		String content = buffer.toString();

		// normalize - start to read from first tag 
		int start = content.indexOf(OPEN_TAG);
		// Drops anything before the first '<', such as leading whitespace. If there is no '<' at
		// all, the content is kept as is.
		if (start > 0) {
			// this means that some data came before the first tag, so we need to read to string from the index of the first tag
			content = content.substring(start);
		}


		// Only the exact text "<service-config>" matches; a tag with attributes or other spacing
		// is left alone. Example: "<service-config><x/>" becomes "<service-config> <property
		// name="twophaseinit" value="auto"/><x/>".
		int serviceConfigIndex = content.indexOf(SERVICE_CONFIG);
		while (serviceConfigIndex != -1) {
			String before = content.substring(0, serviceConfigIndex + SERVICE_CONFIG.length());
			String after = content.substring(serviceConfigIndex + SERVICE_CONFIG.length());

			StringBuffer sb = new StringBuffer(content.length() + PROPETY_TWO_PHASE_INIT.length() + 1);
			sb.append(before);
			sb.append(" ");
			sb.append(PROPETY_TWO_PHASE_INIT);
			sb.append(after);

			content = sb.toString();

			// get next occurence
			serviceConfigIndex = content.indexOf(SERVICE_CONFIG, serviceConfigIndex + SERVICE_CONFIG.length());
		}

		outputStream.write(content.getBytes());
	}
	
	/**
	 * reads a portalapp.xml path from the console and writes the migrated file next to it
	 * @param args
	 */
	public static void main(String[] args)
	{
		System.out.println("Enter path to a portalapp.xml and press enter\n");
		System.out.print(">>");
		String input = "";
		BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );
		try {
			input = reader.readLine();
			FileInputStream inputFile = new FileInputStream(input);
			try {
				// The output goes next to the input, named "<input>.mig.xml".
				FileOutputStream outputFile = new FileOutputStream(input+".mig.xml");
				try {
					migratePortalappXml(inputFile, outputFile);
				} finally {
					outputFile.close();
				}
			} finally {
				inputFile.close();
			}
			System.out.println("Finish migrating the file: " + input +"\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
