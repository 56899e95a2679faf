<?xml version="1.0"?>
<!-- xQuestionBank METADATA, ADD, UPDATE: a bank question's fields and answers. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="a" select="concat('/',course/global/servlet,'/gs.admin.xQuestionBank/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename,'&amp;quizname=',course/quiz/quizname,'&amp;qid=',course/quiz/question/qid)"/>
<xsl:template match="/course">
<html><head><title>Bank question</title></head><body>
<h2>Bank question <xsl:value-of select="quiz/question/qid"/></h2>
<table border="1">
<xsl:for-each select="quiz/question/*[not(*)]"><tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr></xsl:for-each>
<tr><th>answers</th><td><xsl:for-each select="quiz/question/detail//answer"><xsl:value-of select="text"/> (<xsl:value-of select="val"/>)<br/></xsl:for-each></td></tr>
</table>
<p><a href="{$a}&amp;comm=EDIT">Edit</a> | <a href="{$a}&amp;comm=QUESTION">Answers</a> | <a href="{$a}&amp;comm=PICK">Pick into quiz <xsl:value-of select="quiz/quizname"/></a>
 | <a href="{$a}&amp;comm=QUESTIONBANKLIST">Question bank</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
