<?xml version="1.0"?>
<!-- xQuestionBank PICK: a bank question copied into the quiz. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/course">
<html><head><title>Question picked</title></head><body>
<p><b>Bank question <xsl:value-of select="quiz/question/qid"/> (<xsl:value-of select="quiz/question/qtitle"/>) has been copied into quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/>.</b></p>
<p><a href="/{global/servlet}/gs.admin.xQuestions/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=LISTQUESTIONS">Questions of the quiz</a>
 | <a href="/{global/servlet}/gs.admin.xQuestionBank/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=QUESTIONBANKLIST">Question bank</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
