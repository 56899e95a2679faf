<?xml version="1.0"?>
<!-- xQuizzes LIST: the quizzes of a course. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="s" select="concat('/',course/global/servlet,'/gs.admin.')"/>
<xsl:variable name="a" select="concat('/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename)"/>
<xsl:template match="/course">
<html><head><title>Quizzes</title></head><body>
<h2>Quizzes of <xsl:value-of select="coursename"/></h2>
<table border="1">
<tr><th>Quiz</th><th>Starts</th><th>Ends</th><th>Minutes</th><th>Points</th><th>Published</th><th></th></tr>
<xsl:for-each select="quiz">
<xsl:variable name="q" select="concat($a,'&amp;quizname=',quizname)"/>
<tr><td><a href="{$s}xQuizzes{$q}&amp;comm=SHOWQUIZ"><xsl:value-of select="quizname"/></a></td>
<td><xsl:value-of select="concat(startyear,'-',startmonth,'-',startday,' ',starthour,':',startmin)"/></td>
<td><xsl:value-of select="concat(endyear,'-',endmonth,'-',endday,' ',endhour,':',endmin)"/></td>
<td><xsl:value-of select="duration"/></td><td><xsl:value-of select="points"/></td><td><xsl:value-of select="publish"/></td>
<td><a href="{$s}xQuizzes{$q}&amp;comm=EDIT">edit</a> | <a href="{$s}xQuizzes{$q}&amp;comm=DELETE">delete</a>
 | <a href="{$s}xQuestions{$q}&amp;comm=LISTQUESTIONS">questions</a> | <a href="{$s}xQGrader{$q}&amp;comm=QUIZRESULTS">results</a>
 | <a href="{$s}xQGrader{$q}&amp;comm=LISTSTUDENTS">students</a> | <a href="{$s}xQuizzes{$q}&amp;comm=INCLUDEINTOAVERAGE1">grades into an assignment</a></td></tr>
</xsl:for-each>
</table>
<p><a href="{$s}xQuizzes{$a}&amp;comm=NEW">New quiz</a> | <a href="{$s}xQuizzes{$a}&amp;comm=RETURN">Quiz menu</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
