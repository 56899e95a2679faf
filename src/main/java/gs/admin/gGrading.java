/*
 * Serves a course's grading pages: doGet and doPost both hand the request to processInOut, which
 * works out the course key, checks the user's permission for "GRADING_RECORDS:" plus the command,
 * and dispatches on the "comm" parameter to one handler. Most handlers fill a Hashtable with
 * template values, seeded by gSystem.globalValues for the user number and then given the course,
 * and render an HTML template under the translated request path with Parser. Record pages write
 * the template head, repeat its record line once per result row, and then write the tail. Update
 * handlers write through dbGrade and the assignment and course caches in gSystem before rendering
 * the page that follows. processInOut catches any exception, reports it with gSystem.error, and
 * closes the output stream.
 */
package gs.admin;

import gs.db.U;
import gs.db.database;
import gs.db.dbAssignment;
import gs.db.dbCourse;
import gs.db.dbGrade;
import gs.dbxml.dbxStudent;
import gs.db.dbSurvey;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;
import gs.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class gGrading extends HttpServlet {
  /**
   * Per-servlet gSystem instance; here it is used only for accessPermission, while the caches and
   * helpers are reached statically through gSystem.
   */
  public gSystem sys = new gSystem();

  /* show the grading after it has been added */
  void addGrading( ServletOutputStream out, String unum, String course,
                   dbGrade rec, String path )
    throws Exception, IOException {

    try {
      // The record is inserted first, so the browse page is rendered only after add returns
      // without throwing.
      rec.add( true );
      browseGrading( out, unum, rec.assignid, course, path, "reload"  );
    }
    catch( Exception e ) {
      // A database message that mentions "unique" is replaced by a readable duplicate-id notice;
      // any other message is rethrown unchanged as a new Exception.
      String s = e.getMessage();
      if ( s.indexOf("unique")>=0 )
         s = new String("This grading login id exists in the system. <br> "
		          +"Please try another one.");
      throw new Exception( s );
    }
  }


  /* open a grading page */
  void browseGrading( ServletOutputStream out, String unum, String assignid,
		      String course, String path, String reload )
    throws Exception, IOException {
    try {
      // Template values start from the cached assignment's fields, looked up by assignment id and
      // course, and page-wide values are then added on top.
      Hashtable ht = gSystem.asgn_cache.get( assignid, course ).getFields();
      gSystem.globalValues( ht, unum );
      ht.put("course", course);
      ht.put("assignid", assignid);
      ht.put("reload", reload);
      // Type "A" is displayed as "Grading"; any other type code is displayed as it is.
      if ( ht.get("type").equals("A") )
	ht.put( "type_html", "Grading" );
      else ht.put( "type_html", ht.get("type") );
      // Here path is a directory prefix, and the page rendered is its browse.html.
      Parser.parseHtml( path+"browse.html", ht, out );
    }
    catch( Exception e ) {
      // Any failure is rewrapped as an HTML heading naming the escaped assignment id, and
      // processInOut then shows it through gSystem.error.
      throw new Exception("<h2>ERROR at browsing grading " + escapeHtml(assignid)+": "
			  +e.getMessage()+"</h2>" );
    }
  }


  /**
   * Renders the course options page; for each of three YES/NO course flags it sets the value a
   * toggle should send (the opposite of the current one) and the colour names that show its state.
   */
  void currentOptions( ServletOutputStream out, String unum, String course,
                       String path ) throws Exception, IOException {
    Hashtable ht = gSystem.crs_cache.get( course ).getFields();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);
    // Only the exact value "YES" counts as on; "NO" or any other value takes the off branch. For
    // example, extracredits "YES" gives toYESNOextra "NO" with a green light.
    if ( ( (String)ht.get( "extracredits" )).equals("YES") ) {
      ht.put( "toYESNOextra", "NO" );
      ht.put( "redgreenextra_light",     "green_light" );
      ht.put( "grayredextra",            "gray" );
      ht.put( "graygreenextra",          "#09e009" );
    }
    else {
      ht.put( "toYESNOextra", "YES" );
      ht.put( "redgreenextra_light",      "red_light" );
      ht.put( "grayredextra",             "red" );
      ht.put( "graygreenextra",           "gray" );
    }
    // Same scheme for publishing averages, keyed with the pavg suffix.
    if ( ( (String)ht.get( "publishavg" )).equals("YES") ) {
      ht.put( "toYESNOpavg", "NO" );
      ht.put( "redgreenpavg_light",      "green_light" );
      ht.put( "grayredpavg",             "gray" );
      ht.put( "graygreenpavg",           "#09e009" );
    }
    else {
      ht.put( "toYESNOpavg", "YES" );
      ht.put( "redgreenpavg_light",      "red_light" );
      ht.put( "grayredpavg",             "red" );
      ht.put( "graygreenpavg",           "gray" );
    }
    // Same scheme for publishing final grades, keyed with the pfg suffix.
    if ( ( (String)ht.get( "publishfgrd" )).equals("YES") ) {
      ht.put( "toYESNOpfg", "NO" );
      ht.put( "redgreenpfg_light",      "green_light" );
      ht.put( "grayredpfg",             "gray" );
      ht.put( "graygreenpfg",           "#09e009" );
    }
    else {
      ht.put( "toYESNOpfg", "YES" );
      ht.put( "redgreenpfg_light",      "red_light" );
      ht.put( "grayredpfg",             "red" );
      ht.put( "graygreenpfg",           "gray" );
    }
    Parser.parseHtml( path, ht, out );
  }

  /* delete a grading record */
  void deleteGrading( ServletOutputStream out, String unum, String assignid,
		      String course, String path, String answer )
    throws Exception, IOException {
    // The page starts as the bare path; only the confirmation case appends a file name to it.
    String page = path;
    Hashtable htMessage = new Hashtable();
    gSystem.globalValues( htMessage, unum );
    htMessage.put("course", course);
    // The first request has no answer, so it renders a confirmation page whose form sends comm
    // DELETE back with the escaped assignment id.
    if ( answer == null ) {     /* the page is not filled */
      page += "confirm.html";
      htMessage.put( "message", "<br>Do you really want to delete the "
	       +"grading <i>"+escapeHtml(assignid)+"</i>?");
      htMessage.put( "actionurl", "updatemessage.html" );
      htMessage.put( "comm", "DELETE" );
      htMessage.put( "assignid", escapeHtml(assignid) );
    }
    else if ( answer.equals("YES") ) {
      // The assignment is removed through the assignment cache, keyed by id and course.
      gSystem.asgn_cache.delete( assignid, course ); 
      htMessage.put( "message",
		     "Grading information has been succesfully deleted!" );
    }
    else if ( answer.equals("NO") ) {
      /* cancel delete operation */
      out.println( "<script language=JavaScript> history.go(-2);</script>");
    }
    // This runs for every branch: after the "NO" history script it still renders path, and an
    // answer other than YES or NO renders path without a message.
    Parser.parseHtml( page, htMessage, out );
  }

  // Process the HTTP Get request
  public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws IOException,ServletException
  {
    // GET and POST are handled the same way.
    processInOut( req, res );
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws IOException,ServletException
  {
    // Same dispatcher as doGet.
    processInOut( req, res );
  }

  void editGradingRecord( ServletOutputStream out, String unum,
                          String assignid, String course, String path )
    throws Exception, IOException {
  }


  /* grade an assignment for all students */ 
  void gradeAssignment( ServletOutputStream out, String unum,
                       String course, String assignid,
                       String path )
    throws Exception, IOException {
 
    // Renders one assignment's grades for every student as editable form rows.
    String userlevel = "";
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);

    dbGrade agrading = new dbGrade( course, assignid );
    // The user's role is the numeric "privilige" field of the cached user; a non-numeric value
    // makes parseInt throw, and processInOut catches that.
    int role = Integer.parseInt((String)gSystem.usr_cache.get( unum ).fields.
				get("privilige")); 
    // Below U.TA the secret comment box is shown as a text field and the comment level is "NONE";
    // at U.TA or above it is hidden and the level is "TA".
    if ( role < U.TA ) {  
      userlevel = "NONE";
      ht.put("hiddenta", "text");
      ht.put("sc", "secretcomment");
    }
    else if ( role >= U.TA ){
      userlevel = "TA";
      ht.put("hiddenta", "hidden");
      ht.put("sc", "");
    }
    else {
      userlevel = "STUDENT";
      ht.put("hiddenta", "hidden");
      ht.put("sc", "");
    }
    String gradehtml, egradehtml, grbasehtml;
    // parseHtmlUntilRecord writes the template head and returns the record line, which parseLine
    // then repeats once per row.
    BufferedReader template = Parser.parseHtmlOpen( path );
    String curr = Parser.parseHtmlUntilRecord( ht, out, template );
    // The rows are this assignment's grades as returned by dbGrade.openAssignmentGrades; they are
    // closed again after the loop.
    RecordParser rp= new RecordParser(agrading.openAssignmentGrades(),
	     agrading.assignmentGradesFields() );
    String list="";
    database crs = gSystem.crs_cache.get( course );
    boolean customizedgrades = false;
    // For a course whose grading type is "customized", every grade cell becomes a drop-down built
    // from the course's grade option list.
    if ( ((String)crs.fields.get("grdtype")).equals( "customized" ) ) { 
	      customizedgrades =true; 
	      list = agrading.courseCustomizedGradesHtml();
    }
    // handleRecord copies the next row's fields into ht and returns false once the rows run out,
    // so ht carries the current student's values into each parseLine.
    while(rp.handleRecord( ht ) ) {
      // Adds the row's grade values to ht, filtered by the comment level chosen above.
      agrading.getStudentGrade( userlevel, ht );
      if ( customizedgrades ) {
	// The current value is written as the first option, so it shows as selected, and the course
	// list follows it; a grade "B" gives "<select name=grade><option>B" followed by the list.
	gradehtml = "<select name=grade><option>"+(String)ht.get("grade")+list;
	egradehtml = "<select name=egrade><option>" +(String)ht.get("egrade")+
	  list;
	// Changing the base grade calls the page script selectAllGB with the selected index of the
	// form's GB list.
	grbasehtml = "<select name=grbase onChange=selectAllGB(this.form.GB."+
	  "options.selectedIndex) ><option>"+(String)ht.get("grbase")+list;
      }
      else {
	// Numeric grading uses three-character text inputs filled with the current values.
	gradehtml = "<input name=grade size=3 value="+(String)ht.get("grade")+
	                                          " >";
	egradehtml = "<input name=egrade size=3 value="+(String)ht.get("egrade")+
	                                               " >";
	// The base-grade input's onChange passes its value to the page script setAllGB.
	grbasehtml = "<input name=grbase size=3 value=\""+
	  (String)ht.get("grbase")+
	  "\" onChange=setAllGB(this.form.grbase.value)>";
      }
      ht.put("gradehtml", gradehtml );
      ht.put("egradehtml", egradehtml );
      ht.put("grbasehtml", grbasehtml );
      Parser.parseLine( ht, curr, out );
    }
    // The grade rows are closed before the template tail is written.
    agrading.closeAssignmentGrades();
    Parser.parseHtmlAfterRecord( ht, out, template );
  }

  /* grade all assignments of one student */
  void gradeStudent( ServletOutputStream out, String unum,
                     String course, String accesscode, String path )
    throws Exception, IOException {
 
    // Renders every assignment's grade for one student, identified by access code, as one form.
    Hashtable student = gSystem.std_cache.get(accesscode,course).getFields();
    Hashtable ht = new Hashtable();
    ht.put("firstname", student.get("firstname"));
    ht.put("midname", student.get("midname"));
    ht.put("lastname", student.get("lastname"));
    ht.put("dept", student.get("dept"));
    ht.put("class", student.get("class"));
    ht.put("email", student.get("email"));
    ht.put("accesscode", student.get("accesscode"));
    gSystem.globalValues( ht, unum );
    ht.put("course", course);

    // openDB is paired with closeDB after the rows have been written.
    dbGrade grades = new dbGrade(course);
    grades.openDB();

    int role = Integer.parseInt( (String)gSystem.usr_cache.get( unum ).
				   fields.get("privilige") ); 
    String userlevel="";
    // Same role split as gradeAssignment; below U.TA the secret remark field name "secretremark"
    // is also exposed.
    if ( role < U.TA ) {  
      userlevel = "NONE";
      ht.put("hiddenta", "text");
      ht.put("sc", "secretcomment");
      ht.put("sr", "secretremark");
    }
    else if ( role >= U.TA ){ 
      userlevel = "TA";
      ht.put("hiddenta", "hidden");
      ht.put("sc", "");
    }
    String gradehtml, egradehtml, grbasehtml;
    BufferedReader template = Parser.parseHtmlOpen( path );
    String curr = Parser.parseHtmlUntilRecord( ht, out, template );
    // One template row is rendered per course assignment, taken from dbGrade.assignments.
    RecordParser rp= new RecordParser(grades.assignments(),
				grades.assignmentsFields() );
    // The request's access code is written into ht again so the grade query below uses it.
    ht.put( "accesscode", accesscode );
    String list="", ids="";
    database crs = gSystem.crs_cache.get( course );
    boolean customizedgrades = false;
    if ( ((String)crs.fields.get("grdtype")).equals( "customized" ) ) { 
	      customizedgrades =true; 
	      list = grades.courseCustomizedGradesHtml();
    }
    // The student's grades come as a second result set; next holds whether rs still has an unread
    // row and is passed into and returned from fetchStudentGrade for each assignment.
    ResultSet rs = grades.getStudentGrades( userlevel, ht );
    boolean next = rs.next(); // rs for the first grading
    while( rp.handleRecord( ht ) ) {
      grades.assignid = (String)ht.get("assignid");
      String name = grades.assignid;
      // Builds a comma list of the rendered ids; ids "1", "2", "3" give ",1,2,3", which is trimmed
      // to "1,2,3" after the loop.
      ids += "," + grades.assignid;
      next = grades.fetchStudentGrade( rs, userlevel, ht,
				grades.assignid, next );
      if ( customizedgrades ) {
	// Field names carry the assignment id, such as grade3 or egrade3, so updateStudentGrades can
	// read each assignment's values back with the same suffix.
	gradehtml = "<select name=grade"+ name +"><option>"+
	  (String)ht.get("grade")+list;
	egradehtml = "<select name=egrade"+ name +"><option>"+
	  (String)ht.get("egrade")+list;
	grbasehtml = "<select name=grbase"+ name +
	  "  ><option>"+(String)ht.get("grbase")+list;
      }
      else {
	gradehtml = "<input name=grade"+ name +" size=3 value="+
            (String)ht.get("grade")+" >";
	egradehtml = "<input name=egrade"+ name +" size=3 value="+
	    (String)ht.get("egrade")+" >";
	grbasehtml = "<input name=grbase"+ name +" size=3 value="+
	    (String)ht.get("grbase")+">";
      }
      ht.put( "gradehtml", gradehtml );
      ht.put( "egradehtml", egradehtml );
      ht.put( "grbasehtml", grbasehtml );
      // "n" exposes the current assignment id to the record line.
      ht.put( "n", grades.assignid );
      Parser.parseLine( ht, curr, out );
    }
    // Adds the student's performance values to ht in JUSTREAD mode before the tail is rendered.
    grades.studentPerformanceReadSet( accesscode, ht, "JUSTREAD" );
    grades.closeDB();
    // Drops the leading comma; when there are no assignments, ids stays empty.
    if ( ids.length() > 0 ) ids = ids.substring( 1 );
    // The tail gets the id list, which updateStudentGrades reads back from the "ids" parameter.
    ht.put("ids", ids );
    // TA-level users do not receive the secret remark value in the tail.
    if ( role >= U.TA )
         ht.remove( "secretremark" );
    
    Parser.parseHtmlAfterRecord( ht, out, template );
  }


  /* list general information for a course */
  void infoPage( ServletOutputStream out, String unum, String course, String path )
    throws Exception, IOException {

    // Renders the course information template with page-wide values only.
    Hashtable ht = new Hashtable();
    ht.put("course", course);
    gSystem.globalValues( ht, unum );
    
    Parser.parseHtml( path, ht, out );
  }


  /* List all the assignment from the current table */
  void listAssignments( ServletOutputStream out, String unum, String course,
			String path)
    throws Exception, IOException {

    // Lists the course's assignments; parseHtml repeats the template's record line once per row
    // from the RecordParser.
    Hashtable htMessage = new Hashtable();
    gSystem.globalValues( htMessage, unum );
    htMessage.put("course", course);
    dbAssignment assignments = new dbAssignment( course );
    // The same false flag is passed to both the query and its field list, so the rows and the
    // field names match.
    Parser.parseHtml( path, htMessage, out,
		       new RecordParser(assignments.listAssignments(false),
					assignments.listAssignmentsFields(false)));
  }


  /**
   * Builds the page values and a dbGrade for the course; nothing is rendered here.
   */
  void listGradings( ServletOutputStream out, String unum, String course,
		      String path, boolean isall, String reload )
    throws Exception, IOException {
 
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);
    ht.put("reload", reload);
    dbGrade gradings = new dbGrade( course );
  }


  /* List all the possible students from the current table */
  void listStudents( ServletOutputStream out, String unum, String course,
		     String path)
    throws Exception, IOException {

    // Lists the course's students in the same record-template way as listAssignments.
    Hashtable htMessage = new Hashtable();
    gSystem.globalValues( htMessage, unum );
    htMessage.put("course", course);

    dbxStudent students = new dbxStudent( course );
    Parser.parseHtml( path, htMessage, out,
		       new RecordParser(students.listStudents(false),
					students.listStudentsFields(false)));
  }

  /* List all the surveys from the current table */
  void listSurveys( ServletOutputStream out, String unum, String course,
			  String path)
    throws Exception, IOException {

    // Lists the course's surveys in the same record-template way.
    Hashtable htMessage = new Hashtable();
    gSystem.globalValues( htMessage, unum );
    htMessage.put("course", course);
    dbSurvey surveys = new dbSurvey(course);
    Parser.parseHtml( path, htMessage, out,
		       new RecordParser(surveys.listSurveys(false),
					surveys.listSurveysFields(false)));
  }


  /* show the form for a new grading record */
  void newGrading( ServletOutputStream out, String unum,String course,String path)
    throws Exception, IOException {
    // Shows the form for a new grading record with a proposed id and a base-grade input that
    // matches the course's grading type.
    dbGrade grades = new dbGrade(course);
    // The proposed id is one more than the current maximum; a maximum of 7 gives "8".
    String next = Integer.toString( grades.findMaxAI()+1 );
    String optionstr="", grbase="";
    database crs = gSystem.crs_cache.get( course );
    // The cached course is cast to dbCourse to reach its grading type and option list.
    if ( ((dbCourse)crs).gradingType().equals("customized") ) {
      optionstr = "Customized grades";
      grbase = "<select name=grbase><option>" + ((dbCourse)crs).customizedGradesHtml() + "</select>"; 
    }
    else { optionstr = "Numeric option selected";
      // Numeric courses get an empty five-character base-grade input.
      grbase = "<input name=grbase size=5 value=>";
    }
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);
    ht.put("optionstr", optionstr );
    ht.put( "next", next );
    ht.put( "grbase", grbase );
       
    Parser.parseHtml( path +"new.html", ht, out );
  }
  

  /* compute statistics of an assignment and show a bar plot 
     depending on grading options of the course */
  void prepareGradeSts( ServletOutputStream out, String unum,
			String course, String path, String type )
    throws Exception, IOException {

    // Renders a bar plot of either all course averages (type "average") or the grades of the one
    // assignment whose id is type.
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);

    dbGrade grades = new dbGrade(course);
    // openDB is paired with closeDB at the end.
    grades.openDB();
    boolean customizedgrades = grades.checkGradeCustomization();

    ResultSet rs=null;
    String fieldname="";
    // The column read from each row depends on the mode: "average" or "grade".
    if ( type.equals("average") ) { 
      fieldname = "average";
      rs = grades.allAverages();
      ht.put("type", "Average");
      ht.put("explain", "");
    }
    else {
      fieldname = "grade";
      rs = grades.allGrades( type );
      // The assignment id is escaped before it goes into the page heading.
      ht.put("type", "Individual Assignment" +" (#"+ escapeHtml(type) +")");
      ht.put("explain", "Please note that extra grades are not included here.");   
    }
 
    // Customized grades are counted per grade string, and the counts are stored in ht under the
    // grade text itself; grades A, B, A leave "A" mapped to 2 and "B" to 1.
    if ( customizedgrades ) {
      String grade;
      Integer i ;
      while ( rs.next() ) {
	// A null grade is turned into a string with Util.null2str before it is counted.
	grade = Util.null2str( rs.getString(fieldname) );
	i = (Integer)ht.get( grade );
	if ( i == null ) i = new Integer( 1 );
	else i = new Integer( i.intValue()+1 ) ;
	ht.put( grade, i );
      }

      // Each bar of the customized plot is one of the course's defined grades, in the order the
      // query returns them.
      BufferedReader template = Parser.parseHtmlOpen( path +
					"displayStatisticsCustomized.html" );
      String curr = Parser.parseHtmlUntilRecord( ht, out, template );
      String id, val;
      ResultSet grds = grades.getCustomizedGrades();
      // A defined grade with no count shows height "0"; counted grades missing from the course
      // list get no bar.
      while ( grds.next() ) {
	id = Util.null2str( grds.getString("grade") );
	i = (Integer)ht.get( id );
	if ( i == null ) val = "0";
	else val = i.toString();
	ht.put( "value", id );
	ht.put( "valueHeight", val );
	Parser.parseLine( ht, curr, out );
      }
      Parser.parseHtmlAfterRecord( ht, out, template );
    }
    else {
      // Numeric mode collects every value; a row whose getDouble throws is skipped, and i counts
      // only the values kept.
      Vector values = new Vector();
      int i=0;
      while ( rs.next() ) {
	try{ 
	  values.addElement( new Double( rs.getDouble(fieldname) ));
	  i++;
	}
	catch( Exception e ){
	}
      }
      // The Vector is copied into a primitive array of exactly i values so that sort can order it.
      double numbers[] = new double[i];
      Enumeration E = values.elements();
      i=0;
      while ( E.hasMoreElements() ) { 
	numbers[i] = ((Double)E.nextElement()).doubleValue();
	i++ ;
      }
      // Sorted ascending, so the bars run from the lowest value to the highest.
      sort( numbers );
      BufferedReader template = Parser.parseHtmlOpen( path +
					"displayStatisticsNumeric.html" );
      String curr = Parser.parseHtmlUntilRecord( ht, out, template );
      for ( int j=0; j < i; j++ ) { 
	// The label is the value cut to an int, and the bar height is 1 plus twice the value cut to an
	// int; 87.6 gives label "87" and height 1+175 = 176, and 0 gives height 1.
	ht.put( "value", Integer.toString( (int)numbers[j] ));
	ht.put( "valueHeight", Integer.toString(1+(int)(numbers[j]*2.0) ));
	Parser.parseLine( ht, curr, out );
      }
      Parser.parseHtmlAfterRecord( ht, out, template );
    }
    // The database is closed only after both result sets have been read.
    grades.closeDB();
  }


  public void processInOut( HttpServletRequest request,
			    HttpServletResponse response )
    throws IOException, ServletException {
    
    // Status and content type are set before the output stream is obtained and anything is
    // written.
    response.setStatus( HttpServletResponse.SC_OK );
    response.setContentType("text/html");
    
    ServletOutputStream out = response.getOutputStream();
    // The translated path serves as the template directory or file; some handlers append file
    // names to it.
    String htmlPath = request.getPathTranslated();

    String unum = request.getParameter("unum");
    String semester=null, coursename=null, year=null;
    String comm = request.getParameter("comm");
    String course = request.getParameter("course");
    // Without a command the method returns at once, with no output and the stream still open.
    if ( comm == null ) {  return; }

    try {
      // When course or user is missing, the course key is rebuilt by joining coursename, term and
      // year in that order, so "X", "Y" and "Z" give "XYZ"; the user number is still required.
      if ( course == null || unum == null ) {
	coursename = request.getParameter("coursename");
	if ( coursename == null || unum == null )
	   throw new Exception( "State lost: Unknown course or user!.");
        else {
	  semester = request.getParameter("term");
	  year = request.getParameter("year");
	  course = coursename + semester + year;
	}
      }
      
      // The permission check runs before any handler, so an exception from it goes straight to the
      // catch block and nothing is dispatched.
      sys.accessPermission( unum, course, "GRADING_RECORDS:"+comm );
    
      // The tests run in order and several use substring matching on button labels. "SETOPTIONS"
      // has to be tested before "SETOPTION" because it contains it; "SETOPTIONEXTRACR" fails the
      // first test and reaches setOption.
      if ( comm.equals("GRMENU") ) { // Menu
	returnHTMLPage( out, unum, course, htmlPath );
      }
      else if ( comm.indexOf("Assignments listed") >= 0 ) { 
	returnHTMLPage( out, unum, course, htmlPath+"assignments.html" );
      }
      else if ( comm.indexOf("Students listed") >= 0 ) { 
	returnHTMLPage( out, unum, course, htmlPath+"students.html" );
      }
      else if ( comm.equals("INFO") ) { // disply information about a course
	infoPage( out, unum, course, htmlPath );
      }

      // List student names with accesscodes, and assignments/surveys
      else if ( comm.equals("LISTASSIGNMENTS") ) { 
	listAssignments( out, unum, course, htmlPath );
      }
      else if ( comm.equals("LISTSTUDENTS") ) { 
	listStudents( out, unum, course, htmlPath );
      }

      /* Grading for assignments */
      else if ( comm.equals("GRADEASSIGNMENT") ) { 
	gradeAssignment( out, unum, course,
			       request.getParameter("assignid"), htmlPath );
      }
      else if ( comm.equals("GRADESTUDENT") ) { 
	gradeStudent( out, unum, course,
			    request.getParameter("accesscode"), htmlPath );
      }
      else if ( comm.equals("UPDATE_A_GRADE") ) { 
	// The single-grade form is read into a dbGrade, which also updates the cached assignment,
	// before the update runs.
	updateAssignmentGrade( out, unum, course, htmlPath,
					 readGradingFields( request ));
      }
      else if ( comm.equals("UPDATE_A_STUDENT") ) { 
	// The whole request is passed on because the per-assignment fields are read by their suffixed
	// names.
	updateStudentGrades( out, unum, course, htmlPath, request );
      }

      /* Grading statistics */
      else if ( comm.indexOf("Statistics") >= 0 ) { 
	returnHTMLPage( out, unum, course, htmlPath+"statistics.html" );
      }
      else if ( comm.equals("AVERAGE_ST") ) { 
	// "average" selects the averages plot; GRADE_ST passes the assignment id in the same argument.
	prepareGradeSts( out, unum, course, htmlPath, "average" );
      }
      else if ( comm.equals("GRADE_ST") ) { 
	prepareGradeSts( out, unum, course, htmlPath,
				   request.getParameter("assignid") );
      }
      else if ( comm.equals("RANKS") ) { 
	ranks( out, unum, course, htmlPath );
      }
      else if ( comm.equals("RECALCULATE_AVG") ) { 
	recalculate( out, unum, course, htmlPath );
      }

      /* Survey */
      else if ( comm.indexOf("Survey") >= 0 ) { 
	returnHTMLPage( out, unum, course, htmlPath+"surveys.html" );
      }
      else if ( comm.equals("LISTSURVEYS") ) { 
	listSurveys( out, unum, course, htmlPath );
      }
      else if ( comm.equals("SHOWSURVEY") ) { 
	showSurveyResults( out, unum, course, htmlPath,
				 request.getParameter("surveyname") );
      }

      /* Set grading options for a course */
      else if ( comm.indexOf("Set Options") >= 0 ) {
	returnHTMLPage( out, unum, course, htmlPath+"options.html" );
      }
      else if ( comm.indexOf("SETOPTIONS") >= 0 ) { 
	// SETOPTIONS only renders the current option states, while SETOPTION changes one option and
	// then renders them.
	currentOptions( out, unum, course, htmlPath );
      }
      else if ( comm.indexOf("SETOPTION") >= 0 ) { 
	setOption( out, unum,course, htmlPath,
			 comm, request.getParameter("prefer") );
      }
      else if ( comm.equals("SHOWSTUDENTSTDVIEWGRADES") ) { 
	// The student view hides unpublished assignments and uses the course's publish flags.
	showGrades( out, unum, course,
			  request.getParameter("accesscode"),
			  htmlPath, "", "STUDENT" );
      }
      else if ( comm.equals("SHOWSTUDENTINSVIEWGRADES") ) { 
	// The instructor view uses the user's role to decide which comments are shown.
	showGrades( out, unum, course,
			  request.getParameter("accesscode"), 
			  htmlPath, "", "INS" );
      }
     
      else if ( comm.equals("LISTALL") ) { // List all gradings of a course
	// getPathTranslated returns the same path as htmlPath above.
	listGradings( out, unum, course, request.getPathTranslated(), true, "" );
      }
     
      else if ( comm.equals("NEW") ) { // display a new grading form
	newGrading( out, unum, course, request.getPathTranslated() );
      }
    
      else if ( comm.equals("ADD") ) { // get grading parameters and insert record
	addGrading( out, unum, course,
		    readGradingFields( request ), request.getPathTranslated() );
      }
      
      else if ( comm.equals("SHOW") ) { 
	// show the information about a grading and links to predetermined files
	browseGrading( out, unum, request.getParameter("assignid"),
			     course, request.getPathTranslated(), "don't reload" );
      }
      else if ( comm.equals("SKIP") ) { 
	skip( out, unum, course, request.getPathTranslated() ); 
      } 
      else if ( comm.equals("CANCEL") ) { 
	// Cancel goes back two entries in the browser history, skipping the form page.
	out.println( "<script language=JavaScript> history.go(-2);</script>");
      }
    
      else if ( comm.equals("EDIT") ) { 
	editGradingRecord( out, unum, request.getParameter("assignid"),
			   course, request.getPathTranslated() );
      } 
    
      else if ( comm.equals("DELETE") ) { 
	// Without an answer parameter, deleteGrading shows the confirmation page first.
	deleteGrading( out, unum, request.getParameter("assignid"), course,
		       request.getPathTranslated(),
		       request.getParameter("answer") );
      }
      else if ( comm.equals("UPDATE") ) { 
	updateGrading( out, unum, course, readGradingFields(request),
		       request.getPathTranslated() );
      } 
      else if ( comm.equals("PUBLISH") ) { 
	publish( out, unum, request.getParameter("assignid"),
		 course,
		 request.getParameter("publish"), request.getPathTranslated() );
      } 
    }
    catch ( Exception e ) { 
      // The stack trace goes to the server log, and gSystem.error writes an error page to the
      // client.
      e.printStackTrace();
      gSystem.error( out, e );
    }
    // Every dispatched request, failed ones included, ends by closing the stream.
    out.close();
  }


  void publish( ServletOutputStream out, String unum, String assignid,
		String course, String action,
		String path ) throws Exception, IOException {
  }


  void ranks( ServletOutputStream out, String unum, String course, String path )
    throws Exception, IOException {

    // Renders the students ranked by average, highest first, with students of equal average listed
    // together.
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);
    dbGrade grades = new dbGrade(course);
    // For customized courses, totalrank is filled with pairs that map each grade string to a
    // Double used for ordering.
    boolean customizedgrades = grades.checkGradeCustomization();
    
    Hashtable totalrank = new Hashtable();
    Hashtable customgradesht = new Hashtable();
    if ( customizedgrades ) grades.getCustomizedGradePairs( course, totalrank );

    // Each row gives a student's name parts, access code and average.
    ResultSet ranks = grades.ranks();
    Hashtable rank = new Hashtable();
    Vector values = new Vector();
    Vector entries;
    int i=0;
    while ( ranks.next() ) {
      try{ 
	Double D;
	String name;
	if ( customizedgrades ) {
	  // The grade text is mapped to its Double, and customgradesht maps that Double back to the
	  // text for display; a grade missing from totalrank gives a null key, the Hashtable throws,
	  // and the empty catch skips that student.
	  D = (Double)totalrank.get( Util.null2str(ranks.getString("average"))); 
	  customgradesht.put( D, Util.null2str(ranks.getString("average")) );
	}
	else D = new Double( ranks.getDouble("average") );

	// get the student information
	name = Util.null2str( ranks.getString("firstname") )+" "+
	  Util.null2str( ranks.getString("midname") )+" "+
	  Util.null2str( ranks.getString("lastname") );
	// The displayed entry is the access code, " > ", and the bold full name.
	name = Util.null2str( ranks.getString("accesscode") ) + " > "+  "<b> " + name; 

	// store student information using the average
	entries = (Vector)rank.get( D );
	// Students are grouped by their average value, so a tie adds to the existing list.
	if ( entries == null ) entries = new Vector();
	entries.addElement( name );
	rank.put( D, entries );

	// The value is added once per student, so a tie group of k students has k equal entries in the
	// array.
	values.addElement( D );
	i++;
      }
      catch( Exception e ) { }
    }

    // The values are copied into an array and sorted ascending so they can be walked from the end.
    double numbers[] = new double[i];
    Enumeration E = values.elements();
    i=0;
    while ( E.hasMoreElements() ) { numbers[i] = ((Double)E.nextElement()).doubleValue(); i++ ; }

    sort( numbers );
    
    BufferedReader template = Parser.parseHtmlOpen( path );
    String curr = Parser.parseHtmlUntilRecord( ht, out, template );
    if ( customizedgrades ) {
      // j moves down once per printed student, so a tie group uses all its equal entries; for
      // sorted [70, 85, 85] with two students at 85, j=2 prints both and drops to 0, which then
      // prints the 70 student.
      for ( int j=i-1; j >= 0;  ) {
	double d = numbers[j];

	Double D = new Double( d );
	// The label is the original grade text, not the Double used for sorting.
	ht.put("value", customgradesht.get(D) );
	Enumeration enumeration = ((Vector)rank.get( D )).elements();
	while( enumeration.hasMoreElements() ) {
	  ht.put("accesscodename", enumeration.nextElement() );
	  Parser.parseLine( ht, curr, out );
	  j--;
	}
      }
    }
    else {
      for ( int j=i-1; j >= 0; ) {
	double d = numbers[j];
	// Numeric averages are shown cut to an int.
	ht.put("value", Integer.toString((int)d) );

	Enumeration enumeration = ((Vector)rank.get( new Double( d ))).elements();
	while( enumeration.hasMoreElements() ) {
	  ht.put("accesscodename", enumeration.nextElement() );
	  Parser.parseLine( ht, curr, out );
	  j--;
	}
      }
    }
    Parser.parseHtmlAfterRecord( ht, out, template );
  }


  /* read the grading parameters from a request */
  public dbGrade readGradingFields( HttpServletRequest request )
    throws Exception {
    
    // Builds a dbGrade from the single-grade form and updates the cached assignment's base grade
    // and weight along the way.
    dbGrade vi = new dbGrade();
    String assignid, accesscode, course;
    assignid = request.getParameter( "assignid" );
    course = request.getParameter( "course" );
    accesscode = request.getParameter( "accesscode" );
		    
    // An empty assignment id stops the update with a message that the error page shows.
    if ( assignid.equals("")) 
      throw new Exception("Please enter grading id!");
    
    // assignments
    vi.fields.put("assignid", assignid );
    vi.fields.put("accesscode", accesscode );
    vi.fields.put("course", course );
    vi.fields.put( "grade" , request.getParameter("grade") );
    vi.fields.put( "egrade" , request.getParameter("egrade") );
    // In free-text fields every single quote is replaced with a backtick before they are stored.
    vi.fields.put( "partials" , request.getParameter("partials").replace('\'','`') );
    vi.fields.put( "comment" , request.getParameter("comment").replace('\'','`') );
    vi.fields.put( "tacomment" , request.getParameter("tacomment").replace('\'','`') );
    // When the form has no secret comment field, the stored secret comment is read back, so the
    // update keeps it instead of clearing it.
    String sc = request.getParameter( "secretcomment" );
    if ( sc !=null ) vi.fields.put( "secretcomment" , sc.replace('\'','`') );
    else {
      sc = vi.getSecretComment( accesscode, assignid, course );
      vi.fields.put( "secretcomment" ,sc );
    }
    vi.fields.put( "grbase" , request.getParameter("grbase") );
    vi.fields.put( "weight" , request.getParameter("weight") );

    // The cached assignment is given the request's base grade and weight, with oldassignid set to
    // the same id, and is saved through the cache.
    dbAssignment agrading = gSystem.asgn_cache.get( assignid, course );
    agrading.fields.put( "oldassignid", assignid );
    agrading.fields.put( "grbase" , request.getParameter("grbase") );
    agrading.fields.put( "weight" , request.getParameter("weight") );
    gSystem.asgn_cache.update( agrading );
    // Called once all the fields are in place.
    vi.setIdentification();
                   

    return vi;
  }

  /**
   * Recomputes every student's average and renders how many students were processed.
   */
  void recalculate( ServletOutputStream out, String unum, String course, String path )
    throws Exception, IOException {

    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);
    dbGrade grades = new dbGrade(course);
    // The returned count is shown on the page as numofstd.
    int numofstd = grades.calculateAllaverages();
    ht.put("numofstd", Integer.toString(numofstd) );
    Parser.parseHtml( path , ht, out );
  }

  /**
   * Renders any template with only the page-wide values and the course.
   */
  void returnHTMLPage( ServletOutputStream out, String unum, String course,
				     String path )
    throws Exception, IOException {

    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);
    Parser.parseHtml( path, ht, out );
  }


  void setOption( ServletOutputStream out, String unum,
			    String course, String path, String option,
			    String prefer ) throws Exception, IOException {
    // The command string says which course flag to set, and prefer is stored as given; a command
    // that names no known flag still saves the course and renders the page.
    database crs = gSystem.crs_cache.get( course );
    if ( option.indexOf("EXTRACR") >= 0 ) 
      crs.fields.put( "extracredits", prefer );
    else if ( option.indexOf("PUBLISHAVG") >= 0 ) 
      crs.fields.put( "publishavg", prefer );
    else if ( option.indexOf("PUBLISHFGR") >= 0 ) 
      crs.fields.put( "publishfgrd", prefer );
    gSystem.crs_cache.update( (dbCourse)crs );
    // Renders the options page again from the same path so it shows the new state.
    currentOptions( out, unum, course, path );
  }


  /**
   * Renders one student's grades for either the student view (userlevel "STUDENT") or a staff view
   * (any other value, including the "" passed by updateAssignmentGrade).
   */
  public void showGrades( ServletOutputStream out, String unum,
			   String course, String accesscode,
			   String path, String warning, String userlevel )
    throws Exception {

    Hashtable student = gSystem.std_cache.get( accesscode, course ).getFields();
    Hashtable ht = new Hashtable();
    ht.put("firstname", student.get("firstname"));
    ht.put("midname", student.get("midname"));
    ht.put("lastname", student.get("lastname"));
    ht.put("dept", student.get("dept"));
    ht.put("class", student.get("class"));
    ht.put("url", student.get("url"));
    ht.put("email", student.get("email"));
    ht.put("accesscode", accesscode);
    gSystem.globalValues( ht, unum );
    ht.put("course", course);

    dbGrade grades = new dbGrade(course);

    // check user's privilege 
    String commentlevel;
    // The comment values are blanked before the rows, so they are empty unless a row fills them
    // in.
    ht.put("tacomment", "");
    ht.put("secretcomment", ""); 
    // The student view follows the course's publish flags and hides both TA and instructor items.
    if ( userlevel.equals("STUDENT") )
      { 
	database crs = gSystem.crs_cache.get( course );
	ht.put("publishAVG", crs.fields.get("publishavg") );
	ht.put("publishFGR", crs.fields.get("publishfgrd") );
				       
	commentlevel = "STUDENT";
	ht.put("hiddenta", "true");
	ht.put("hiddenins", "true");
      }
    else {
      // Staff views set studentview and, after the role check, turn on every publish flag.
      ht.put( "studentview", "YES" );
      int role = Integer.parseInt( (String)gSystem.usr_cache.get( unum ).
				   fields.get("privilige") ); 

      // Below U.TA the comment level is "NONE" and nothing is hidden; at U.TA or above the level
      // is "TA" and instructor items are hidden.
      if ( role < U.TA )
      { 
	commentlevel = "NONE";
	ht.put( "hiddenta", "false" );
	ht.put( "hiddenins", "false" );
      }
      else if ( role >= U.TA ) { 
	commentlevel = "TA";
	ht.put( "hiddenta", "false" );
	ht.put( "hiddenins", "true" );
      } 
      else return;
      ht.put("publishECR", "YES");
      ht.put("publishAVG", "YES");
      ht.put("publishFGR", "YES");
    }

    BufferedReader template = Parser.parseHtmlOpen( path );
    String curr = Parser.parseHtmlUntilRecord( ht, out, template );
    RecordParser rp= new RecordParser(grades.assignments(),
				grades.assignmentsFields() );
    ht.put( "accesscode", accesscode );
    String id, assignid[]=new String[1], list="";
    // The grade rows are fetched at the comment level chosen above, and next again records whether
    // a row is still unread.
    ResultSet rs = grades.getStudentGrades( commentlevel, ht );
    boolean next = rs.next(); // rs for the first grading
    while( rp.handleRecord( ht ) ) {
      grades.assignid= (String)ht.get("assignid"); id = grades.assignid;
      // In the student view, an assignment whose cached publish field is "NO" is skipped before
      // its grade is fetched or rendered.
      if ( userlevel.equals("STUDENT") ) {
	dbAssignment assignment = gSystem.asgn_cache.get( id, course );
	if ( assignment.fields.get("publish").equals("NO") )	
					  continue;
      }
      next = grades.fetchStudentGrade( rs, commentlevel, ht, id, next );
      Parser.parseLine( ht, curr, out );
    }
    // Adds the performance values to ht in WRITEAVERAGE mode before the tail is rendered.
    grades.studentPerformanceReadSet( accesscode, ht, "WRITEAVERAGE" );
    grades.closeDB();

    // Remarks above the viewer's level are removed before the tail is rendered: TA views lose
    // secretremark, and student views lose both secretremark and taremark.
    if ( commentlevel.equals("TA") )  
      ht.remove( "secretremark" );
    if ( commentlevel.equals("STUDENT") )  {
      ht.remove( "secretremark" );
      ht.remove( "taremark" );
    }

    Parser.parseHtmlAfterRecord( ht, out, template );
  }

  void showSurveyResults( ServletOutputStream out, String unum, String course,
			   String path, String surveyname )
    throws Exception, IOException {

    // Renders one survey's questions with the answer data that dbGrade.surveyAnswers places into
    // ht.
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("surveyname", surveyname );
    ht.put("course", course);
    
    BufferedReader template = Parser.parseHtmlOpen( path );
    String curr = Parser.parseHtmlUntilRecord( ht, out, template );
    // The survey object takes no course; the course and survey name go to each query.
    dbSurvey survey = new dbSurvey();
    RecordParser rp= new RecordParser( survey.surveyQuestions(course, surveyname),
				       survey.surveyQuestionsFields(course, surveyname) );
    dbGrade grades = new dbGrade(course);
    grades.surveyAnswers(ht, course, surveyname );

    String cat="", newcat;
    ht.put("","");
    while( rp.handleRecord( ht ) ) {
      newcat = ( String)ht.get("category");
      // A heading and a new answer table with columns 0 to 4 are written whenever the category
      // differs from the previous row's, so a category that comes back later gets a second
      // heading.
      if ( !cat.equals( newcat ) ) { 
	cat = newcat; 
	ht.put("categoryhtml", "</TABLE><h2>"+cat+"</h2>"+
	       "<TABLE bgcolor=pink>"+
	       "<tr><td width=300></td>"+
	       "<td width=15><b>0</td>"+
	       "<td width=15><b>1</td>"+
	       "<td width=15 ><b> 2</td>"+
	       "<td width=15 ><b> 3</b></td>"+
	       "<td width=15><b>4</td>"+
	       "</tr>" );
      }
      else ht.put("categoryhtml", "");

      // "start" copies the question id for the record line.
      ht.put( "start", ht.get("qid") );
      Parser.parseLine( ht, curr, out );
    }
    Parser.parseHtmlAfterRecord( ht, out, template );
  }


  /* show the course information page */
  void skip( ServletOutputStream out, String unum,
		       String course, String path )
    throws Exception, IOException {

    // Renders info.html from the given directory.
    Hashtable ht = new Hashtable();
    gSystem.globalValues( ht, unum );
    ht.put("course", course);

    Parser.parseHtml( path+"info.html", ht, out );
  }


  /* bubble sort a list of doubles in ascending order */
  void sort( double[] numbers )throws Exception {
    // Bubble sort: each pass moves the largest remaining value to the end, and a pass without
    // swaps ends the sort; [3,1,2] becomes [1,2,3] after one pass, and the next pass makes no swap
    // and returns.
    int i,j, size = numbers.length;
    double temp;
    boolean noswap;

    // With an empty array, i starts at -1 and no pass runs.
    for ( i=size-1; i >= 0; i-- ) { 
      noswap = true;
      for ( j=0; j < i; j++ ) { 
	if ( numbers[j] > numbers[j+1]) { 
	  temp = numbers[j]; numbers[j] = numbers[j+1];
	  numbers[j+1] = temp;
	  noswap = false;
	}
      }
      if ( noswap ) return; /* no change */
    }
  }


  void updateAssignmentGrade( ServletOutputStream out, String unum,
			       String course, String path, dbGrade grade )
    throws Exception {
    // Saves the single grade, then shows that student's grades in the staff view; the
    // "WRITEAVERAGE" text is passed in the warning argument.
    grade.update( true );
    showGrades( out, unum, course, grade.accesscode, path, "WRITEAVERAGE", "" );
  }

  /* show the grading after an update */
  void updateGrading( ServletOutputStream out, String unum, String course,
		      dbGrade vi, String path )
    throws Exception, IOException {
    try {
      Hashtable ht = new Hashtable();
      gSystem.globalValues( ht, unum );
      // Saves the grade, then browses its assignment with a reload flag.
      vi.update( true );
      browseGrading( out, unum, vi.assignid, course, path, "reload" );
    }
    catch( Exception e ) {
      // A page header is written before the rethrow, so the error output follows it.
      out.println(Html.header("Grading Records"));
      String s = e.getMessage();
      if ( s.indexOf("unique")>=0 )
         s = new String("This grading login id exists in the system. <br> "
		          +"Please try another one.");
      throw new Exception( s );
    }
  }


  void updateStudentGrades( ServletOutputStream out, String unum,
			       String course, String path, HttpServletRequest request )
    throws Exception {

    // The same role threshold as the grading forms: below U.TA, secret comments and remarks are
    // read and written.
    int role = Integer.parseInt( (String)gSystem.usr_cache.get( unum ).
				   fields.get("privilige") ); 
    boolean hiddentcs = false;
    if ( role < U.TA ) hiddentcs = true;

    // read multiple values
    String ids = request.getParameter("ids");
    // ids is the comma list that gradeStudent wrote into its tail, such as "1,2,3".
    StringTokenizer st = new StringTokenizer( ids, ",");
    String assignid, n, accesscode = request.getParameter("accesscode");
    // One dbGrade is reused for every assignment; each pass overwrites its fields before
    // setIdentification and update.
    dbGrade vi = new dbGrade();
    while ( st.hasMoreElements() ) {
      n = assignid = st.nextToken();
      vi.fields.put("assignid", assignid );
      vi.fields.put("accesscode", accesscode );
      vi.fields.put("course", course );
      // Each assignment's fields are read with the id as suffix; id 2 reads grade2, egrade2 and so
      // on.
      vi.fields.put( "grade" , request.getParameter("grade"+n) );
      vi.fields.put( "egrade" , request.getParameter("egrade"+n) );
      vi.fields.put( "partials" , request.getParameter("partials"+n).replace('\'','`') );
      vi.fields.put( "comment" , request.getParameter("comment"+n).replace('\'','`') );
      vi.fields.put( "tacomment" , request.getParameter("tacomment"+n).replace('\'','`') );
      if ( hiddentcs )
	vi.fields.put( "secretcomment" , request.getParameter("secretcomment"+n).replace('\'','`') );
      vi.fields.put( "grbase" , request.getParameter("grbase"+n) );
      vi.fields.put( "weight" , request.getParameter("weight"+n) );

      // Each assignment's base grade and weight are also saved through the assignment cache.
      dbAssignment agrading = gSystem.asgn_cache.get( assignid, course );
      agrading.fields.put( "oldassignid", assignid );
      agrading.fields.put( "grbase" , request.getParameter("grbase"+n) );
      agrading.fields.put( "weight" , request.getParameter("weight"+n) );
      gSystem.asgn_cache.update( agrading );
      vi.setIdentification();
      // Secret comments are written only when hiddentcs is true, matching the fields put just
      // above.
      vi.update( hiddentcs );
    }
    // After the loop, the same object gets the student-wide remarks, final grade and average,
    // which updatePerformance saves.
    vi.fields.put("remark", request.getParameter("remark").replace('\'','`') );
    vi.fields.put( "taremark", request.getParameter("taremark").replace('\'','`') );
    if ( hiddentcs )
       vi.fields.put("secretremark", request.getParameter("secretremark").replace('\'','`') );
    vi.fields.put( "finalgrade",request.getParameter("finalgrade") );
    vi.fields.put( "average",request.getParameter("average") );
    vi.updatePerformance( hiddentcs );
    // Shows the student's grades again in the staff view.
    showGrades( out, unum, course, accesscode, path, "WRITEAVERAGE", "INS" );
  }

    /**
     * Replaces <, >, &, double quote and single quote with HTML entities and copies every other
     * character unchanged; "a<b" becomes "a&lt;b", and null returns null.
     */
    private static String escapeHtml(String s)
    {
	if(s==null) return null;
	StringBuffer sb = new StringBuffer(s.length());
	for(int i=0; i<s.length(); i++){
	    char c = s.charAt(i);
	    switch(c){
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
}
