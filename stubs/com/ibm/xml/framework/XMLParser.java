// Stand-in for XML4J's com.ibm.xml.framework.XMLParser (XML4J is not on Maven Central):
// the parser type callers hand an InputSource to; the DOM parsers in com.ibm.xml.parsers do the work.
package com.ibm.xml.framework;

import org.xml.sax.InputSource;

public abstract class XMLParser
{
	public abstract void parse(InputSource source) throws Exception;
}
