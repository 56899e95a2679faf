package dom.wrappers;

import gs.xml.DOMParserWrapper;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A wrapper class for the IBM implementation of the DOM parser.
 */
public class DOMParser implements DOMParserWrapper, ErrorHandler {

  /**
   * parser is a direct instance of the parser itself
   */
  com.ibm.xml.parsers.DOMParser parser = new com.ibm.xml.parsers.DOMParser();

  /**
   * Default constructor will set itself as the error handler.
   */
  public DOMParser() {
    super();
    // Registering this wrapper routes the parser's warning, error and fatal notifications to the
    // methods below.
    parser.setErrorHandler(this);
  }

  /**
   * Receive notification of a recoverable error and print it to
   * standard error.
   *
   * @param exception The error information encapsulated in a
   *                  SAX parse exception.
   * @see org.xml.sax.SAXParseException
   */
  public void error(SAXParseException exception) {
    // Recoverable errors are only printed, and parsing continues.
    System.err.println(
      "[Error] "+
      getLocationString(exception)+": "+
      exception.getMessage());
  } // error(SAXParseException):void

  /**
   * Receive notification of a non-recoverable error, print it to
   * standard error and rethrow it.
   *
   * @param exception The error information encapsulated in a
   *                  SAX parse exception.
   * @exception org.xml.sax.SAXException the given exception, always.
   * @see org.xml.sax.SAXParseException
   */
  public void fatalError(SAXParseException exception) throws SAXException {
    System.err.println(
      "[Fatal Error] "+
      getLocationString(exception)+": "+
      exception.getMessage());
    // Rethrowing aborts the parse, so the exception propagates out of parse().
    throw exception;
  } // fatalError(SAXParseException):void

  /**
   * Returns a string of the location.
   * @param ex
   */
  private String getLocationString(SAXParseException ex) {
    StringBuffer str = new StringBuffer();
    String systemId = ex.getSystemId();
    if (systemId != null) {
      // Only the part after the last '/' is kept. An id with no '/' is used whole.
      int index = systemId.lastIndexOf('/');
      if (index != -1)
        systemId = systemId.substring(index + 1);
      str.append(systemId);
    }
    str.append(':');
    str.append(ex.getLineNumber());
    str.append(':');
    str.append(ex.getColumnNumber());
    return str.toString();
  } // getLocationString(SAXParseException):String

  /**
   * Use this method to parse a file and return a Document object.
   *
   * @param URI The URI of the XML document.
   * @return An object reference of the document tree.
   * @exception java.lang.Exception
   */
  public Document parse (String URI) throws Exception {
    // The same parser instance serves every call, and getDocument returns the tree from the most
    // recent parse.
    parser.parse(URI);
    return parser.getDocument();
  } // parse (String):Document

  /**
   * Receive notification of a parser warning and print it to
   * standard error.
   *
   * @param ex The warning information encapsulated in a
   *           SAX parse exception.
   * @see org.xml.sax.SAXParseException*/
  public void warning(SAXParseException ex) {
    System.err.println(
      "[Warning] "+
      getLocationString(ex)+": "+
      ex.getMessage());

  } // warning(SAXParseException)
}
