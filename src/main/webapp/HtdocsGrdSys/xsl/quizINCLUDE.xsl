<?xml version="1.0"?>
<!-- xQuizzes INCLUDEINTOAVERAGE1: the course's assignments; each form carries the quiz grades into one (INCLUDEINTOAVERAGE2;
     mode OW overwrites the assignment's grades, MU updates those this quiz wrote). Only assignments of type Q take them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/course">
<html><head><title>Quiz grades into an assignment</title></head><body>
<h2>Grades of quiz <xsl:value-of select="quiz/quizname"/> into an assignment of <xsl:value-of select="coursename"/></h2>
<table border="1">
<tr><th>Assignment</th><th>Type</th><th>Base</th><th>Weight</th><th>Notes</th><th></th></tr>
<xsl:for-each select="assignments/assignment">
<tr><td><xsl:value-of select="assignid"/></td><td><xsl:value-of select="type"/></td><td><xsl:value-of select="grbase"/></td>
<td><xsl:value-of select="weight"/></td><td><xsl:value-of select="notes"/></td>
<td><form method="post" action="/{/course/global/servlet}/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl">
<input type="hidden" name="unum" value="{/course/user/unum}"/><input type="hidden" name="course" value="{/course/coursename}"/>
<input type="hidden" name="quizname" value="{/course/quiz/quizname}"/><input type="hidden" name="comm" value="INCLUDEINTOAVERAGE2"/>
<input type="hidden" name="assignid" value="{assignid}"/><input type="hidden" name="type" value="{type}"/>
<select name="mode"><option value="OW">OW (overwrite)</option><option value="MU">MU (update this quiz's grades)</option></select>
<input type="submit" value="Carry the grades"/></form></td></tr>
</xsl:for-each>
</table>
<p><a href="/{global/servlet}/gs.admin.xQuizzes/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;comm=LIST">Quizzes</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
