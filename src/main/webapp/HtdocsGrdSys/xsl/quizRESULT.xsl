<?xml version="1.0"?>
<!-- xQGrader QUIZRESULTS: the stored grades of a quiz, with their count and average. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="a" select="concat('/',course/global/servlet,'/gs.admin.xQGrader/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename,'&amp;quizname=',course/quiz/quizname)"/>
<xsl:template match="/course">
<xsl:variable name="g" select="quiz/results/student/grade"/>
<html><head><title>Quiz results</title></head><body>
<h2>Results of quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/></h2>
<p>Quiz points: <xsl:value-of select="quiz/points"/><br/>Students graded: <xsl:value-of select="count($g)"/>
<xsl:if test="$g"><br/>Average: <xsl:value-of select="format-number(sum($g) div count($g),'0.##')"/></xsl:if></p>
<table border="1"><tr><th>Student</th><th>Grade</th></tr>
<xsl:for-each select="quiz/results/student"><xsl:sort select="grade" data-type="number" order="descending"/>
<tr><td><xsl:value-of select="concat(name/@lastname,', ',name/@firstname,' ',name/@midname)"/></td><td><xsl:value-of select="grade"/></td></tr>
</xsl:for-each></table>
<p><a href="{$a}&amp;comm=LISTSTUDENTS">Students</a> | <a href="{$a}&amp;comm=LISTQUESTIONSCORES-I">Questions and scores</a>
 | <a href="/{global/servlet}/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;comm=LIST">Quizzes</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
