/*
 * Builds the fixed deployment descriptors for converted archives as in-memory XML. Each builder
 * appends markup to a StringBuffer, encodes it and returns a ByteArrayOutputStream that can be
 * written into an archive entry. The web, application and engine builders first pass the given
 * file name through cutPath, which keeps only its last backslash-separated segment. In the web and
 * application builders, that short name then serves as description, display name, module URI and
 * context root.
 */
package com.sap.portal.prt.parmigration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class DescriptorBuilder {
	
	final static int WEB= 1;
	final static int APPLICATION= 2;
	final static int APPLICATION_J2EE_ENGINE = 3;
	final static int SDA_DD = 5; 
	
	/**
	 *creates web.xml file for war file
	 * @param warFilename war file path
	 * @return web.xml as OutputStream
	 */
	static ByteArrayOutputStream createWebXml(String warFilename) throws IOException{
		//cut the full path
		warFilename = cutPath(warFilename);
		
		StringBuffer sb = new StringBuffer();
				
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<web-app version=\"2.4\" xmlns=\"http://java.sun.com/xml/ns/j2ee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd\">");
		sb.append("<description>");
		sb.append(warFilename );
		sb.append("  war");
		sb.append("</description>");
		sb.append("<display-name>");
		sb.append(warFilename );
		sb.append("</display-name>");
		// The session timeout is fixed at 15 minutes for every generated web.xml.
		sb.append("<session-config><session-timeout>15</session-timeout></session-config>");
		sb.append("</web-app>");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String s = sb.toString();
		// Bytes are encoded as UTF-8 to match the XML declaration.
		bytes.write(s.getBytes("UTF-8"));
		return bytes;
	}
	
	/**
	 * creates application.xml file for ear file
	 * @param earFilename
	 * @return application.xml as ByteArrayOutputStream
	 * @throws IOException
	 */ 
	static ByteArrayOutputStream createApllicationXml(String earFilename) throws IOException{
		//cut the full path
		earFilename = cutPath(earFilename);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" xmlns:j2ee=\"http://java.sun.com/xml/ns/j2ee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/application_1_4.xsd\" version=\"1.4\">");
		sb.append("<description>");
		sb.append(earFilename);
		sb.append("  ear");
		sb.append("</description>");
		sb.append("<display-name>");
		sb.append(earFilename);
		sb.append("</display-name>");
		// The single web module's URI is the name followed by ".war" and a space, and its context
		// root is the bare name. For example, C:\out\myapp gives web-uri "myapp.war " and context
		// root "myapp".
		sb.append("<module> <web> <web-uri>");
		sb.append(earFilename);
		sb.append(".war ");
		sb.append("</web-uri>");
		sb.append("<context-root>");
		sb.append(earFilename);
		sb.append("</context-root>");
		sb.append(" </web>");
		sb.append(" </module>");
		sb.append(" </application>");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String s = sb.toString();
		bytes.write(s.getBytes("UTF-8"));
		return bytes;
	}
	
	/**
	 * 
	 * @param earFilename data with ear file name
	 * @param provider data with provider name of the deployed portal application
	 * @return application-j2ee-engine.xml as OutputStream
	 * @throws IOException
	 */
	static ByteArrayOutputStream createApplicationJ2eeEngineXml(String earFilename, String provider, boolean startUp, boolean failOverEnable, List additionalModules) throws IOException {
//		cut the full path
		earFilename = cutPath(earFilename);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<!DOCTYPE application-j2ee-engine SYSTEM 'application-j2ee-engine.dtd'>");
		sb.append("<application-j2ee-engine>");
		sb.append("<provider-name>");
		sb.append(provider);
		sb.append("</provider-name>");
		// Each flag adds its element only when true; when both are set, fail-over-enable comes
		// before start-up.
		if (failOverEnable){
			sb.append("<fail-over-enable mode=\"on_request\" />");
		}
		if (startUp){
			sb.append("<start-up mode=\"always\"/>");
		}
			
		// A null or empty list adds no modules-additional block. Every element must be a File, and
		// only its name, without the directory, becomes the entry name, each with container type
		// ConfigFwkContainer.
		if (additionalModules != null && additionalModules.size() > 0) {
				sb.append("<modules-additional>");  
				Iterator modules = additionalModules.iterator();
				while (modules.hasNext()) {  
					File element = (File) modules.next();
					sb.append("<module>"); 
					sb.append("<entry-name>" + element.getName() + "</entry-name>"); 
					sb.append("<container-type>ConfigFwkContainer</container-type>"); 
					sb.append("</module>"); 
				}					 
				sb.append("</modules-additional>");
		}
		sb.append("</application-j2ee-engine>");
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String s = sb.toString();
		bytes.write(s.getBytes("UTF-8"));
		
		return bytes;
	}
		
	/**
	 * create the SDA deployment descriptor. 
	 * necessary for the java convertor.
	 * @return sdadd.xml as ByteArrayOutputString
	 * @throws IOException
	 */ 
	static ByteArrayOutputStream createSdaDD(String earFilename) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" ?>");
		sb.append("<SDA><SoftwareType>J2EE</SoftwareType>");
		sb.append("<engine-deployment-descriptor version=\"2.0\"/>");
		sb.append("</SDA>");
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
		// Uses the platform default charset, unlike the explicit UTF-8 of the other builders; the
		// fixed text is ASCII only.
		bytes.write(sb.toString().getBytes());
		
		return bytes;
	}
		
	private static String cutPath(String fullPath){
		// Only backslash counts as a separator. With none, lastIndexOf gives -1 and substring(0)
		// returns the whole string, so "dir/app" comes back unchanged while "C:\dir\app" becomes
		// "app".
		int location = fullPath.lastIndexOf("\\");
		return fullPath.substring(location + 1, fullPath.length());
	}

}
