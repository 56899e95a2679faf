// Stand-in for LotusXSL's com.lotus.xsl.XSLProcessor (LotusXSL is not on Maven Central):
// reads files through its parser liaison and transforms with JAXP's XSLT.
package com.lotus.xsl;

import java.io.PrintWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XSLProcessor
{
	XMLParserLiaisonDefault liaison;

	public XSLProcessor(XMLParserLiaisonDefault liaison)
	{
		this.liaison = liaison;
	}

	// the int is not used
	public Document parseXML(String file, int unused) throws Exception
	{
		return liaison.parseXML(file);
	}

	// resultns is not used: the stylesheet's xsl:output says how the result is written
	public void process(Document xml, Document xsl, String resultns, PrintWriter out) throws Exception
	{
		TransformerFactory.newInstance().newTransformer(new DOMSource(xsl)).transform(new DOMSource(xml), new StreamResult(out));
	}
}
