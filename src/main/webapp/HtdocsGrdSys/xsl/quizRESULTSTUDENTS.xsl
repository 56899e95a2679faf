<?xml version="1.0"?>
<!-- xQGrader LISTSTUDENTS: the students who took a quiz; each row's form changes the score of one of their answers (HANDGRADEQUESTION). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/course">
<html><head><title>Quiz students</title></head><body>
<h2>Students of quiz <xsl:value-of select="quiz/quizname"/> of <xsl:value-of select="coursename"/></h2>
<table border="1"><tr><th>Last name</th><th>First name</th><th>Middle name</th><th>Access code</th><th>Grade</th><th>Hand grade</th></tr>
<xsl:for-each select="quiz/results/student">
<tr><td><xsl:value-of select="name/@lastname"/></td><td><xsl:value-of select="name/@firstname"/></td><td><xsl:value-of select="name/@midname"/></td>
<td><xsl:value-of select="accesscode"/></td><td><xsl:value-of select="grade"/></td>
<td><form method="post" action="/{/course/global/servlet}/gs.admin.xQGrader/HtdocsGrdSys/xsl/menu.xsl">
<input type="hidden" name="unum" value="{/course/user/unum}"/><input type="hidden" name="course" value="{/course/coursename}"/>
<input type="hidden" name="quizname" value="{/course/quiz/quizname}"/><input type="hidden" name="comm" value="HANDGRADEQUESTION"/>
<input type="hidden" name="accesscode" value="{accesscode}"/>
Question <input name="qid" size="4"/> score <input name="score" size="4"/> <input type="submit" value="Change"/></form></td></tr>
</xsl:for-each></table>
<p><a href="/{global/servlet}/gs.admin.xQGrader/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=QUIZRESULTS">Results</a>
 | <a href="/{global/servlet}/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;comm=LIST">Quizzes</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
