<?xml version="1.0"?>
<!-- The quiz menu of a course: the page that RETURN renders (any x* servlet, path HtdocsGrdSys/xsl/menu.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="a" select="concat('/',course/global/servlet,'/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename)"/>
<xsl:template match="/course">
<html><head><title>Quizzes</title></head><body>
<h2>Quizzes of <xsl:value-of select="coursename"/></h2>
<p><a href="{$a}&amp;comm=LIST">List the quizzes</a></p>
<p><a href="{$a}&amp;comm=NEW">New quiz</a></p>
<p><a href="/HtdocsGrdSys/index.html">Entry page</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
