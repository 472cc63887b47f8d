<?xml version="1.0" encoding="utf-8"?>
<!-- Renders a test result (TESTPAGE) as an HTML page: each element as a heading with its attributes, its text and
     its child elements. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/TESTPAGE">
    <html><head><title>Test results</title></head><body><xsl:apply-templates select="*"/></body></html>
  </xsl:template>
  <xsl:template match="*">
    <div>
      <b><xsl:value-of select="name()"/></b>
      <xsl:for-each select="@*"><xsl:text> </xsl:text><xsl:value-of select="name()"/>=<xsl:value-of select="."/></xsl:for-each>
      <xsl:if test="text()"><xsl:text>: </xsl:text><xsl:value-of select="text()"/></xsl:if>
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>
</xsl:stylesheet>
