/*
 * Base servlet for one admin "service station": it checks each request, then hands the command to
 * the subclass's serveCommand. service reads unum, comm and course from the request. It either
 * renders a page straight from the request's translated path (RETURN), or checks permission and
 * delegates. Rendering goes through parseXML, which adds the global tree, the user tree and the
 * function name to a DOM document, picks an XSL template by key and transforms the document into
 * the response writer. Parsed templates are kept in the static table xht, so all instances of
 * every subclass share one cache. Any exception is written back into the page.
 */
package gs.admin;

import com.lotus.xsl.XSLProcessor;
import com.lotus.xsl.xml4j.ProcessXSL;

import gs.xml.DOMWriter;

import gs.db.xdatabase;
import gs.xml.dbXML2;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class xGeneric extends HttpServlet {
    /**
     * Set by each subclass constructor; it prefixes the console log line and forms the permission
     * key "STATION:command".
     */
    String SERVICESTATION;  

public static gSystem sys=new gSystem();
/**
 * Directory prefix put before template file names in parseXML and returnXML (returnPage uses its
 * path as given).
 */
public static String XSLHOME=gSystem.localdir+gSystem.htdocs;
public static String resultns= new String("DEBUG");
/**
 * Maps template file name to parsed XSL Document; entries are added on first use and never
 * removed.
 */
public static Hashtable xht=new Hashtable();


//put the cgi fields into a newDboj
public xdatabase cgi2Obj (HttpServletRequest req, xdatabase newObj) throws Exception {
      // Replaces the object's fields with every request parameter; any failure in
      // setIdentification becomes one generic message and the original exception is dropped.
      newObj.fields = readFields (req);
      try { newObj.setIdentification(); } 
      	catch (Exception e) { throw new Exception ("Please enter  all the fields in red!");  }
      return newObj;
      }

// parse the xml, write to response
void parseXML ( PrintWriter os, String unum, Document doc,String xslkey, String function )
      throws Exception, IOException  {
      // A null key becomes "" so getXSLFile2 always receives a string.
      if (xslkey==null) xslkey=new String("");
      // These three calls extend the caller's document in place before it is printed and
      // transformed, so the template can read global, user and function data.
      gSystem.addGlobalTree( doc );
      gSystem.addUserTree( doc,unum );
      gSystem.addFunction( doc,function);
      System.out.println("------parsexml--------------------------------------------[ "+function+" ]" );
         (new DOMWriter("Default",false)).print(doc);
      System.out.println("\n--------------------------------------------------[ "+function+" ]" );
      // The template file is chosen from the enriched document plus xslkey; its name is also the
      // cache key below.
      String xhtmlTemplate = gSystem.xml.getXSLFile2( doc,xslkey);  
      // cache parsed xsl templates
	Document xslDoc=(Document)xht.get(xhtmlTemplate);               
      // On the first request for a template it is parsed from disk and stored; later requests
      // reuse the same Document.
      if (xslDoc==null) { 
        xslDoc= gSystem.p.parseXML ( XSLHOME+xhtmlTemplate, 0);
        xht.put(xhtmlTemplate,xslDoc);
		}
      ProcessXSL tProcess = new ProcessXSL();
      // Validation is turned off on the processor that performs this transform.
      tProcess.m_use_validation=false;
      XSLProcessor pr = new XSLProcessor(tProcess);
      (pr).process( doc, xslDoc, resultns ,os);      
      }

// read CGI parameters from html form    
public Hashtable readFields (HttpServletRequest req) throws Exception {
	Hashtable h = new Hashtable ();
	Enumeration params=req.getParameterNames();
      while ( params.hasMoreElements() ){
		String name= (String) params.nextElement();
		// Only the first value of a repeated parameter is kept, and single quotes become
		// backticks, e.g. "O'Neil" is stored as "O`Neil".
		String value=req.getParameterValues(name)[0];
		value=value.replace('\'','`');
		h.put(name,value); 
		}
      return h;
      }

// render a page template for the course
void returnPage ( PrintWriter os, String unum, String cname, String page )
                throws Exception, IOException {
	// Builds a <course> root holding <coursename>, plus the global and user trees, as input for
	// the page.
	Document initdoc = gSystem.xml.giveMeEmptyDocument();
	Element session =gSystem.xml.makeMeRoot (initdoc,"course"); 
	gSystem.xml.addMyTextNode(  initdoc, session, "coursename", cname);
      gSystem.addGlobalTree( initdoc );
      gSystem.addUserTree( initdoc,unum );
	System.out.println("--returnPage--------------------------------------------------[ "+page+" ]" );	
         (new DOMWriter("Default",false)).print(initdoc);
	System.out.println("\n----------------------------------------------------[ "+page+" ]" );	
	// The page file is parsed again on each call; it is neither cached nor prefixed with XSLHOME.
	Document doc = gSystem.p.parseXML ( page , 0);
	gSystem.p.process ( initdoc, doc, gSystem.resultns, os );
      }

// return a standard message using xsl
void returnXML ( PrintWriter os, String txt, String xslid )
                throws Exception, IOException {
	// Wraps txt in a <message><text> document and renders it with the template registered under
	// xslid.
	Document initdoc = gSystem.xml.giveMeEmptyDocument();
	Element session =gSystem.xml.makeMeRoot (initdoc,"message"); 
	gSystem.xml.addMyTextNode(  initdoc, session, "text", txt);
	// The template is looked up by id and re-parsed on each call, unlike the cached templates in
	// parseXML.
	String xsl = dbXML2.getXSLFile(xslid);      
	Document doc = gSystem.p.parseXML ( XSLHOME+xsl  , 0);
	System.out.println("----returnxml----------------------------------------------[]" );	
           (new DOMWriter("Default",false)).print(initdoc);
	System.out.println("\n--------------------------------------------------[]" );	                
	gSystem.p.process ( initdoc, doc, gSystem.resultns, os );
      }
     

// handles a command; overridden by the subclasses
public void serveCommand ( PrintWriter os, String unum, String c, String comm, HttpServletRequest req) throws Exception {
      }
      
public void service( HttpServletRequest req, HttpServletResponse res ) throws IOException, ServletException {
   String unum, comm,c;
   // Status and content type are set before anything is written to the stream.
   res.setStatus(HttpServletResponse.SC_OK);
   res.setContentType("text/html");
   ServletOutputStream os = res.getOutputStream ();
   // Normal output goes through this writer; gSystem.error in the catch block writes to the raw
   // stream os instead.
   PrintWriter weboutput = new PrintWriter(os);
   unum = req.getParameter("unum");
   comm = req.getParameter("comm");
   c = req.getParameter("course");
   System.out.println(SERVICESTATION+":command  ------> {"+comm+"}"+ "       unum  ------> {"+unum+"}" ); 
   try {  
   	
     // A missing unum stops the request before any command is tried.
     if (unum==null ) throw new Exception ("State lost: Unknown  user!.");
     // Without "course", the course id is built as coursename+term+year, e.g. CS1, A and 7 give
     // "CS1A7"; a missing term or year adds the text "null".
     if (c==null) {
          c = req.getParameter("coursename");
          if (c==null) throw(new Exception("State lost: Unknown course or user!."));
          c = c + req.getParameter("term")+req.getParameter("year");
          }
     // "dcomm" is a second name for the command parameter.
     if  (comm==null) comm = req.getParameter("dcomm");
     
     // With no command at all, nothing is rendered and the response body stays empty.
     if (comm!=null){ 
          if  (comm.equals("RETURN") ) 
             returnPage(weboutput, unum,c, req.getPathTranslated() );
          else {
             //check permissions           
             sys.accessPermission(unum,c, SERVICESTATION+":"+comm);            
             // Reached only if accessPermission returned without throwing for the key
             // SERVICESTATION:comm, e.g. "XQB:DELETE"; a throw there goes to the catch block
             // instead.
             serveCommand( weboutput,  unum, c, comm, req);
             }
          }
      }
   catch (Exception e)  {
   	// The error is reported through gSystem.error, then the stack trace goes to both the console
   	// and the page.
   	System.out.println("\n*!*Xx!@~`x--!/\\% Error catched. \n");
      gSystem.error(os, e );
      e.printStackTrace();
      e.printStackTrace(weboutput);
      }
   // The writer is flushed before the stream so that its buffered text reaches the stream before
   // both are closed.
   weboutput.flush();
   os.flush();
   weboutput.close();
   os.close();
   }

}
