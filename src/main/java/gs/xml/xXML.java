/*
 * Builds and reads DOM documents: creating an empty document and its root, appending element, text
 * and parsed-subtree children, and finding elements by tag name or by slash-separated paths. Every
 * lookup takes the first match in document order. Path walks split on "/" and go down one level
 * per segment; searchBranch matches each segment among all descendants, while getElements and
 * getFirst only step across siblings of one level. The getXSLFile variants find a layout element
 * through searchBranch and read its xfile attribute.
 */
package gs.xml;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parsers.TXDOMParser;

import java.io.CharArrayReader;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class xXML
{

	/**
	 * Needs the document to have a root element already, as made by makeMeRoot; without one, root
	 * is null and appendChild throws.
	 */
	public Element addMyNode(Document xmlDoc, String name) throws Exception
	{
		Node root = xmlDoc.getDocumentElement();			
		Element newNode = xmlDoc.createElement(name);				
		root.appendChild(newNode);		
		return (newNode);
	}
													
	public Element addMyNode(Document xmlDoc, Element tree, String name) throws Exception
	{
		Element newNode = xmlDoc.createElement(name);				
		tree.appendChild(newNode);
		return newNode;
	}

	/**
	 * The string is parsed as a separate document, so its root must be deep-imported into xmlDoc
	 * before it can be appended. The parsed document is returned, not xmlDoc, and null input
	 * returns null.
	 */
	public Document addMySubTree(Document xmlDoc, Element tree, String xmlStr) throws Exception
	{

		if (xmlStr == null)
		{
			return null;
		}

		CharArrayReader r = new CharArrayReader(xmlStr.toCharArray());

		TXDOMParser parser = new TXDOMParser();
		parser.parse(new InputSource(r));
		Document doc = parser.getDocument();
		Node root;
	
		root	= doc.getDocumentElement();
	
		if (root != null)
		{
			root = xmlDoc.importNode(root, true);
			tree.appendChild(root);
		}				
		return doc;
	}	
	
	public Element addMyTextNode(Document xmlDoc, Element tree, String name, String val) throws Exception
	{
		Element newNode = xmlDoc.createElement(name);
		Node temp = xmlDoc.createTextNode(val);
		newNode.appendChild(temp);
		tree.appendChild(newNode);
		return (newNode);
	}
														
	public Element get(Document xmlDoc,String name) throws Exception
	{
		NodeList nodeList = xmlDoc.getElementsByTagName(name);
		Element item = (Element) nodeList.item(0);
		return item;
	}

	/**
	 * For each segment, siblings are scanned until a node name matches, then the walk moves to its
	 * first child. For "page/body", the root must be named page, then body is sought among page's
	 * children, and body's descendants named name are returned. An empty path searches from the
	 * root; a segment with no match runs off the siblings and throws.
	 */
	public NodeList getElements(Document xmlDoc,String path, String name) throws Exception
	{
		Node list = xmlDoc.getDocumentElement();;
		Node retlist = list;	
		StringTokenizer myTokenizer = new StringTokenizer(path,"/",false);	
		while (myTokenizer.hasMoreTokens())
		{
			String token = myTokenizer.nextToken();
			//Find out next branch element.
			while (!list.getNodeName().equals(token))
			{
				list = list.getNextSibling();	
			}
			//Remember the matched branch and move one branch down.
			retlist = list;
			list = list.getFirstChild();
		}
		NodeList nl = ((Element)retlist).getElementsByTagName(name);			
		return nl;	
	}

	/**
	 * Same sibling walk as getElements, but returns the last matched element itself.
	 */
	public Element getFirst(Document xmlDoc,String path) throws Exception
	{
		Node list = xmlDoc.getDocumentElement();;
		Node retlist = list;	
		StringTokenizer myTokenizer = new StringTokenizer(path,"/",false);	
		while (myTokenizer.hasMoreTokens())
		{
			String token = myTokenizer.nextToken();
			//Find out next branch element.
			while (!list.getNodeName().equals(token))
			{
				list = list.getNextSibling();	
			}
			//Remember the matched branch and move one branch down.
			retlist = list;
			list = list.getFirstChild();
		}	
		return ((Element)retlist);
	}		
	
	//Gets integer value from nodelist. returns 0 if not integer.
	public int getInt(Element tree,String id) throws Exception
	{
		// Only the parse sits inside the try, so non-numeric or empty text gives 0, but a missing
		// element still throws.
		Node i = tree.getElementsByTagName(id).item(0);		
		i = i.getFirstChild();
		int value = 0;
		try
		{
			value = Integer.parseInt(i.getNodeValue());			 
		}catch (Exception e)
		{
			value = 0;
		}
		return value;
	}

	public String getTreeVal(Element tree, String id) throws Exception
	{
		System.out.println("/%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%getTreeVal%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
		Node i = tree.getElementsByTagName(id).item(0);
		// Serialize the XML node
		DOMWriter writer = new DOMWriter(true,false);
		writer.print(i);
		System.out.println(writer.getout());
		return writer.getout();
	}	
	
	public String getTxt(Element tree, String id) throws Exception
	{
		Node i = tree.getElementsByTagName(id).item(0);	
		i = i.getFirstChild();
		return i.getNodeValue();
		
	}

	public String getVal(Element tree, String id)throws Exception
	{
		Node i = tree.getElementsByTagName(id).item(0);
		return i.getFirstChild().getNodeValue();
	}	
		
	/**
	 * A missing path step leaves editmode null; getAttribute then throws, which is caught and
	 * turns into a null filename.
	 */
	public String getXSLFile(Document xmlDoc,String mode) throws Exception
	{			
		String filename;
		
		Element editmode = searchBranch(xmlDoc,xmlDoc.getDocumentElement(),"layouts/current/" + mode);

		try
		{
			filename = editmode.getAttribute("xfile");				
		} catch(Exception e)
		{
			System.out.println("Returning default xslfile name");
			filename = null;
		}
		return filename;	
	}		

	
	/**
	 * Tries layouts/current/mode first and falls back to layouts/mode when any step of it fails.
	 */
	public String getXSLFile2(Document xmlDoc,String mode) throws Exception
	{			
		String filename;
		
		Element e = xmlDoc.getDocumentElement();

		try
		{
			Element editmode = searchBranch(xmlDoc,e,"layouts/current/"+mode);				
			filename = editmode.getAttribute("xfile");				
		} catch(Exception ee)
		{
			try
			{
				Element editmode = searchBranch(xmlDoc,e,"layouts/"+mode);
				filename = editmode.getAttribute("xfile");
			} catch (Exception eee)
			{
				throw new Exception("No layouts found for this page.");
			}	
		}
		return filename;	
	}		

	/**
	 * The document has no root element until makeMeRoot is called.
	 */
	public Document giveMeEmptyDocument() throws Exception
	{
		TXDocument doc = new TXDocument();	
		doc.setVersion("1.0");
		return doc;
	
	}
	
	public Element makeMeRoot(Document xmlDoc,String tagname) throws Exception
	{	
		Element element = xmlDoc.createElement(tagname);
		xmlDoc.appendChild(element);
		return element;
	}

	/**
	 * Each segment matches anywhere below the previous match, not only direct children. For
	 * "layouts/current/edit": the first layouts under tree, then the first current under it, then
	 * the first edit. A missing segment makes retele null, so a later segment throws and a missing
	 * last one returns null.
	 */
	public Element searchBranch(Document xmlDoc,Element tree,String path) throws Exception
	{		
		StringTokenizer myTokenizer = new StringTokenizer(path,"/",false);
		Element retele = tree;
	
		while (myTokenizer.hasMoreTokens())
		{    
			String myToken = myTokenizer.nextToken();	
			NodeList nl = retele.getElementsByTagName(myToken);			
			retele = (Element)nl.item(0);
		}    
		return 	retele;
	}	
}
