// Stand-in for XML4J's com.ibm.xml.parsers.DOMParser (XML4J is not on Maven Central):
// the validating DOM parser; a document that names a DTD is checked against it.
package com.ibm.xml.parsers;

public class DOMParser extends NonValidatingDOMParser
{
	public DOMParser()
	{
		validating = true;
	}
}
