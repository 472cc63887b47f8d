package com.sap.portal.prt.servlets_jsp;

import com.sap.engine.lib.util.ConcurrentHashMapObjectObject;
import com.sap.engine.services.servlets_jsp.jspparser_api.JspParser;
import com.sap.engine.services.servlets_jsp.jspparser_api.JspParserFactory;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.Element;
import com.sap.portal.prt.broker.JSPComponentItem;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.servlets_jsp.syntax.JspIncludeDirective;
import com.sap.portal.prt.servlets_jsp.syntax.JspTaglibDirective;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;

/**
 * A class that provide interface for a jsp processing
 */

public class JSPProcessor {
  
  public static final String PRT_PARSER = "PRT";
  public static final String JSP_COMPONENT_ITEM = "JSPComponentItem";
  
  private JSPComponentItem containningComponent;
  private String portalModuleName;
  private String jspName;
  private String privateResourcePath;
  private String webApplicationRootDir;
  private String jspFilePath;
  
  /**
   * Creates an instance of this class for specified portal module name and jsp file name
   * @param containningComponent
   */
  public JSPProcessor(JSPComponentItem containningComponent) {
    this.containningComponent = containningComponent;
    this.portalModuleName = containningComponent.getPortalModuleName();
    this.jspName = containningComponent.getJspFileName();
    // Both resource paths are looked up with the module name plus ".default".
    this.privateResourcePath = ResourceManager.getInstance().getPrivateResourcePath(portalModuleName + ".default");
    this.webApplicationRootDir = ResourceManager.getInstance().getPublicResourcePath(portalModuleName + ".default");
    // Must run last, because the lookup reads jspName and both resource paths assigned above.
    this.jspFilePath = getJspFilePath();
  }
  
  /**
   * Procesess a jsp and generates its java class.
   * If the jsp could not be proceesed successful an exception is thrown       
   */
  public String processJsp() throws PortalRuntimeException {
    String className = null;
    
    try {
      JspParser parser = getParser();
      
      File jspFile = new File(jspFilePath);
          
      ConcurrentHashMapObjectObject portalProperties = new ConcurrentHashMapObjectObject();
      // PrtJspComponentDecorator reads the component back under the literal "JSPComponentItem", so
      // this key and that literal must stay equal.
      portalProperties.put(JSP_COMPONENT_ITEM, containningComponent);
      
      className = parser.generateJspClass(jspFile, portalProperties, portalModuleName, null, null,
        false);
    } catch (Exception e) {
      // Any failure, including one raised while registering the parser, is rethrown with the
      // module and JSP name attached.
      throw new PortalRuntimeException("Error while processing jsp: portal module name = " + portalModuleName + ", JSP name = " + jspName, e);
    }
    
    return className;
  }
  
  /**
   * Finds the jsp file either in the private resource folder or in the web application root directory 
   * @return path to the jsp file
   */
  private String getJspFilePath() {
    // The file is looked up in three places, in this order: the private path plus the name as
    // given, then private/jsp/<name>.jsp, then the web application root.
    String jspPath = privateResourcePath + File.separator + jspName;
    File jspFile = new File(jspPath);
    if(!jspFile.exists()) {
      jspPath = privateResourcePath + File.separator + "jsp" + File.separator + jspName + ".jsp";
      jspFile = new File(jspPath);
      if(!jspFile.exists()) {
        // The last place is returned without checking that the file exists, so a missing JSP fails
        // later, during generation.
        return webApplicationRootDir + File.separator + jspName;
      } else {
        // Deprecated feature - file located in old jsp location
        if (SAPLogger.isLevelActive(SAPLogger.LOC_SERVLET_JSP, 400)) {
          SAPLogger.LOC_SERVLET_JSP.debugT("Old JSPNATIVE format is detected. Please use new format for JSP in portal descriptor:\nOld format: JSP=myjsp\nNew format: JSP=jsp/myjsp.jsp");          	
        }
      }
    }
    return jspPath;
  }
  
  /**
   * Returns parser with specified name if parser with this name is already registered in JspParserFactory.
   * Otherwise new parser is created, registred and returned.
   * @return parser with specified name
   */
  private JspParser getParser() {
    JspParserFactory factory = JspParserFactory.getInstance();
    JspParser parser = null;
    
    try {
      // A lookup that throws is treated the same as one that returns null, and both lead to
      // registration below.
      parser = factory.getParserInstance(PRT_PARSER);
    } catch(Exception e) {    
      //Parser not registred, register new parser      
    }
    
    if(parser == null) {
      try {          
          // The parser is registered once under PRT_PARSER, and later calls reuse it.
          parser = factory.registerParserInstance(PRT_PARSER,
            new Element[] {
              new JspIncludeDirective(), new JspTaglibDirective()
            }, new PrtJspComponentDecorator());
      } catch(Exception ex) {          
        throw new PortalRuntimeException(ex);
      }
    }
          
    return parser;    
  }
}
