/*
 * Handles a course's assignment-record admin commands as a servlet. Each GET or POST goes through
 * processInOut, which reads the command, user and course, checks permission with
 * sys.accessPermission, and dispatches to one handler. Handlers start a Hashtable of template
 * values with gSystem.globalValues, add their own keys, and render an HTML template found under
 * the request's translated path with Parser.parseHtml. Single records are read and written through
 * the static caches gSystem.asgn_cache and gSystem.crs_cache, while listing and id numbering use
 * fresh dbAssignment objects. Any exception a handler throws is caught in processInOut and written
 * by gSystem.error before the stream is closed.
 */
package gs.admin;

import gs.cache.AssignmentCache;
import gs.cache.CourseCache;
import gs.db.dbAssignment;
import gs.db.dbCourse;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class gAssignments  extends HttpServlet{

  public gSystem sys = new gSystem();
	
  /**
   * Stores the new record in the assignment cache, then shows it with "reload". Any failure whose
   * message contains "unique" is reported as an id clash, and every other message is rethrown
   * unchanged as a plain Exception.
   */
  void addAssignment(ServletOutputStream out, String uid, String course, dbAssignment assignment, String newurl) throws Exception, IOException {
    try {
      gSystem.asgn_cache.add(assignment);  
      browseAssignment(out, uid, assignment.assignid, course, newurl,"reload");
    } catch (Exception e) {
      String newerr = e.getMessage();
      if( newerr.indexOf("unique") >= 0 ) newerr = new String("This assignment login id exists in the system. <br> Please try another one.");
      throw new Exception(newerr);      
    }
  } 

  /**
   * Starts from the record's fields and adds the course, id and reload flag for browse.html. Type
   * "A" is shown as "Assignment", and any other type is shown as stored.
   */
  void browseAssignment(ServletOutputStream out, String uid, String aid,  String course, String newurl, String reload) throws Exception, IOException {
    try{
      dbAssignment a = gSystem.asgn_cache.get(aid, course);
      Hashtable table = a.getFields();
      gSystem.globalValues(table, uid);
      table.put("course", course);
      table.put("assignid", aid);
      table.put("reload", reload);
      // A record with no type makes equals throw here, and the catch below turns that into the
      // error heading.
      if( table.get("type").equals("A") ) table.put("type_html", "Assignment");
      else table.put("type_html", table.get("type") );
      Parser.parseHtml(newurl + "browse.html", table, out);
    }catch(Exception e){
      // The id comes from the request, so it is escaped before it goes into the HTML heading.
      String newerr = "<h2>ERROR at browsing assignment " + escapeHtml(aid) + ": " + e.getMessage() + "</h2>";
      throw new Exception(newerr);
    }
  } // browseAssignment


  /**
   * Works in two requests: with no answer it renders confirm.html, which posts comm DELETE and the
   * id back here. "YES" deletes from the cache, and "NO" sends the browser back two pages.
   */
  void deleteAssignment(ServletOutputStream out, String uid, String aid, String course, String newurl, String answer) throws Exception, IOException {
    Hashtable table = new Hashtable();
    gSystem.globalValues(table, uid);
    table.put("course", course);
    String hrefstr = newurl;
    if( answer == null ) { // ask if they really want to delete that assignment.
      hrefstr += "confirm.html";
      table.put("message", "<br>Do you really want to delete the assignment <i>" + escapeHtml(aid) + "</i>?" );
      table.put("actionurl", "updatemessage.html" );
      table.put("comm","DELETE");
      table.put("assignid", aid );
    } else if( answer.equals("YES") ) { // delete that assignment
      gSystem.asgn_cache.delete(aid, course);    
      table.put("message", "Assignment information has been succesfully deleted!");    
    } else if( answer.equals("NO") ) { // go back
      out.println("<script language=JavaScript> history.go(-2);</script>");
    }       
    // hrefstr stays newurl unless answer is null, so YES, NO and any other answer all render
    // newurl itself; an unknown answer renders it with no message.
    Parser.parseHtml(hrefstr, table, out);
  } // deleteAssignment

  // process get

  public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException { processInOut(req,resp); }

  // process post

  public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException { processInOut(req,resp); }


  /**
   * Builds the edit form from the cached record, so the form shows the stored values.
   */
  void editAssignmentRecord(ServletOutputStream out, String uid, String aid, String course, String newurl) throws Exception, IOException {
    dbAssignment assign = gSystem.asgn_cache.get(aid, course);
    Hashtable table = assign.getFields();
    gSystem.globalValues(table, uid);
    if( assign.fields.get("type").equals("A") ) table.put("type_html", "Assignment");
    else table.put("type_html", assign.fields.get("type") );

    String grbase = assign.gradingBase();
    String gradingBase, optstr;
    optstr = gradingBase = "";

    dbCourse cs = gSystem.crs_cache.get(course);
    if( cs.gradingType().equals("customized") ) {
      optstr = "Customized grades";
      // The current grading base comes first so it is preselected, and the course's customized
      // grade options follow unescaped.
      gradingBase = "<select name=grbase><option>" + escapeHtml(grbase) + cs.customizedGradesHtml() + "</select>";
    } else {
      optstr = "Numeric option selected";
      gradingBase = "<input name=grbase size=5 value=\"" + escapeHtml(grbase) + "\">";
    }  

    String publish = "<option>YES<option>NO";
    // The first option is the one a browser preselects. Stored "NO" gives "<option>NO<option>YES",
    // and any other value, YES included, lists YES first.
    if( assign.fields.get("publish").equals("NO") ) publish = "<option>NO<option>YES";
    table.put("publish_html", publish );
    table.put("grbase_html", gradingBase );
    table.put("optionstr", optstr );
    table.put("course", course );
    // oldassignid goes back with the form so readAssignmentFields can tell which record an UPDATE
    // targets even if the id was changed.
    table.put("oldassignid", aid);

    Parser.parseHtml(newurl + "edit.html", table, out);
  } // editAssignmentRecord


  /**
   * Renders newurl as given, with only the course and global values.
   */
  void infoPage( ServletOutputStream out, String uid, String course, String newurl) throws Exception, IOException {
    Hashtable table = new Hashtable();
    table.put("course", course );
    gSystem.globalValues(table, uid);
    Parser.parseHtml(newurl, table, out);
  }
   
  /**
   * mgradeops picks which rows and columns dbAssignment lists, and RecordParser feeds them to the
   * template. The id argument only fills the "reload" key.
   */
  void listAssignments(ServletOutputStream out, String uid, String course, String newurl, boolean mgradeops, String id) throws Exception, IOException {
    Hashtable table = new Hashtable();
    gSystem.globalValues(table, uid);
    table.put("course", course );
    table.put("reload", id );
    dbAssignment assign = new dbAssignment(course);
    RecordParser rh = new RecordParser(assign.listAssignments(mgradeops), assign.listAssignmentsFields(mgradeops));
    Parser.parseHtml(newurl, table, out, rh);
  } // listAssignments

  void newAssignment(ServletOutputStream out, String uid, String course, String newurl) throws Exception, IOException {
    // The suggested id is one past the largest existing id, for example 7 becomes "8". The value
    // is only placed in the form as "next"; the id actually saved is the posted assignid.
    int max_assignid = (new dbAssignment(course)).findMaxAI();
    String newassignid = Integer.toString(max_assignid + 1);
    String gradingBase = "";
    String optstr = "";
    dbCourse cs = gSystem.crs_cache.get(course);
    if( cs.gradingType().equals("customized") )  {
      optstr = "Customized grades";
      // Unlike the edit form, the select starts with an empty option, so no grade is preselected.
      gradingBase = "<select name=grbase><option>" + cs.customizedGradesHtml() + "</select>";
    } else {
      optstr = "Numeric option selected";
      gradingBase = "<input name=grbase size=5 value=>";
    }
    Hashtable table = new Hashtable();
    gSystem.globalValues(table, uid);
    table.put("course", course );
    table.put("optionstr", optstr );
    table.put("next", newassignid );
    table.put("grbase", gradingBase );
    Parser.parseHtml(newurl + "new.html", table, out);
  } // newAssignment


  // process in/out

   public void processInOut(HttpServletRequest req, HttpServletResponse res) throws IOException,ServletException {
     // The status and content type are set before any output, including the early return when comm
     // is missing.
     res.setStatus(HttpServletResponse.SC_OK);
     res.setContentType("text/html");
     ServletOutputStream out = res.getOutputStream();

     String uid = req.getParameter("unum");
     String comm = req.getParameter("comm");
     String course = req.getParameter("course");
     if( comm == null ) return;

     try {

       // Without a course parameter, the course key is rebuilt by joining coursename, term and
       // year. For example "X", "T", "Y" gives "XTY", and a missing term or year becomes the text
       // "null" inside the key.
       if( course == null || uid == null ) { // something is wrong
         String cname = req.getParameter("coursename");
         if( cname == null || uid == null ) throw new Exception("State lost: Unknown course or user!.");
         else {
           String term = req.getParameter("term");
           String year = req.getParameter("year");
           course = cname + term + year;
         }
       }

       // The permission key names the command, for example "ASSIGNMENT_RECORDS:DELETE". It runs
       // before any handler, so if it throws, nothing is dispatched and the error goes to
       // gSystem.error.
       sys.accessPermission(uid, course, "ASSIGNMENT_RECORDS:" + comm );

       // main page 
       if( comm.equals("MAIN") ) {
         // MAIN, LIST, LISTALL and INFO render the translated path itself, while the other
         // handlers append a template name to it. An unrecognised command produces no output.
         returnMainPage( out, uid, course, req.getPathTranslated() );
       } else if( comm.equals("LIST") ) {
         listAssignments(out, uid, course, req.getPathTranslated(), false, "" );
       } else if( comm.equals("LISTALL") ) {
         listAssignments(out, uid, course, req.getPathTranslated(), true, "");
       }  else if( comm.equals("NEW") ) {
         newAssignment(out, uid, course, req.getPathTranslated() );
       } else if( comm.equals("ADD") ) {
         dbAssignment a = readAssignmentFields(req);
         addAssignment(out, uid, course, a ,req.getPathTranslated() );
       } else if( comm.equals("SHOW") ) {
         // SHOW passes "don't reload", while ADD and UPDATE pass "reload" into the same template
         // key.
         browseAssignment(out, uid, req.getParameter("assignid"), course, req.getPathTranslated(),"don't reload" );
       } else if( comm.equals("SKIP") ) {
         skip(out, uid, course, req.getPathTranslated() );
       } else if( comm.equals("INFO") ) {
         infoPage(out, uid, course, req.getPathTranslated() );
       } else if( comm.equals("CANCEL") ) {
         out.println("<script language=JavaScript> history.go(-2);</script>");
       } else if( comm.equals("EDIT") ) {
         editAssignmentRecord( out, uid, req.getParameter("assignid"), course, req.getPathTranslated() );
       } else if( comm.equals("DELETE") ) {  
         deleteAssignment(out, uid, req.getParameter("assignid"), course, req.getPathTranslated(), req.getParameter("answer"));
       } else if( comm.equals("UPDATE") ) {
         dbAssignment a = readAssignmentFields(req);
         updateAssignment(out, uid, course, a, req.getPathTranslated() );
       } else if( comm.equals("PUBLISH") ) {
         publish(out, uid, req.getParameter("assignid"), course, req.getParameter("publish"), req.getPathTranslated() );
       }
    } catch (Exception e) { gSystem.error(out, e); }
    // Reached after both success and a reported error, so every dispatched request closes its
    // stream.
    out.close();
  } // processInOut



  /**
   * The posted publish value is the current state, and it is flipped: "NO" becomes "YES", and
   * anything else becomes "NO". A missing value throws and is reported by processInOut.
   */
  void publish(ServletOutputStream out, String uid, String aid, String course, String pub, String newurl) throws Exception, IOException {
    dbAssignment asgn = gSystem.asgn_cache.get(aid, course);
    String pub_str = "NO";
    if( pub.equals("NO") ) pub_str = "YES";
    asgn.fields.put("publish", pub_str);
    // oldassignid is set to the same id so the cache update rewrites this record rather than
    // treating it as renamed.
    asgn.fields.put("oldassignid", aid);
    gSystem.asgn_cache.update(asgn);
    listAssignments(out, uid, course, newurl, false,"INFOreload");
    out.println("<script language=JavaScript> history.go(-2); ");    
  } // publish


  /**
   * Copies the posted form into a new dbAssignment. A missing assignid throws on equals, and an
   * empty one is rejected with a message.
   */
  public dbAssignment readAssignmentFields( HttpServletRequest req ) throws Exception {
    dbAssignment assign = new dbAssignment();
    String assignid = req.getParameter("assignid");
    if(assignid.equals("")) {
      throw new Exception("Please enter assignment id!");
    }      
    assign.fields.put("course", req.getParameter("course") );
    assign.fields.put("type", req.getParameter("type") );
    assign.fields.put("grbase", req.getParameter("grbase"));
    assign.fields.put("weight", req.getParameter("weight"));
    // Single quotes in notes become backticks, and a missing notes or url parameter makes replace
    // throw.
    assign.fields.put("notes", req.getParameter("notes").replace('\'','`'));
    assign.fields.put("partials", req.getParameter("partials"));
    assign.fields.put("publish", req.getParameter("publish") );
    // Every newline in the url is replaced by the NUL character.
    assign.fields.put("url", req.getParameter("url").replace('\n', '\0') );
    assign.fields.put("commenturl", req.getParameter("commenturl") );
    // ADD forms send no oldassignid, so it defaults to the new id; EDIT forms carry the id the
    // record had before.
    if(req.getParameter("oldassignid")==null)
      assign.fields.put("oldassignid", assignid );
    else
      assign.fields.put("oldassignid", req.getParameter("oldassignid") );
    assign.fields.put("assignid", assignid);
    // setIdentification runs only after every field, including assignid, has been stored.
    assign.setIdentification();
    return assign;
  } // readAssignmentFields

  void returnMainPage(ServletOutputStream out, String uid, String course, String newurl) throws Exception, IOException {
    Hashtable table = new Hashtable();
    gSystem.globalValues(table, uid);
    table.put("course", course );
    Parser.parseHtml(newurl, table, out);
  }

  /**
   * Escapes the five HTML-special characters, for example a<b becomes a&lt;b and a quote becomes
   * &quot;. Null comes back as null, and other characters pass through unchanged.
   */
  static String escapeHtml(String s) {
    if( s == null ) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for( int i = 0; i < s.length(); i++ ) {
      char c = s.charAt(i);
      switch( c ) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Renders info.html with the same base values that infoPage uses.
   */
  void skip(ServletOutputStream out, String uid, String course,  String newurl) throws Exception, IOException {
    Hashtable table = new Hashtable();
    gSystem.globalValues(table, uid);
    table.put("course", course );
    Parser.parseHtml(newurl + "info.html", table, out);
  }



  /**
   * Writes the edited record through the cache, then shows it with "reload".
   */
  void updateAssignment(ServletOutputStream out, String uid, String course, dbAssignment assign, String newurl) throws Exception, IOException {
    try {
      Hashtable table = new Hashtable();
      gSystem.globalValues(table, uid);
      gSystem.asgn_cache.update(assign);
      browseAssignment(out, uid, assign.assignid, course, newurl,"reload");
    } catch (Exception e) {
      // The page header is written before the error is rethrown, so the message that gSystem.error
      // prints follows it.
      out.println(Html.header("Assignment Records"));
      String newerr = e.getMessage();
      if( newerr.indexOf("unique") >= 0 ) newerr = new String("This assignment login id exists in the system. <br> Please try another one.");
      throw new Exception(newerr);
    }
  } // updateAssignment
	
} // gAssignments
