/*
 * Turns an XML string into a DOM Document, throwing any parse failure.
 */
package gs.xml;

import org.w3c.dom.Document;

public interface DOMParserWrapper{
	Document parse(String xml) throws Exception;
}
