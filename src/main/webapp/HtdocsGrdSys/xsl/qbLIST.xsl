<?xml version="1.0"?>
<!-- xQuestionBank QUESTIONBANKLIST: the questions of the bank; PICK copies one into the quiz the list was opened from. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="a" select="concat('/',course/global/servlet,'/gs.admin.xQuestionBank/HtdocsGrdSys/xsl/menu.xsl?unum=',course/user/unum,'&amp;course=',course/coursename,'&amp;quizname=',course/quiz/quizname)"/>
<xsl:template match="/course">
<html><head><title>Question bank</title></head><body>
<h2>Question bank (for quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/>)</h2>
<table border="1"><tr><th>#</th><th>Category</th><th>Set</th><th>Title</th><th>Type</th><th>Points</th><th></th></tr>
<xsl:for-each select="questionbank/question">
<xsl:variable name="q" select="concat($a,'&amp;qid=',qid)"/>
<tr><td><xsl:value-of select="qid"/></td><td><xsl:value-of select="category"/></td><td><xsl:value-of select="qset"/></td>
<td><a href="{$q}&amp;comm=METADATA"><xsl:value-of select="qtitle"/></a></td><td><xsl:value-of select="type"/></td><td><xsl:value-of select="points"/></td>
<td><a href="{$q}&amp;comm=QUESTION">question</a> | <a href="{$q}&amp;comm=EDIT">edit</a> | <a href="{$q}&amp;comm=DELETE">delete</a>
 | <a href="{$q}&amp;comm=PICK">pick into the quiz</a></td></tr>
</xsl:for-each></table>
<p><a href="{$a}&amp;comm=NEW">New bank question</a>
 | <a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTQUESTIONS">Questions of the quiz</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
