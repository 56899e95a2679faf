<?xml version="1.0"?>
<!-- xQuestions RECYCLE: a quiz question copied into the question bank. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/course">
<html><head><title>Question stored</title></head><body>
<p><b>Question <xsl:value-of select="quiz/question/qtitle"/> of quiz <xsl:value-of select="quiz/quizname"/> has been copied into the question bank as question <xsl:value-of select="quiz/question/qid"/>.</b></p>
<p><a href="/{global/servlet}/gs.admin.xQuestionBank/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=QUESTIONBANKLIST">Question bank</a>
 | <a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTQUESTIONS">Questions of the quiz</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
