package gs.xml;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

// Writes a DOM tree as XML text, kept for getout() or printed on System.out.
// The callers ask for the default encoding and the plain (not canonical) form, the only ones written.
public class DOMWriter
{
	/**
	 * Filled only when keep is true; otherwise getout returns "".
	 */
	StringWriter text = new StringWriter();
	PrintWriter out;

	public DOMWriter(boolean keep, boolean canonical)
	{
		out = keep ? new PrintWriter(text) : new PrintWriter(System.out);
	}

	/**
	 * encoding and canonical are not used; this form always prints to System.out.
	 */
	public DOMWriter(String encoding, boolean canonical)
	{
		this(false, canonical);
	}

	public String getout()
	{
		return text.toString();
	}

	public void print(Node node) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// No <?xml ...?> declaration is written.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(node), new StreamResult(out));
		// Flushed after each node so the text appears at once. System.out is never closed.
		out.flush();
	}
}
