package com.sap.portal.prt.parmigration.ep5;

import com.sap.portal.prt.parmigration.MigrationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A class that represents a EP6 descriptor (portalapp.xml) in memory. The document can be builded from a EP5
 * descriptor and then transformed and returned wherever needed. This class relies on several other
 * classes that are used to extract the informations from the initial EP5 descriptor.<br>
 * Its main role is to build a global configuration node that will be used in translation.
 * 
 * 
 */
class DescriptorBuilder {

  final static String DEFAULT_ENCODING = "UTF-8";
  /**
   * Used by the one-argument saveAs; UTF-8 output needs the two-argument form with
   * DEFAULT_ENCODING.
   */
  final static String LATIN1_ENCODING = "ISO-8859-1";

  // /////////////////////////////////////////////////
  // EP5 Constants

  final static String CONFIG_KEY_MODE = "mode";
  final static String CONFIG_KEY_DELEGATE = "delegate";

  final static String PROFILE_KEY_SHARINGREF = "SharingReference";
  final static String PROFILE_KEY_PRIVATESHARINGREF = "PrivateSharingReference";
  final static String PROFILE_KEY_CLASSLOADINGPOLICY = "ClassLoadingPolicy";
  /**
   * Written as the ClassLoadingPolicy value into every application-config built by this class.
   */
  final static String CLASSLOADINGPOLICY_NONTRANSITIVE = "5.0";
  final static String CLASSLOADINGPOLICY_COREACCESSINAPI = "CoreAccessInAPI";
  final static String CLASSLOADINGPOLICY_TESTINGCOREACCESS = "CoreAccessForTesting";
  final static String PROFILE_KEY_SECURITY_ZONE = "SecurityZone";
  final static String DEFAULT_SECURITY_ZONE_VALUE = "com.sap.portal.ep50/ep50_safety";
  final static String PROFILE_KEY_DEPLOYMENTPOLICY = "DeploymentPolicy";
  final static String DEPLOYMENTPOLICY_50 = "5.0";
  final static String PROFILE_KEY_AUTHENTICATIONPOLICY = "AuthenticationPolicy";
  final static String AUTHENTICATIONPOLICY_50 = "5.0";

  final static String PROFILE_KEY_SERVICESREF = "ServicesReference";
  final static String PROFILE_SHARING_SYSTEM = "system";
  final static String PROFILE_KEY_SHARINGACCESS = "SharingAccess";
  final static String PROFILE_SHARING_SHARED = "shared";
  final static String PROFILE_KEY_RELEASABLE = "releasable";
  final static String PROFILE_KEY_SYSTEM = "system";
  final static String PROFILE_KEY_LOADONSTARTUP = "startup";

  // //////////////////////////////////////////////////
  // XML tag and attribute names
  final static String TAG_APPLICATION = "application";
  final static String TAG_APPLICATIONCONFIG = "application-config";
  final static String DTD_FILENAME = "portalapp.dtd";

  final static String TAG_COMPONENTS = "components";
  final static String TAG_COMPONENT = "component";
  final static String TAG_COMPONENTCONFIG = "component-config";
  final static String TAG_COMPONENTPROFILE = "component-profile";
  final static String ATTR_COMPONENTNAME = "name";
  final static String ATTR_COMPONENTNAME_DEFAULTVALUE = "default";

  final static String TAG_SERVICES = "services";
  final static String TAG_SERVICE = "service";
  final static String TAG_SERVICECONFIG = "service-config";
  final static String TAG_SERVICEPROFILE = "service-profile";
  final static String ATTR_SERVIVENAME = "name";
  final static String ATTR_SERVICEALIAS = "alias";
  final static String ATTR_SERVIVEDEFAULTNAME = "default";

  final static String TAG_REGISTRY = "registry";
  final static String TAG_ENTRY = "entry";
  final static String ATTR_ENTRYPATH = "path";
  final static String ATTR_ENTRYAPPNAME = "application-name";
  final static String ATTR_ENTRYNAME = "name";
  final static String ATTR_ENTRYTYPE = "type";
  final static String ATTR_ENTRYREBIND = "rebind";

  final static String TAG_PROPERTY = "property";
  final static String ATTR_PROPERTY_NAME = "name";
  final static String ATTR_PROPERTY_VALUE = "value";
  final static String ATTR_APPLICATIONALIAS = "alias";

