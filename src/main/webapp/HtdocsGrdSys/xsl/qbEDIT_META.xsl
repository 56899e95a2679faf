<?xml version="1.0"?>
<!-- xQuestionBank NEW and EDIT: the bank question form; it posts ADD for a new question, else UPDATE (oldqid: the number before a change). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/course">
<xsl:variable name="q" select="quiz/question"/>
<html><head><title>Bank question</title></head><body>
<h2>Bank question</h2>
<form method="post" action="/{global/servlet}/gs.admin.xQuestionBank/HtdocsGrdSys/xsl/menu.xsl">
<input type="hidden" name="unum" value="{user/unum}"/><input type="hidden" name="course" value="{coursename}"/>
<input type="hidden" name="quizname" value="{quiz/quizname}"/><input type="hidden" name="oldqid" value="{$q/qid}"/>
<table>
<tr><th><font color="red">qid</font></th><td><input name="qid" value="{$q/qid}"/></td></tr>
<tr><th>category</th><td><input name="category" value="{$q/category}"/></td></tr>
<tr><th>qset</th><td><input name="qset" value="{$q/qset}"/></td></tr>
<tr><th>qtitle</th><td><input name="qtitle" value="{$q/qtitle}"/></td></tr>
<tr><th>type (mc or prg)</th><td><input name="type" value="{$q/type}"/></td></tr>
<tr><th>points</th><td><input name="points" value="{$q/points}"/></td></tr>
<tr><th>qtext</th><td><textarea name="qtext" rows="4" cols="60"><xsl:value-of select="$q/qtext"/></textarea></td></tr>
<tr><th>detail (XML)</th><td><textarea name="detail" rows="6" cols="60"><xsl:value-of select="$q/detail[1]"/>
<xsl:if test="function='NewQuestion(xQuestionBank)'">&lt;detail&gt;&lt;answer&gt;&lt;text&gt;&lt;/text&gt;&lt;val&gt;0&lt;/val&gt;&lt;/answer&gt;&lt;/detail&gt;</xsl:if></textarea></td></tr>
<tr><th>option (XML)</th><td><textarea name="option" rows="2" cols="60"><xsl:value-of select="$q/option[1]"/>
<xsl:if test="function='NewQuestion(xQuestionBank)'">&lt;option&gt;&lt;scoring&gt;nc&lt;/scoring&gt;&lt;/option&gt;</xsl:if></textarea></td></tr>
</table>
<input type="hidden" name="comm"><xsl:attribute name="value"><xsl:choose><xsl:when test="function='NewQuestion(xQuestionBank)'">ADD</xsl:when><xsl:otherwise>UPDATE</xsl:otherwise></xsl:choose></xsl:attribute></input>
<input type="submit" value="Save"/>
</form>
<p><a href="/{global/servlet}/gs.admin.xQuestionBank/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=QUESTIONBANKLIST">Question bank</a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
