package com.sap.portal.prt.test;

import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.runtime.Portal;
import com.torberel.portal.prt.test.ITestResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class to store the result of a test.
 */
public class TestResult implements ITestResult {
	
	/** TestMode with no test*/
	public static int NO_TEST_MODE 			= 0;
	/** TestMode with services test*/
	public static int TEST_SERVICES_MODE 	= 1;

	/** TestMode with components test*/
	public static int TEST_COMPONENTS_MODE 	= 2;
	

	/**
	 * Stays at NO_TEST_MODE until setTestMode is called. Any int is accepted without a check.
	 */
	private int mm_testMode = NO_TEST_MODE;

/*****************************************************************************/
	
	private Document mm_doc;
	private File mm_ssFile = null;
	private TransformerFactory mm_transformerFactory;
	private DOMSource mm_domSource;
	private String[] mm_testNames;
	
	/**
	 * Starts at 1 until setTestCount is called.
	 */
	private int mm_testCount = 1;
	private String mm_XslParam;

	/**
	 * The document is built lazily, by getDocument or writeResult, whichever is called first.
	 */
	private boolean mm_ready = false;

	private void init() {
		DocumentBuilder db = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Portal.getLogger("debug_logger").warning(this, e, "Problem with parser configuration");
		}
			
		mm_doc = db.newDocument();
		// Every suite and test node is appended under this TESTPAGE root.
		Element rootElement = mm_doc.createElement("TESTPAGE");
		mm_doc.appendChild(rootElement);
		
		// The source wraps the same live document, so each write shows every node added so far.
		mm_domSource = new DOMSource(mm_doc);

		mm_transformerFactory = TransformerFactory.newInstance();
		mm_ready = true;
	}

	/**
	 * Sets a <code>int</code> to identify a test mode.
	 * 
	 * @param testMode The <code>int</code> value to be used.
	 * @see #NO_TEST_MODE
	 * @see #TEST_SERVICES_MODE
	 * @see #TEST_COMPONENTS_MODE
	 */
	public void setTestMode(int testMode) {
		mm_testMode = testMode;
	}

	/**
	 * Returns the test mode value.
	 * 
	 * @return The test mode value.
	 * @see #NO_TEST_MODE
	 * @see #TEST_SERVICES_MODE
	 * @see #TEST_COMPONENTS_MODE
	 */
	public int getTestMode() {
		return mm_testMode;
	}

	/**
	 * Uses a default stylesheet <code>xml/testmode.xsl</code>, located in the
	 * private resource path of <code>com.sap.portal.runtime.system.hooks.default</code>,
	 * for creation of an HTML version of the xml result.
	 */
	public void useDefaultStyleSheet() {
		String xslFileName = "testmode.xsl";
		String resPath = ResourceManager.getInstance().getPrivateResourcePath("com.sap.portal.runtime.system.hooks.default");
		// Example: a resource path "R" gives "R/xml/testmode.xsl", with the platform separator.
		String styleSheetFileName = resPath + File.separator + "xml" + File.separator + xslFileName;
		mm_ssFile = new File(styleSheetFileName);
	}

	/**
	 * Sets the given stylesheet for HTML rendering the xml result.
	 * @param styleSheetFile The file to be used as style sheet.
	 */
	public void setStyleSheet(File styleSheetFile) {
		mm_ssFile = styleSheetFile;
	}

	/**
	 * Returns the style sheet used for HTML rendering the xml result.
	 * @return The style sheet file or <code>null</code> if no style sheet has been set.
	 */
	public File getStyleSheet() {
		return mm_ssFile;
	}
	
	/**
	 * Writes the test result to the given <code>Writer</code>, transformed with
	 * the style sheet if one is set, otherwise as plain xml.
	 * @param writer The <code>Writer</code> to write the result to.
	 */
	public void writeResult(Writer writer) {
		StreamResult streamResult = new StreamResult(writer);

		// Writing before anything was recorded outputs only the empty root.
		if (!mm_ready) {
			init();
		}
		
		try {
			Transformer transformer;
			// Without a stylesheet an identity transformer is used, so the output is plain
			// indented XML.
			if (mm_ssFile == null) {
				transformer = mm_transformerFactory.newTransformer();
			} else {
				FileReader freader = new FileReader(mm_ssFile);
				try {
					StreamSource ss = new StreamSource(freader);
					// The stylesheet file is read and compiled again on every write.
					Templates templates = mm_transformerFactory.newTemplates(ss);
					transformer = templates.newTransformer();
				} finally {
					try {
						freader.close();
					} catch (IOException e) {
						Portal.getLogger("debug_logger").warning(e, "Could not close " + mm_ssFile);
					}
				}
			}
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(mm_domSource, streamResult);
		} catch (FileNotFoundException e) {
			Portal.getLogger("debug_logger").warning(e, "File " + mm_ssFile + " not found");
		} catch (TransformerConfigurationException e) {
			Portal.getLogger("debug_logger").warning(e, "Problem with transformer configuration");
		} catch (TransformerException e) {
			Portal.getLogger("debug_logger").warning(e, "Problem with transformer");
		}
		
	}

	/**
	 * Returns the string representation of this object.
	 */
	public String toString() {
		// Runs the full transformation on each call and gives the same text as toStringValue.
		StringWriter sw = new StringWriter();
		writeResult(sw);
		return sw.toString();
	}

	/**
	 * Returns the string representation of this object.
	 * 
	 * @return java.lang.String
	 */
	public String toStringValue() {
		StringWriter sw = new StringWriter();
		writeResult(sw);
		return sw.toString();
	}

	/* (non-Javadoc)
	 * @see com.torberel.portal.prt.test.ITestResult#setTestCount(int)
	 */
	public void setTestCount(int testCount) {
		mm_testCount = testCount;
	}

	/* (non-Javadoc)
	 * @see com.torberel.portal.prt.test.ITestResult#getTestCount()
	 */
	public int getTestCount() {
		return mm_testCount;
	}

	public void setTestNames(String[] testNames) {
		// Keeps the array reference as given, not a copy.
		mm_testNames = testNames;
		
		
	}

	public String[] getTestNames() {
		return mm_testNames;
	}

	/**
	 * Returns the result document, creating it on first access.
	 */
	public Document getDocument() {
		if (!mm_ready) {
			init();
		}
		return mm_doc;
	}

}
