// Stand-in for XML4J's com.ibm.xml.parsers.NonValidatingDOMParser (XML4J is not on Maven Central):
// parses with Xerces' DOM parser into a TXDocument; an empty text gives a document without a root element.
// Like a new TXDocument, a parsed one takes nodes of other documents (the callers add to parsed subtrees).
package com.ibm.xml.parsers;

import com.ibm.xml.framework.XMLParser;
import com.ibm.xml.parser.TXDocument;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

public class NonValidatingDOMParser extends XMLParser
{
	boolean validating;
	org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
	Document document;

	public Document getDocument()
	{
		return document;
	}

	public void parse(String systemId) throws Exception
	{
		parse(new InputSource(systemId));
	}

	public void parse(InputSource source) throws Exception
	{
		Reader reader = source.getCharacterStream();
		if (reader != null)
		{
			StringWriter text = new StringWriter();
			reader.transferTo(text);
			if (text.toString().isBlank())
			{
				document = new TXDocument();
				return;
			}
			source.setCharacterStream(new StringReader(text.toString()));
		}
		parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", TXDocument.class.getName());
		parser.setFeature("http://xml.org/sax/features/validation", validating);
		parser.setFeature("http://apache.org/xml/features/validation/dynamic", validating);
		parser.parse(source);
		document = parser.getDocument();
		document.setStrictErrorChecking(false);
	}

	public void setErrorHandler(ErrorHandler handler)
	{
		parser.setErrorHandler(handler);
	}
}
