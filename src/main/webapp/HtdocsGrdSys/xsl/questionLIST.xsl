<?xml version="1.0"?>
<!-- xQuestions LISTQUESTIONS: the questions of a quiz. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="s" select="concat('/',course/global/servlet,'/gs.admin.')"/>
<xsl:variable name="a" select="concat('/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename,'&amp;quizname=',course/quiz/quizname)"/>
<xsl:template match="/course">
<html><head><title>Questions</title></head><body>
<h2>Questions of quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/></h2>
<table border="1"><tr><th>#</th><th>Title</th><th>Category</th><th>Type</th><th>Points</th><th>Answers</th><th></th></tr>
<xsl:for-each select="quiz/question">
<xsl:variable name="q" select="concat($a,'&amp;qid=',qid)"/>
<tr><td><xsl:value-of select="qid"/></td><td><a href="{$s}xQuestions{$q}&amp;comm=METADATA"><xsl:value-of select="qtitle"/></a></td>
<td><xsl:value-of select="category"/></td><td><xsl:value-of select="type"/></td><td><xsl:value-of select="points"/></td>
<td><xsl:value-of select="count(detail//answer)"/></td>
<td><a href="{$s}xQuestions{$q}&amp;comm=QUESTION">question</a> | <a href="{$s}xQuestions{$q}&amp;comm=JUSTQUESTION">as students see it</a>
 | <a href="{$s}xQuestions{$q}&amp;comm=EDIT">edit</a> | <a href="{$s}xQuestions{$q}&amp;comm=DELETE">delete</a>
 | <a href="{$s}xQuestions{$q}&amp;comm=RECYCLE">copy to the bank</a> | <a href="{$s}xQGrader{$q}&amp;comm=QUESTIONRESULTS">results</a></td></tr>
</xsl:for-each></table>
<p><a href="{$s}xQuestions{$a}&amp;comm=NEW">New question</a> | <a href="{$s}xQuestionBank{$a}&amp;comm=QUESTIONBANKLIST">Pick from the question bank</a>
 | <a href="{$s}xQGrader{$a}&amp;comm=LISTQUESTIONSCORES-I">Scores</a> | <a href="{$s}xQuizzes{$a}&amp;comm=SHOWQUIZ">Quiz</a>
 | <a href="{$s}xQuizzes{$a}&amp;comm=RETURN">Quiz menu</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
