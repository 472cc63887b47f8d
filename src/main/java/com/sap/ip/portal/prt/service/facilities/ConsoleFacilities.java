package com.sap.ip.portal.prt.service.facilities;

import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.registry.content.IStreamSource;
import com.torberel.portal.prt.runtime.PortalException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.StringUtils;
import com.torberel.portal.prt.util.http.FilePart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConsoleFacilities
{
  // Proxy config keys
  public final static String HTTP_NON_PROXY_HOSTS = "http.nonProxyHosts" ;
  public final static String HTTP_PROXY_HOST      = "http.proxyHost" ;

  // Constants for events used by the Portal Console client.
  public final static String EVT_UPDATE              = "update" ;
  public final static String ACTION_START_SERVICE    = "startPortalService" ;
  public final static String ACTION_STOP_SERVICE     = "stopPortalService" ;
  public final static String EVT_DELETE              = "delete" ;
  public final static String EVT_GETDEPLOYMENTINFO   = "getDeploymentInfo" ;
  public final static String EVT_SETADDRESS          = "setAddress" ;
  public final static String EVT_RESTARTAPPLICATION  = "restartApplication" ;
  public final static String EVT_RESTARTSERVICE      = "restartService" ;
  public final static String EVT_RELEASECOMPONENT    = "releaseComponent" ;
  public final static String EVT_RELEASESERVICE      = "releaseService" ;
  public final static String EVT_STARTSERVICE        = "startService" ;
  
  // Keys used in request and output for remote service call.
  public final static String KEY_PARNAME        = "parname" ;
  public final static String KEY_FORWARD        = "forward" ;
  public final static String KEY_ID             = "id" ;
  public final static String KEY_CONTENT        = "XML" ;
  public final static String KEY_QUERY          = "query" ;
  public final static String KEY_INFOS          = "infos" ;
  public final static String KEY_ERROR          = "error" ;  
  public final static String KEY_SERVICENAME    = "serviceName" ;  

  // Keys & Tags used in XML responses for deployment info.
  public final static String TAG_APPLICATION             = "application" ;
  public final static String TAG_NAME                    = "name" ;
  public final static String TAG_LOCAL_VERSION           = "local-version" ;
  public final static String TAG_LOCAL_VERSION_STATUS    = "local-version-status" ;
  public final static String LOCAL_VERSION_STATUS_NOT_INSTALLED    = "NOT_INSTALLED" ;
 public final static String TAG_REMOTE_VERSION          = "remote-version" ;
  
  // Keys & TAGs used in xml responses for queries
  public final static String TAG_QUERYRESULT = "query-result";
  public final static String TAG_INFO        = "info";
  public final static String TAG_INFOTYPE    = "type";
  public final static String TAG_INFOMESSAGE = "message";

  // Constants related to the cluster configuration info
  public static final String CLUSTER_CONFIGURATION_FOLDER = "/PortalAnywhere";
  public static final String CLUSTER_CONFIGURATION = CLUSTER_CONFIGURATION_FOLDER + "/cluster.xml";
  public final  static String TAG_CLUSTER_MAINTAG = "cluster" ;
  public final  static String TAG_CLUSTER_SERVER = "server";
  public final  static String TAG_CLUSTER_SERVERNAME = "name" ;
  public final  static String TAG_CLUSTER_SERVERPORT = "port" ;
  public final  static String TAG_CLUSTER_SERVERCONTEXT = "context" ;

  /**
   * Holds the values read from one server element; any of them may be null.
   */
  public static class ClusterInfo
  {
    private String mm_name = null ;
    private String mm_port = null ;
    private String mm_context = null ;
    
    public ClusterInfo(String name, String port, String context)
    {
      mm_name = name ;
      mm_port = port ;
      mm_context = context ;
    }
    
    public String getName() { return mm_name ; }
    public String getPort() { return mm_port ; }
    public String getContext() { return mm_context ; }
  }
  
  
  /**
   * A message with a type, ERROR (0) or INFO (1), for console output.
   */
  public static class Info
  {
    public static final int ERROR = 0;
    public static final int INFO = 1;
    
    private String              mm_message  = null;
    private int                 mm_type = INFO ;

    public Info(String message, int type)
    {
      mm_message = message;
      mm_type = type;
    }
    
    public String toHTML()
    {
      // Only type INFO (1) is labelled INFO; 0, 7 or any other value is labelled ERROR. The
      // message is HTML-escaped.
      return "<b>" + ((mm_type == INFO) ? "INFO:" : "ERROR:") + "</b> " + StringUtils.escapeToHTML(mm_message);  
    }
    
    /**
     * @return Returns the type.
     */
    public int getType()
    {
      return mm_type;
    }
    /**
     * @return Returns the message.
     */
    public String getMessage()
    {
      return mm_message;
    }

  }
  
  /**
   * Returns a document holding only the root element mainTag, or null if creation fails, for
   * example for a tag name that is not a valid XML name.
   */
  public static Document prepareXMLDocument(String mainTag)
  {
    Document document = null ;    
    try
    {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      document = docBuilder.newDocument();
  
      Element rootElement = document.createElement(mainTag);
      document.appendChild(rootElement);
    }
    catch (Exception e)
    {
      SAPLogger.LOC_FACILITIES.traceThrowableT(500, "[PRTC.Core.ConsoleFacilities.prepareXMLDocument() Operation failed.", e);
      document = null ;
    }
    return document ;
  }
  
  /**
   * A null or empty vector adds nothing; every element must be an Info or the cast fails.
   */
  public static void addInfos(Document document, Vector infos)
  {
    if (   (infos != null) 
        && (infos.size() > 0) )
    {
      for (int i = 0; i < infos.size(); i++)
      {
        Info info = (Info) infos.get(i);
        addInfo(document, info);
      }  
    }
  }
  
  /**
   * Appends <info><type>n</type><message>text</message></info> to the root, with the type as
   * decimal text, for example "0" for ERROR. This is the shape that convertXMLToInfos reads back.
   */
  public static void addInfo(Document document, Info info)
  {
    Element root = document.getDocumentElement() ;
    Element eltInfo = document.createElement(TAG_INFO) ;
    Element eltInfoType = document.createElement(TAG_INFOTYPE) ;
    Element eltInfoText = document.createElement(TAG_INFOMESSAGE) ;
    eltInfoType.appendChild(document.createTextNode(info.getType() + ""));
    eltInfoText.appendChild(document.createTextNode(info.getMessage()));
    eltInfo.appendChild(eltInfoType) ;
    eltInfo.appendChild(eltInfoText) ;
    root.appendChild(eltInfo) ;
  }
  
  
  public static void outputXMLContent(Document document, OutputStream os)
  {
    outputXMLContent(document, os, false) ;
  }


  /**
   * A null document writes nothing. Transform errors are logged, not thrown, so the caller cannot
   * tell an empty or partial output from success. The stream is left open.
   */
  public static void outputXMLContent(Document document, OutputStream os, boolean ident)
  {
    if (document != null)
    {
      try
      {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        if (ident)
        {
          transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        }
        else
        {
          transformer.setOutputProperty(OutputKeys.INDENT, "no");
        }
        DOMSource domSource = new DOMSource(document);
        StreamResult streamResult = new StreamResult(os);
        transformer.transform(domSource, streamResult);
      }
      catch (Exception e)
      {
        SAPLogger.LOC_FACILITIES.traceThrowableT(500, "[PRTC.Core.ConsoleFacilities.OutputXMLDocument() Operation failed.", e);
      }      
    }  
  }
  
  
  /**
   * Convert a collection of Info objects (or other objects, via toString())
   * into HTML code.
   */
  public static String convertInfosToHTML(Vector infos)
  {
    return convertInfosToHTML(null, infos) ;
  }
  
  /**
   * A null or empty vector gives "", so callers can append the result unconditionally. Info
   * entries go through toHTML; any other entry is appended as its toString() text. id is inserted
   * as given.
   */
  public static String convertInfosToHTML(String id, Vector infos)
  {
    if (infos == null)
    {
      return "";
    }
    else if (infos.size() == 0)
    {
      return "";
    }
    StringBuffer buffer = new StringBuffer(1024);
    buffer.append("<table class=\"gsaptable\" width=\"100%\">");
    buffer.append("<tr><td class=\"gSAPTHEAD\">");
    if (id != null)
    {
      buffer.append("Messages from Server ID ").append(id).append(" : ") ;
    }
    else
    {
      buffer.append("Messages:") ;
    }
    buffer.append("</td></tr><tr><td class=\"gsaptd\">");
    for (int i = 0; i < infos.size(); i++)
    {
      Object o = (Object) infos.get(i);
      if (o instanceof Info)
      {
        Info info = (Info) o;
        buffer.append(info.toHTML() + "<br>");
      }
      else //Could be also a java.lang.String...
      {
        buffer.append(o.toString() + "<br>");
      }
    }  
    buffer.append("</td></tr>");
    buffer.append("</table>");
    
    return buffer.toString();
  }

  /**
   * Returns an empty list when the document has no info element. Otherwise, a non-null id is put
   * first as an INFO entry whose message is the id.
   */
  public static List convertXMLToInfos(Document document, String id)
  {
    Vector result = new Vector() ;
    NodeList listInfos = document.getElementsByTagName(TAG_INFO);
    if (listInfos.getLength() != 0)
    { 
      StringBuffer buffer = new StringBuffer(1024);
      
      if (id != null) {
        Info info = new Info(id, Info.INFO) ;
        result.add(info) ;
      }
      
      for (int i = 0; i < listInfos.getLength(); i++)
      {
        Element e = (Element) listInfos.item(i);
        String infoType = ConsoleFacilities.retrieveNodeValue(TAG_INFOTYPE, e);
        String infoText = ConsoleFacilities.retrieveNodeValue(TAG_INFOMESSAGE, e);
        
        // Stays INFO when the type is missing or not numeric; a missing type is null, and
        // parseInt(null) also throws NumberFormatException. Any other number is kept, and toHTML
        // shows every type but INFO as ERROR.
        int type = Info.INFO;
        try
        {
          type = Integer.parseInt(infoType);
        }
        catch(NumberFormatException nfe)
        {
        }
        
        Info info = new Info(infoText, type) ;
        result.add(info) ;
      }    
    }
    
    return result ;
  }
  
  /**
   * Parses like convertXMLToInfos but renders directly. Here an empty id is treated as null, and
   * the header has no " : " suffix, unlike the Vector overload.
   */
  public static String convertInfosToHTML(Document document, String id)
  {
    NodeList listInfos = document.getElementsByTagName(ConsoleFacilities.TAG_INFO);
    if (listInfos.getLength() != 0)
    { 
      StringBuffer buffer = new StringBuffer(1024);
      buffer.append("<table class=\"gsaptable\" width=\"100%\">");
      buffer.append("<tr><td class=\"gSAPTHEAD\">");
      if (id == null || "".equalsIgnoreCase(id))
      {
        buffer.append("Messages:") ;
      }
      else
      {
        buffer.append("Messages from Server ID " + id) ;
      }
      buffer.append("</td></tr><tr><td class=\"gsaptd\">");
      for (int i = 0; i < listInfos.getLength(); i++)
      {
        Element e = (Element) listInfos.item(i);
        String infoType = ConsoleFacilities.retrieveNodeValue(ConsoleFacilities.TAG_INFOTYPE, e);
        String infoText = ConsoleFacilities.retrieveNodeValue(ConsoleFacilities.TAG_INFOMESSAGE, e);
        
        int type = Info.INFO;
        try
        {
          type = Integer.parseInt(infoType);
        }
        catch(NumberFormatException nfe)
        {
        }
        
        Info info = new Info(infoText, type) ;
        buffer.append(info.toHTML() + "<br>");
      }    
      buffer.append("</td></tr>");
      buffer.append("</table>");
      
      return buffer.toString();
    }
    else
    {
      return "";
    }    
  }
  
  /***
   * Return the text value of the first element with the given tag name
   * below the specified element.
   * It takes the first child of that element, no matter the 
   * number of children (it works on the assumption that there is
   * only one).
   *
   * @param tagName The sought tag name.
   * @param element The Node to be parsed.
   * @return the text value or null if no such text exists.
   */
  public static String retrieveNodeValue(String tagName, Element element)
  {
    // getElementsByTagName searches all descendants, so the first match in document order wins,
    // even a nested one. The result is null when the first child is not a text node, for example
    // in <name/> or <name><!--c-->a</name>.
    NodeList list = element.getElementsByTagName(tagName);
    if (list.getLength() > 0)
    {
      Node node = list.item(0);
      node = node.getFirstChild();
      
      if (node != null && node.getNodeType() == Node.TEXT_NODE)
      {
        return (node.getNodeValue()) ;
      }
    }
    // value not found
    return null ;
  }

    
  
  /**
   * Parse a byte array representing an xml document.
   * 
   * @param content The xml content to parse.
   * @return A JAXP Document or null if the content is not valid or unreadable.
   */
  public static Document parseXMLContent(byte[] content)
  {
    // content must not be null; the stream is created outside the try, so a null array fails
    // before anything is logged.
    ByteArrayInputStream bais = new ByteArrayInputStream(content) ;
    return parseXMLContent(bais) ;
  }
  
  
  /**
   * Any failure returns null after logging, including malformed XML. The stream is not closed
   * here; the caller keeps ownership of it.
   */
  public static Document parseXMLContent(InputStream is)
  {
    Document document = null ;    
    try
    {
      DocumentBuilderFactory docBuilderFactory = 
        DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = null;

      docBuilderFactory.setValidating(false);       
      // do not resolve external entities or DTDs
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      docBuilder = docBuilderFactory.newDocumentBuilder();
      
      document = docBuilder.parse(is);
    }
    catch (Exception e)
    {
      SAPLogger.LOC_FACILITIES.traceThrowableT(500, "[PRTC.Core.ConsoleFacilities.parseXMLContent() Operation failed.", e);
      return null ;
    }
    return document ;
  }
  
  /***
   * Retrieve the version information stored in a manifest object.
   * 
   * @param manif The manifest to read.
   * @return The version or null no information stored.
   */
  public static String readVersionFromManifest(Manifest manif)
  {
    // Returns null when the Implementation-Version attribute is absent.
    Attributes attr = manif.getMainAttributes();
    if ( attr != null )
    {
      return attr.getValue("Implementation-Version" );
    }
    return null;
  }
  
  /***
   * Read a manifest file from a folder.
   * @param folder The folder to parse to search for a manifest file.
   * @return The Manifest object for the manifest file found 
   * or null if not found.
   */
  public static Manifest getManifestFromFolder(File folder)
  {
    // Looks for MANIFEST.MF directly inside the folder. Missing, unreadable or malformed files all
    // give null, and the stream is closed on both paths.
    FileInputStream fis = null ;
    try
    {
      fis = new FileInputStream(new File(folder, "MANIFEST.MF"));
      Manifest mf = new Manifest(fis);   
      try
      {
        fis.close() ;
      }
      catch (IOException ioe) {}
      return mf ;
    }
    catch (Exception e)
    {
      try
      {
        if (fis != null) fis.close() ;
      }
      catch (IOException ioe) {}
      return null  ;    
    }
  } 
  
  public static void addDeploymentInfoNode(Document document, String name, String localVersion, String remoteVersion)
  {
    Element root = document.getDocumentElement();
    Element application = document.createElement(ConsoleFacilities.TAG_APPLICATION);
    Element eltName = document.createElement(ConsoleFacilities.TAG_NAME);
    Element eltLocalVersion = document.createElement(ConsoleFacilities.TAG_LOCAL_VERSION);
    Element eltLocalVersionStatus = null;
    Element eltRemoteVersion = document.createElement(ConsoleFacilities.TAG_REMOTE_VERSION);
  
    eltName.appendChild(document.createTextNode(name));
    // A missing local version is written as the display text "Not installed". A separate
    // local-version-status element carrying NOT_INSTALLED is appended last; that element, not the
    // text, marks the state.
    if (localVersion == null)
    {
      localVersion = "Not installed";
      eltLocalVersionStatus = document.createElement(ConsoleFacilities.TAG_LOCAL_VERSION_STATUS);
      eltLocalVersionStatus.appendChild(document.createTextNode(ConsoleFacilities.LOCAL_VERSION_STATUS_NOT_INSTALLED));
    }
    eltLocalVersion.appendChild(document.createTextNode(localVersion));
    eltRemoteVersion.appendChild(document.createTextNode(remoteVersion));
  
    application.appendChild(eltName);
    application.appendChild(eltLocalVersion);
    application.appendChild(eltRemoteVersion);
    if (eltLocalVersionStatus != null)
    {
      application.appendChild(eltLocalVersionStatus);  
    }
    root.appendChild(application);
  }

  /** 
   * Read a cluster configuration document and return the servers
   * it contains.
   *
   * @param document A Document containing the cluster info.
   * @return A List of ClusterInfo objects (name, port, context) for the servers
   * contained; empty if no servers are found.
   */
  public static List getServersList(Document document)
  {
    List serversList = new ArrayList() ;
    

    // Matches server elements anywhere in the document, not only under the cluster root. A missing
    // name, port or context becomes null, and the port stays a string.
    NodeList list = document.getElementsByTagName(ConsoleFacilities.TAG_CLUSTER_SERVER) ;
    
    for (int i=0; i<list.getLength(); i++)
    {
      Element element = (Element) list.item(i) ;

      // get the server name
      String name = retrieveNodeValue(ConsoleFacilities.TAG_CLUSTER_SERVERNAME, element) ;
      
      // get the server port
      String port = retrieveNodeValue(ConsoleFacilities.TAG_CLUSTER_SERVERPORT, element) ;

      // get the server context
      String context = retrieveNodeValue(ConsoleFacilities.TAG_CLUSTER_SERVERCONTEXT, element) ;
            
      serversList.add(new ClusterInfo(name, port, context)) ; 
    }
    
    return serversList ;
  }
  

  public static Document getClusterConfiguration() throws PortalException
  {
    Context context = null ;
    try
    {
      context = PortalRegistry.getCentralConfigurationContext() ;
    }
    catch(NamingException ne)
    {
      throw new PortalException("Central Configuration Context not found in the Portal Registry", ne) ;
    }
    return getClusterConfiguration(context) ;
  }
  
  /**
   * Return the cluster configuration read from the given context.
   * @return the cluster configuration document, or a new empty one
   *         if no cluster configuration exists or it cannot be parsed.
   */
  public static Document getClusterConfiguration(Context context) throws PortalException
  {
    Document document = null ;
    IStreamSource source = null ;

    try
    {
      // A failed lookup is handled like an absent configuration, so the caller gets an empty
      // document instead of an error.
      source = (IStreamSource) context.lookup(CLUSTER_CONFIGURATION) ;
    }
    catch (NamingException ne)
    {
      source = null ;
    }
    
    if (source != null)
    {
      try
      {
        InputStream is = source.getInputStream() ;
        
        if (is != null) 
        {
          // A parse failure yields null here and is replaced below by an empty document. Only
          // IOException from opening or closing the stream raises PortalException.
          document = parseXMLContent(is) ;
          is.close() ;
        }
      }
      catch(IOException ioe)
      {
        // the config file could not be read
        throw new PortalException("Cluster configuration not accessible", ioe) ;
      }
    }

    // The result can still be null if building the empty document itself fails.
    if (document == null)
    {
      // if no document exists create one empty and valid
      document = prepareXMLDocument(TAG_CLUSTER_MAINTAG) ; 
    }
    
    return document ;
  }
  
  /***
   * Put a file on the file system.
   * 
   * @param fileName The name to use for the file created
   * @param filePart The uploaded file part providing the file contents
   * @param targetPath the directory in which to create the file
   */
  public static void putFile(String fileName, FilePart filePart, String targetPath) throws IOException, PortalException
  {
    if (targetPath == null)
    {
      throw new PortalException("Internal_error: target path not specified in putFile") ;
    }
    
    // create the target folder if needed
    File folder = new File(targetPath) ;
    
    
    // mkdirs also creates missing parents; its result is not checked, and a failure shows up when
    // the output stream is opened.
    if (!folder.exists()){
        folder.mkdirs(); }
    
    File targetFile = new File(folder, fileName) ;
    // The containment check runs before the target is opened, so a rejected name writes no bytes.
    // The folder itself has already been created by this point.
    checkFileInFolder(folder, targetFile) ;
    
    if (targetFile != null)
    {
      InputStream fileIn = filePart.getInputStream() ;
      OutputStream fileOut = null ;
      try
      {
        // FileOutputStream truncates an existing file of the same name. The file part is copied in 8
        // KB chunks.
        fileOut = new BufferedOutputStream(new FileOutputStream(targetFile));
        int read;
        byte[] buf = new byte[8192];
        while ((read = fileIn.read(buf)) != -1) {
          fileOut.write(buf, 0, read);
        }
        fileOut.flush();
      }
      finally
      {
        try
        {
          if (fileOut != null) fileOut.close() ;
        }
        finally
        {
          fileIn.close() ;
        }
      }
    }
    
  }
  
  
  /***
   * Copy a file on the file system.
   * 
   * @param fileName The name of the file to copy
   * @param sourcePath the directory from which to copy the file
   * @param targetPath the directory to which to copy the file
   */
  public static void copyFile(String fileName, String sourcePath, String targetPath) throws IOException, PortalException
  {
    if (targetPath == null)
    {
      throw new PortalException("Internal_error : target path not specified in copyFile") ;
    }
    
    if (sourcePath == null)
    {
      throw new PortalException("Internal_error : source path not specified in copyFile") ;
    }


    
    File sourceFile = new File(sourcePath, fileName) ;
    File targetFile = new File(targetPath, fileName) ;
    // Both sides are checked before either file is opened. The same fileName is used in both
    // folders, so the copy keeps its name.
    checkFileInFolder(new File(sourcePath), sourceFile) ;
    checkFileInFolder(new File(targetPath), targetFile) ;
    


    // An existing target file is overwritten. The copy runs in 8 KB chunks.
    InputStream fileIn = new BufferedInputStream(new FileInputStream(sourceFile)) ;
    OutputStream fileOut = null ;
    try
    {
      fileOut = new BufferedOutputStream(new FileOutputStream(targetFile));
      int read;
      byte[] buf = new byte[8192];
      while ((read = fileIn.read(buf)) != -1) {
        fileOut.write(buf, 0, read);
      }
      fileOut.flush();
    }
    finally
    {
      try
      {
        if (fileOut != null) fileOut.close() ;
      }
      finally
      {
        fileIn.close() ;
      }
    }

    
  }

  /**
   * Canonical paths resolve "..", "." and symbolic links, so a name like "../x" is caught even
   * though it is built inside the folder. Throws PortalException when the file lies outside the
   * folder.
   */
  private static void checkFileInFolder(File folder, File file) throws IOException, PortalException
  {
    String base = new File(folder, "").getCanonicalPath() ;
    // The separator must be appended before the prefix test. Without it, a base of "/data/app"
    // would also accept "/data/app2/x". With it, "/data/app/" accepts only real children.
    if (!base.endsWith(File.separator))
    {
      base = base + File.separator ;
    }
    if (!file.getCanonicalPath().startsWith(base))
    {
      throw new PortalException("Invalid file name: file is outside of the folder " + folder.getPath()) ;
    }
  }
}
