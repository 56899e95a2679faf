<?xml version="1.0"?>
<!-- xQGrader LISTQUESTIONSCORES-I: the questions of a quiz with their grading scheme (points, scoring, answer values). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/course">
<html><head><title>Question scores</title></head><body>
<h2>Scores of the questions of quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/></h2>
<table border="1"><tr><th>#</th><th>Title</th><th>Type</th><th>Points</th><th>Scoring</th><th>Answer values</th></tr>
<xsl:for-each select="quiz/question"><tr><td><xsl:value-of select="qid"/></td><td><xsl:value-of select="qtitle"/></td>
<td><xsl:value-of select="type"/></td><td><xsl:value-of select="points"/></td><td><xsl:value-of select="option/scoring"/></td>
<td><xsl:for-each select="detail//answer"><xsl:value-of select="text"/>: <xsl:value-of select="val"/><br/></xsl:for-each></td></tr></xsl:for-each>
</table>
<p>Total points: <xsl:value-of select="sum(quiz/question/points)"/></p>
<p><a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTQUESTIONS">Questions</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
