/*
 * Resolves the file attribute of an include directive, parses the named file while attributes are
 * verified, and later writes the parsed body where the directive stood. Leading-slash paths and
 * component resource paths are tried in a private directory first and then in a public one. Paths
 * without a leading slash resolve only against the including file's directory, with no second try.
 */
package com.sap.portal.prt.servlets_jsp.syntax;

import com.sap.engine.services.servlets_jsp.jspparser_api.JspPageInterface;
import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.JspDirective;
import com.sap.portal.prt.resource.ResourceManager;

import java.io.File;

public class JspIncludeDirective extends JspDirective {

  private static final String[] attributeNames = { "file" };

  private static final String DIRECTIVE_NAME = "include";

  public void verifyAttributes() throws JspParseException {
    checkAttributes(attributeNames);

    String attributeValue = getAttributeValue("file");

    String pathFileToInclude = null;
    String forceCompletePath = null;
    // Defaults for a leading-slash path: the application root is the public location and its
    // WEB-INF subdirectory is the private one.
    String appRootPath = parser.getParserParameters().getApplicationRootDir();
    String privateRootPath = appRootPath + File.separator + "WEB-INF";
    boolean canRetry = false;

    if (attributeValue.startsWith("prt:component:")) {
      throw new UnsupportedOperationException("Include format : " + attributeValue + " is not supported.");
    } else if (attributeValue.startsWith("prt:componentres:")) {
      // format: prt:componentres:<component>,<path>
      String tmpstr = attributeValue.substring("prt:componentres:".length());
      int idxJspFile = tmpstr.indexOf(",");
      if (idxJspFile == -1)
        throw new JspParseException("Missing ',' seperator before jsp path when including: " + attributeValue);
      String componentName = tmpstr.substring(0, idxJspFile);
      pathFileToInclude = tmpstr.substring(idxJspFile + 1);
      // The named component's own resource directories replace the application defaults, so
      // prt:componentres:comp,/a.jsp is looked for under comp's directories.
      appRootPath = ResourceManager.getInstance().getPublicResourcePath(componentName);
      privateRootPath = ResourceManager.getInstance().getPrivateResourcePath(componentName);
      canRetry = true;
    } else if (attributeValue.startsWith("/")) {
      pathFileToInclude = attributeValue;
      canRetry = true;
    } else {
      String currentPath = new File(parser.currentFileName()).getParent();
      forceCompletePath = currentPath + "/" + attributeValue;
      canRetry = false;
    }

    File fileToInclude = null;

    if (forceCompletePath != null) {
      // relative to the including file
      fileToInclude = new File(forceCompletePath);
    } else {
      // The path is appended without a separator, so it needs its own leading slash: /a.jsp
      // becomes <private root>/a.jsp.
      fileToInclude = new File(privateRootPath + pathFileToInclude);
    }

    try {
      body = parser.parse(fileToInclude);
    } catch (JspParseException e) {
      // Relative includes have no public fallback, so their parse error goes to the caller
      // unchanged.
      if (!canRetry)
        throw e;

      // fall back to the public resource directory
      fileToInclude = new File(appRootPath + pathFileToInclude);
      body = parser.parse(fileToInclude);
    }
  }

  public String getDirectiveName() {
    return DIRECTIVE_NAME;
  }

  public void verifyDirective(JspPageInterface page) throws JspParseException {

  }

  @Override
  public void action(StringBuffer buffer) throws JspParseException {
    // body is only set in verifyAttributes, so that must have run before this.
    body.action(buffer);
  }

}
