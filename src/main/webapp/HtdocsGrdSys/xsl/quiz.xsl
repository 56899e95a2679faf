<?xml version="1.0"?>
<!-- xQuizzes SHOWQUIZ, ADD, UPDATE: one quiz, its fields and its settings (XML). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="s" select="concat('/',course/global/servlet,'/gs.admin.')"/>
<xsl:variable name="a" select="concat('/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename,'&amp;quizname=',course/quiz/quizname)"/>
<xsl:template match="/course">
<html><head><title>Quiz</title></head><body>
<h2>Quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/></h2>
<table border="1">
<xsl:for-each select="quiz/private|quiz/*[following-sibling::private]"><tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr></xsl:for-each>
<tr><th>settings</th><td><pre><xsl:apply-templates select="quiz/private/following-sibling::*" mode="x"/></pre></td></tr>
</table>
<p><a href="{$s}xQuizzes{$a}&amp;comm=EDIT">Edit</a> | <a href="{$s}xQuizzes{$a}&amp;comm=DELETE">Delete</a>
 | <a href="{$s}xQuestions{$a}&amp;comm=LISTQUESTIONS">Questions</a> | <a href="{$s}xQGrader{$a}&amp;comm=QUIZRESULTS">Results</a>
 | <a href="{$s}xQGrader{$a}&amp;comm=LISTSTUDENTS">Students</a> | <a href="{$s}xQuizzes{$a}&amp;comm=INCLUDEINTOAVERAGE1">Grades into an assignment</a>
 | <a href="{$s}xQuizzes{$a}&amp;comm=LIST">Quizzes</a></p>
</body></html>
</xsl:template>
<!-- an element written out as XML text -->
<xsl:template match="*" mode="x">&lt;<xsl:value-of select="name()"/><xsl:for-each select="@*"><xsl:value-of select="concat(' ',name(),'=&quot;',.,'&quot;')"/></xsl:for-each>&gt;<xsl:apply-templates mode="x"/>&lt;/<xsl:value-of select="name()"/>&gt;</xsl:template>
</xsl:stylesheet>
