// Stand-in for XML4J's com.ibm.xml.parsers.TXDOMParser (XML4J is not on Maven Central):
// the DOM parser that builds TXDocuments.
package com.ibm.xml.parsers;

public class TXDOMParser extends NonValidatingDOMParser
{
}
