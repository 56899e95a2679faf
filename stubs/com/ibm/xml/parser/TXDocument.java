// Stand-in for XML4J's com.ibm.xml.parser.TXDocument (XML4J is not on Maven Central):
// a Xerces DOM document; one made with new takes nodes of other documents, as its callers append them across documents.
package com.ibm.xml.parser;

import org.apache.xerces.dom.DocumentImpl;

public class TXDocument extends DocumentImpl
{
	public TXDocument()
	{
		errorChecking = false;
	}
}