  // //////////////////////////////////////////////////
  // xml generated messages
  final static String WARNING_GENERATED_CONTENT = "THIS FILE IS A COPY OF THE ORIGINAL VERSION STORED IN THE PCD. PLEASE DO NOT CHANGE IT!";

  /**
   * Format codes kept by setOriginalFormat. 0 (EP60_ARCHIVE) is the start value until an EP5
   * component or service is added.
   */
  final static int EP50_PARFILE = 1;
  final static int EP50_ZARFILE = 2;
  final static int EP60_ARCHIVE = 0;

  // /////////////////////////////////////////////////
  // Member attributes
  private String mm_applicationName;
  /**
   * Set once through setDocument. It stays null when building the skeleton fails, and then saveAs
   * and addWarning do nothing.
   */
  private Document mm_document = null;
  private String mm_dtd = null;
  private int mm_originalFormat = EP60_ARCHIVE;

  Element mm_applicationConfigNode = null;
  Element mm_componentsNode = null;
  Element mm_servicesNode = null;

  /**
   * Constructor
   * 
   * @param xApplicationName
   *          the name of the application the descriptor applies to
   */
  DescriptorBuilder(String xApplicationName) {
    mm_applicationName = xApplicationName;
    // The skeleton is built here so the add methods can append to the components, services and
    // application-config nodes at once.
    buildSkeletonStructureEP50();
  }

  /** not supported, always throws an UnsupportedOperationException */
  Document load(InputStream xIs) {
    throw new UnsupportedOperationException("[DescriptorBuilder.load] Operation not supported in that context");
  }

  void addEP50Component(String xSubName, InputStream xIs) {
    ProfileEP50 profile = new ProfileEP50(xIs);

    Document xDocument = getDocument();

    Element componentNode = xDocument.createElement(TAG_COMPONENT);
    componentNode.setAttribute("name", xSubName);
    Element configNode = xDocument.createElement(TAG_COMPONENTCONFIG);
    Element profileNode = xDocument.createElement(TAG_COMPONENTPROFILE);

    // Config comes before profile inside each component element.
    componentNode.appendChild(configNode);
    componentNode.appendChild(profileNode);

    profile.toEP60Config(xDocument, configNode);
    profile.toEP60Profile(xDocument, profileNode);

    // Every component gets a SecurityZone with the default value. It is appended after whatever
    // toEP60Config wrote, so it is the last config entry.
    Element propertyNode = xDocument.createElement("property");
    propertyNode.setAttribute("name", "SecurityZone");
    propertyNode.setAttribute("value", DEFAULT_SECURITY_ZONE_VALUE);
    configNode.appendChild(propertyNode);

    mm_componentsNode.appendChild(componentNode);

    // The last add call decides the format: a component sets EP50_PARFILE, a service sets
    // EP50_ZARFILE.
    setOriginalFormat(EP50_PARFILE);
    // Only the component named exactly "default" (case-sensitive) adds application-level config.
    if (xSubName.equals("default")) {
      profile.toEP60ApplicationConfig(xDocument, mm_applicationConfigNode);
    }
  }

  void addEP50Service(InputStream xIs) throws MigrationException {
    ServiceConfigEP50 serviceConfig = new ServiceConfigEP50(xIs);
    Document xDocument = getDocument();

    Element serviceNode = xDocument.createElement(TAG_SERVICE);
    Element configNode = xDocument.createElement(TAG_SERVICECONFIG);
    serviceNode.appendChild(configNode);

    // The format is set before toEP60. If toEP60 throws, the format has already changed but the
    // service node is not appended.
    setOriginalFormat(EP50_ZARFILE);
    // The service element gets no name attribute here. toEP60 may also write into the shared
    // application-config node.
    serviceConfig.toEP60(xDocument, configNode, mm_applicationConfigNode);

    mm_servicesNode.appendChild(serviceNode);
  }

  /**
   * Only marks the format and returns this so calls can be chained.
   */
  DescriptorBuilder setEP50DefaultServiceProperties() {
    setOriginalFormat(EP50_ZARFILE);
    return this;
  }

  // ////////////////////////////////////////////////////
  // Document construction

