<?xml version="1.0" encoding="UTF-8"?>
<!--
  Default style-sheet of EptPcdGlObjectTransformer: copies the XmlStructure of a PCD GL EPT as it is and
  puts the user given by the parameter new_user into the user attributes the objects carry
  (com.sap.portal.pcd.gl.CreatedBy and com.sap.portal.pcd.gl.LastChangedBy), whether an attribute is
  an element named by its name or id attribute, or an XML attribute of that name.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:param name="new_user"/>

  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="*[@name='com.sap.portal.pcd.gl.CreatedBy' or @name='com.sap.portal.pcd.gl.LastChangedBy'
                         or @id='com.sap.portal.pcd.gl.CreatedBy' or @id='com.sap.portal.pcd.gl.LastChangedBy']">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:value-of select="$new_user"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="@*[name()='com.sap.portal.pcd.gl.CreatedBy' or name()='com.sap.portal.pcd.gl.LastChangedBy']">
    <xsl:attribute name="{name()}"><xsl:value-of select="$new_user"/></xsl:attribute>
  </xsl:template>

</xsl:stylesheet>
