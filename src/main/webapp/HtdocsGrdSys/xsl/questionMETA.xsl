<?xml version="1.0"?>
<!-- xQuestions METADATA, ADD, UPDATE: a question's fields, its answers (detail) and its scoring (option). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="a" select="concat('/',course/global/servlet,'/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename,'&amp;quizname=',course/quiz/quizname,'&amp;qid=',course/quiz/question/qid)"/>
<xsl:template match="/course">
<html><head><title>Question</title></head><body>
<h2>Question <xsl:value-of select="quiz/question/qid"/> of quiz <xsl:value-of select="quiz/quizname"/></h2>
<table border="1">
<xsl:for-each select="quiz/question/*[not(*)]"><tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr></xsl:for-each>
<tr><th>scoring</th><td><xsl:value-of select="quiz/question/option/scoring"/></td></tr>
<tr><th>answers</th><td><xsl:for-each select="quiz/question/detail//answer"><xsl:value-of select="text"/> (<xsl:value-of select="val"/>)<br/></xsl:for-each></td></tr>
</table>
<p><a href="{$a}&amp;comm=EDIT">Edit</a> | <a href="{$a}&amp;comm=QUESTION">Answers</a> | <a href="{$a}&amp;comm=LISTQUESTIONS">Questions</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
