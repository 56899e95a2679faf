<?xml version="1.0"?>
<!-- xQGrader HANDGRADEQUESTION (through returnXML): the message that a score changed. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/message">
<html><head><title>Score changed</title></head><body>
<p><b><xsl:value-of select="text"/></b></p>
<p><a href="javascript:history.back()">Back</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
