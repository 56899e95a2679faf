<?xml version="1.0"?>
<!-- xQGrader GRADEQUESTION: a question graded from the submitted answer (std-selected answers, std-wrote, std-score, std-total). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="q" select="course/quiz/question"/>
<xsl:template match="/course">
<html><head><title>Graded question</title></head><body>
<h2>Question <xsl:value-of select="$q/qid"/>: <xsl:value-of select="$q/qtitle"/> of quiz <xsl:value-of select="quiz/quizname"/></h2>
<p><xsl:value-of select="$q/qtext"/></p>
<xsl:if test="$q/detail//answer"><table border="1"><tr><th>Answer</th><th>Value</th><th>Chosen</th></tr>
<xsl:for-each select="$q/detail//answer"><tr><td><xsl:value-of select="text"/></td><td><xsl:value-of select="val"/></td><td><xsl:value-of select="std-selected"/></td></tr></xsl:for-each>
</table></xsl:if>
<xsl:if test="$q/std-wrote"><p>Answer written:</p><pre><xsl:value-of select="$q/std-wrote"/></pre></xsl:if>
<p>Scoring: <xsl:value-of select="$q/option/scoring"/><br/>Score: <xsl:value-of select="$q/std-score"/> of <xsl:value-of select="$q/points"/> points<br/>
Total: <xsl:value-of select="quiz/std-total"/></p>
<p><a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;qid={$q/qid}&amp;comm=QUESTION">Question</a>
 | <a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTQUESTIONS">Questions</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
