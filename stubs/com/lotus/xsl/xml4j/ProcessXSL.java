// Stand-in for LotusXSL's com.lotus.xsl.xml4j.ProcessXSL (LotusXSL is not on Maven Central):
// the parser liaison over XML4J that callers hand to an XSLProcessor (m_use_validation is inherited).
package com.lotus.xsl.xml4j;

import com.lotus.xsl.XMLParserLiaisonDefault;

public class ProcessXSL extends XMLParserLiaisonDefault
{
}