  /**
   * Build the og configuration, component and services nodes, and add entries related to class loading
   */
  private void buildSkeletonStructureEP50() {

    DocumentBuilder db = null;
    Document xDocument;

    try {
      DocumentBuilderFactory xDocBuilderFactory = getDocumentBuilderFactory();
      DocumentBuilder xDocBuilder = xDocBuilderFactory.newDocumentBuilder();
      xDocument = xDocBuilder.newDocument();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
      // Returns without setDocument, so the document and the three node fields stay null.
      return;
    }

    Element rootElement = xDocument.createElement(TAG_APPLICATION);
    xDocument.appendChild(rootElement);

    // Filled with the three policy properties before it is attached to the root.
    mm_applicationConfigNode = xDocument.createElement(TAG_APPLICATIONCONFIG);

    // ////////////////////////////////////////////////////////////
    // Create general configuration fragment dealing with global class loading perimeters
    Element propertyNode = xDocument.createElement(TAG_PROPERTY);
    propertyNode.setAttribute(ATTR_PROPERTY_NAME, PROFILE_KEY_CLASSLOADINGPOLICY);
    propertyNode.setAttribute(ATTR_PROPERTY_VALUE, CLASSLOADINGPOLICY_NONTRANSITIVE);
    mm_applicationConfigNode.appendChild(propertyNode);

    // ////////////////////////////////////////////////////////////
    // Create general configuration fragment dealing with global deployment perimeters
    propertyNode = xDocument.createElement(TAG_PROPERTY);
    propertyNode.setAttribute(ATTR_PROPERTY_NAME, PROFILE_KEY_DEPLOYMENTPOLICY);
    propertyNode.setAttribute(ATTR_PROPERTY_VALUE, DEPLOYMENTPOLICY_50);
    mm_applicationConfigNode.appendChild(propertyNode);

    // ////////////////////////////////////////////////////////////
    // Create general configuration fragment dealing with global authentication perimeters
    propertyNode = xDocument.createElement(TAG_PROPERTY);
    propertyNode.setAttribute(ATTR_PROPERTY_NAME, PROFILE_KEY_AUTHENTICATIONPOLICY);
    propertyNode.setAttribute(ATTR_PROPERTY_VALUE, AUTHENTICATIONPOLICY_50);
    mm_applicationConfigNode.appendChild(propertyNode);

    mm_componentsNode = xDocument.createElement(TAG_COMPONENTS);
    mm_servicesNode = xDocument.createElement(TAG_SERVICES);

    // The root's children appear in this order in the saved XML: application-config, components,
    // services.
    rootElement.appendChild(mm_applicationConfigNode);
    rootElement.appendChild(mm_componentsNode);
    rootElement.appendChild(mm_servicesNode);

    setDocument(xDocument);
  }

  // ////////////////////////////////////////////////////////////
  // Public API

  /**
   * Save this File via the transformer in the provided location encoded using Latin1 (ISO-8859-1)
   * 
   * @param xOs
   *          the target stream
   */
  void saveAs(OutputStream xOs) throws MigrationException {
    saveAs(xOs, LATIN1_ENCODING);
  }

  /** @return the name of the application */
  String getApplicationName() {
    return mm_applicationName;
  }

  /** set the DTD location */
  void setDTD(String xDTD) {
    mm_dtd = xDTD;
  }

  /**
   * sets the new Document
   * 
   * @exception RuntimeException
   *              if the Document has already been set
   * */
  protected void setDocument(Document xDocument) {
    if (mm_document != null) {
      // The document can be set only once. A second call throws even if it passes the same
      // Document.
      throw new UnsupportedOperationException("[Descriptor.setDocument] Can't reset the document");
    }
    mm_document = xDocument;
  }

  /** @return Document for this Descriptor */
  protected Document getDocument() {
    return mm_document;
  }

  /** returns a InputSource instance if the system id correspond */
  InputSource resolveEntity(String xPublicId, String xSystemId) throws MigrationException {
    try {
      // Only system ids ending in portalapp.dtd, in any case, go to the local DTD file; null lets
      // the parser resolve the rest itself. Locale.ENGLISH keeps the lowercasing from depending on
      // the default locale.
      if (!xSystemId.toLowerCase(Locale.ENGLISH).endsWith(DTD_FILENAME)) {
        return null;
      } else {
        // mm_dtd must be set through setDTD. A failure to open it is wrapped into
        // MigrationException.
        return new InputSource(new FileInputStream(mm_dtd));
      }
    } catch (Exception e) {
      throw new MigrationException("Problem occured when converting from EP5 to EP6 descriptor format", e);
    }
  }

