<?xml version="1.0"?>
<!-- xQuizzes NEW and EDIT: the quiz form; it posts ADD for a new quiz, else UPDATE (oldquizname: the name before a rename). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="new" select="course/quiz/quizname='--!NEW!--'"/>
<xsl:template match="/course">
<html><head><title>Quiz</title></head><body>
<h2><xsl:if test="$new">New quiz</xsl:if><xsl:if test="not($new)">Quiz <xsl:value-of select="quiz/quizname"/></xsl:if> of <xsl:value-of select="coursename"/></h2>
<form method="post" action="/{global/servlet}/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl">
<input type="hidden" name="unum" value="{user/unum}"/><input type="hidden" name="course" value="{coursename}"/>
<input type="hidden" name="oldquizname" value="{quiz/quizname}"/>
<table>
<tr><th><font color="red">quizname</font></th><td><input name="quizname"><xsl:if test="not($new)"><xsl:attribute name="value"><xsl:value-of select="quiz/quizname"/></xsl:attribute></xsl:if></input></td></tr>
<xsl:for-each select="quiz/private|quiz/*[following-sibling::private][name()!='course' and name()!='quizname']">
<tr><th><xsl:value-of select="name()"/></th><td><input name="{name()}" value="{.}"/></td></tr></xsl:for-each>
<tr><th>settings (XML)</th><td><textarea name="settings" rows="6" cols="60"><xsl:apply-templates select="quiz/private/following-sibling::*" mode="x"/></textarea></td></tr>
</table>
<input type="hidden" name="comm"><xsl:attribute name="value"><xsl:if test="$new">ADD</xsl:if><xsl:if test="not($new)">UPDATE</xsl:if></xsl:attribute></input>
<input type="submit" value="Save"/>
</form>
<p><a href="/{global/servlet}/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;comm=LIST">Quizzes</a></p>
</body></html>
</xsl:template>
<!-- an element written out as XML text -->
<xsl:template match="*" mode="x">&lt;<xsl:value-of select="name()"/><xsl:for-each select="@*"><xsl:value-of select="concat(' ',name(),'=&quot;',.,'&quot;')"/></xsl:for-each>&gt;<xsl:apply-templates mode="x"/>&lt;/<xsl:value-of select="name()"/>&gt;</xsl:template>
</xsl:stylesheet>
