// Stand-in for LotusXSL's com.lotus.xsl.XMLParserLiaisonDefault (LotusXSL is not on Maven Central):
// the parser an XSLProcessor reads its files with, XML4J's parsers here.
package com.lotus.xsl;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import org.w3c.dom.Document;

public class XMLParserLiaisonDefault
{
	public boolean m_use_validation;

	public Document parseXML(String file) throws Exception
	{
		NonValidatingDOMParser parser = m_use_validation ? new DOMParser() : new NonValidatingDOMParser();
		parser.parse(file);
		return parser.getDocument();
	}
}