  /**
   * given a file, opens it and delegates to {@link #load(InputStream)}
   * 
   * @return the document
   * */
  Document load(File xFile) throws MigrationException {
    try {
      FileInputStream fis = new FileInputStream(xFile);
      try {
        // load(InputStream) always throws UnsupportedOperationException, which is not an IOException
        // and so passes through unwrapped.
        return load(fis);
      } finally {
        try {
          fis.close();
        } catch (IOException ignored) {
        }
      }
    } catch (IOException e) {
      throw new MigrationException("Problem occured when converting from EP5 to EP6 descriptor format", e);
    }
  }

  /**
   * Save this File via the transformer in the provided location using the given encoding
   * 
   * @param xOs
   *          the target stream
   * @param xEncoding
   *          the encoding for the document
   */
  void saveAs(OutputStream xOs, String xEncoding) throws MigrationException {
    // Runs even when there is no document to save.
    cleanServiceNames();
    if (mm_document != null) {
      // Create the container of the existing document
      try {

        TransformerFactory factory = getTransformerFactory();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // With a null encoding the transformer's default output encoding applies.
        if (xEncoding != null) {
          transformer.setOutputProperty(OutputKeys.ENCODING, xEncoding);
        }

        // and kickstart the world!
        DOMSource domSource = new DOMSource(mm_document);
        StreamResult streamResult = new StreamResult(xOs);
        transformer.transform(domSource, streamResult);
      } catch (Exception e) {
        throw new MigrationException("Problem occured when converting from EP5 to EP6 descriptor format", e);
      }
    }
  }

  /**
   * Tells this Descriptor what was the format (EP50_PARFILE, EP50_ZARFILE or EP60_ARCHIVE) before initialization.
   * */
  void setOriginalFormat(int xFormat) {
    mm_originalFormat = xFormat;
  }

  /** @return the original format */
  int getOriginalFormat() {
    return mm_originalFormat;
  }

  /** does nothing */
  private void cleanServiceNames() {
  }

  /**
   * Add a comment describing the fact the content of the document is a copy of the document inside the PCD
   */
  void addWarning() throws MigrationException {
    try {
      if (mm_document != null) {
        Element element = mm_document.getDocumentElement();
        Comment comment = mm_document.createComment(WARNING_GENERATED_CONTENT);
        // The comment becomes the first child of the root. With no children, insertBefore with
        // null appends it.
        Node node = (Node) element.getFirstChild();
        element.insertBefore(comment, node);
      }
    } catch (Exception e) {
      throw new MigrationException("Problem occured when converting from EP5 to EP6 descriptor format", e);
    }
  }

  // /////////////////////////////////////////////////////////
  // XML manipulation tooks

  /**
   * Returns a document builder factory, trying the SAP engine implementation first and falling back to the default
   * JAXP one.
   * 
   * @return a DocumentBuilderFactory instance
   */
  static DocumentBuilderFactory getDocumentBuilderFactory() {
    // try to get the SAP engine implementation
    DocumentBuilderFactory documentBuilderFactory;
    try {
      // Loaded by name so there is no compile-time dependency. Any failure to load, instantiate or
      // cast falls back to the JAXP default.
      Class propsClass = Class.forName("com.sap.engine.lib.jaxp.DocumentBuilderFactoryImpl");
      documentBuilderFactory = (DocumentBuilderFactory) propsClass.newInstance();
    } catch (Exception e1) {
      // SAP engine implementation not available
      documentBuilderFactory = DocumentBuilderFactory.newInstance();
    }
    return documentBuilderFactory;
  }

  /**
   * Returns a transformer factory, trying the SAP engine implementation first and falling back to the default JAXP
   * one.
   * 
   * @return a TransformerFactory instance
   */
  static TransformerFactory getTransformerFactory() {
    // try to get the SAP engine implementation
    TransformerFactory transformerFactory;
    try {
      // Same fallback as getDocumentBuilderFactory: any failure here uses
      // TransformerFactory.newInstance().
      Class propsClass = Class.forName("com.sap.engine.lib.jaxp.TransformerFactoryImpl");
      transformerFactory = (TransformerFactory) propsClass.newInstance();
    } catch (Exception e1) {
      // SAP engine implementation not available
      transformerFactory = TransformerFactory.newInstance();
    }
    return transformerFactory;
  }
}
