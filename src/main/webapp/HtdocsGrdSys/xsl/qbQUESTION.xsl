<?xml version="1.0"?>
<!-- xQuestionBank QUESTION, SAVE, ADDANSWER, DELETEANSWER: a bank question as students see it, with a form that grades an answer
     (xQGrader GRADEQUESTIONFROMQB), and its answers with forms that delete one, add one, or save the texts. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:variable name="q" select="course/quiz/question"/>
<xsl:variable name="s" select="concat('/',course/global/servlet,'/gs.admin.')"/>
<xsl:template match="/course">
<html><head><title>Bank question</title></head><body>
<h2>Bank question <xsl:value-of select="$q/qid"/>: <xsl:value-of select="$q/qtitle"/> (<xsl:value-of select="$q/points"/> points)</h2>
<form method="post" action="{$s}xQGrader/HtdocsGrdSys/xsl/menu.xsl"><xsl:call-template name="ids"/>
<input type="hidden" name="qid" value="{$q/qid}"/><input type="hidden" name="comm" value="GRADEQUESTIONFROMQB"/>
<p><xsl:value-of select="$q/qtext"/></p>
<xsl:for-each select="$q/detail//answer"><input type="checkbox" name="ans{$q/qid}" value="{text}"/><xsl:value-of select="text"/><br/></xsl:for-each>
<xsl:if test="$q/type='prg'"><textarea name="ans{$q/qid}" rows="6" cols="60"></textarea><br/></xsl:if>
<input type="submit" value="Grade this answer"/></form>
<h3>Answers</h3>
<table border="1"><tr><th>Answer</th><th>Value</th><th></th></tr>
<xsl:for-each select="$q/detail//answer"><tr><td><xsl:value-of select="text"/></td><td><xsl:value-of select="val"/></td>
<td><form method="post" action="{$s}xQuestionBank/HtdocsGrdSys/xsl/menu.xsl"><xsl:call-template name="keep"><xsl:with-param name="but" select="'detail'"/></xsl:call-template>
<input type="hidden" name="detail"><xsl:attribute name="value"><xsl:apply-templates select="ancestor::detail" mode="x"><xsl:with-param name="skip" select="."/></xsl:apply-templates></xsl:attribute></input>
<input type="hidden" name="comm" value="DELETEANSWER"/><input type="submit" value="Delete"/></form></td></tr></xsl:for-each></table>
<form method="post" action="{$s}xQuestionBank/HtdocsGrdSys/xsl/menu.xsl"><xsl:call-template name="keep"><xsl:with-param name="but" select="'detail'"/></xsl:call-template>
<p>Add an answer: fill in the text and the value of the last answer.<br/><textarea name="detail" rows="6" cols="60">&lt;detail&gt;<xsl:apply-templates select="$q/detail[*]/node()" mode="x"/>&lt;answer&gt;&lt;text&gt;&lt;/text&gt;&lt;val&gt;0&lt;/val&gt;&lt;/answer&gt;&lt;/detail&gt;</textarea>
<input type="hidden" name="comm" value="ADDANSWER"/><input type="submit" value="Add"/></p></form>
<form method="post" action="{$s}xQuestionBank/HtdocsGrdSys/xsl/menu.xsl"><xsl:call-template name="keep"><xsl:with-param name="but" select="'qtext detail option'"/></xsl:call-template>
<p>Text, answers and scoring:<br/><textarea name="qtext" rows="3" cols="60"><xsl:value-of select="$q/qtext"/></textarea><br/>
<textarea name="detail" rows="6" cols="60"><xsl:value-of select="$q/detail[1]"/></textarea><br/>
<textarea name="option" rows="2" cols="60"><xsl:value-of select="$q/option[1]"/></textarea>
<input type="hidden" name="comm" value="SAVE"/><input type="submit" value="Save"/></p></form>
<p><a href="{$s}xQuestionBank/HtdocsGrdSys/xsl/menu.xsl?unum={user/unum}&amp;course={coursename}&amp;quizname={quiz/quizname}&amp;comm=QUESTIONBANKLIST">Question bank</a></p>
</body></html>
</xsl:template>
<xsl:template name="ids"><input type="hidden" name="unum" value="{/course/user/unum}"/><input type="hidden" name="course" value="{/course/coursename}"/>
<input type="hidden" name="quizname" value="{/course/quiz/quizname}"/></xsl:template>
<!-- hidden fields: the question's record (detail and option are text fields too) but the fields named in but -->
<xsl:template name="keep"><xsl:param name="but"/><xsl:call-template name="ids"/>
<xsl:for-each select="$q/*[not(*)][not(contains($but,name()))]"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each></xsl:template>
<!-- an element written out as XML text, but the one in skip -->
<xsl:template match="*" mode="x"><xsl:param name="skip" select="/.."/><xsl:if test="generate-id()!=generate-id($skip)">&lt;<xsl:value-of select="name()"/><xsl:for-each select="@*"><xsl:value-of select="concat(' ',name(),'=&quot;',.,'&quot;')"/></xsl:for-each>&gt;<xsl:apply-templates mode="x"><xsl:with-param name="skip" select="$skip"/></xsl:apply-templates>&lt;/<xsl:value-of select="name()"/>&gt;</xsl:if></xsl:template>
</xsl:stylesheet>
