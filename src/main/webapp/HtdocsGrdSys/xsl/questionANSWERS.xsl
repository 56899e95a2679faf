<?xml version="1.0"?>
<!-- xQGrader QUESTIONRESULTS: the students' answers to one question (count of each answer, or each written answer) and their grades. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="q" select="course/quiz/question"/>
<xsl:template match="/course">
<xsl:variable name="g" select="$q/std-answers/std-answer/grade"/>
<html><head><title>Question results</title></head><body>
<h2>Results of question <xsl:value-of select="$q/qid"/>: <xsl:value-of select="$q/qtitle"/> of quiz <xsl:value-of select="quiz/quizname"/></h2>
<p><xsl:value-of select="$q/qtext"/></p>
<p>Answers given: <xsl:value-of select="count($g)"/>
<xsl:if test="$g"><br/>Average grade: <xsl:value-of select="format-number(sum($g) div count($g),'0.##')"/> of <xsl:value-of select="$q/points"/></xsl:if></p>
<xsl:if test="$q/type='mc'"><table border="1"><tr><th>Answer</th><th>Value</th><th>Chosen by</th></tr>
<xsl:for-each select="$q/detail//answer"><tr><td><xsl:value-of select="text"/></td><td><xsl:value-of select="val"/></td><td><xsl:value-of select="count"/></td></tr></xsl:for-each>
</table></xsl:if>
<xsl:if test="$q/type!='mc'"><table border="1"><tr><th>Answer written</th><th>Grade</th></tr>
<xsl:for-each select="$q/std-answers/std-answer"><tr><td><pre><xsl:value-of select="std-response"/></pre></td><td><xsl:value-of select="grade"/></td></tr></xsl:for-each>
</table></xsl:if>
<p><a href="/{global/servlet}/gs.admin.xQGrader/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTSTUDENTS">Students</a>
 | <a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTQUESTIONS">Questions</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
