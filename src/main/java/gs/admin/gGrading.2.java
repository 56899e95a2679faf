package gs.admin;

import gs.cache.AssignmentCache;
import gs.cache.CourseCache;
import gs.cache.StudentCache;
import gs.cache.UserCache;
import gs.db.U;
import gs.db.database;
import gs.db.dbAssignment;
import gs.db.dbCourse;
import gs.db.dbGrade;
import gs.db.dbStudent;
import gs.db.dbSurvey;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;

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

public class gGrading extends HttpServlet 
{
    public gSystem sys=new gSystem();

    public void doPost( HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException 
    {
        
        processInOut( request,  response );
    }

    public void doGet( HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException 
    {
        processInOut( request,  response );
    }


    public void processInOut( HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException 
    {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("text/html");
        ServletOutputStream out = response.getOutputStream();
	String foldername =  request.getPathTranslated();
	String n=request.getParameter("unum");
	String comm = request.getParameter("comm");
	String course = request.getParameter("course");
	if(comm==null) return;
	try{

	if(course==null || n==null) {
	       course=request.getParameter("coursename");
	       if(course==null || n==null)
		   throw new Exception("State lost: Unknown course or user!.");
	       String term=request.getParameter("term");
	       String year=request.getParameter("year");
	       course = course + term + year;
	}
	sys.accessPermission(n, course, "GRADING_RECORDS:"+comm);

	if(comm.equals("GRMENU")) returnHTMLPage( out, n, course, foldername );
	else if(comm.indexOf("Assignments listed")>=0)
	    returnHTMLPage( out, n, course, foldername+"assignments.html" );
	else if(comm.indexOf("Students listed")>=0)
	    returnHTMLPage( out, n, course, foldername+"students.html" );
   	else if(comm.equals("INFO"))
	    infoPage( out, n, course, foldername);
	else if(comm.equals("LISTASSIGNMENTS")) 
	    listAssignments( out, n, course, foldername);
	else if(comm.equals("LISTSTUDENTS")) 
	    listStudents( out, n, course, foldername);
	else if(comm.equals("GRADEASSIGNMENT")) 
	    gradeAssignment( out, n, course, request.getParameter("assignid"), foldername);
        else if(comm.equals("GRADESTUDENT"))
            gradeStudent(out, n, course, request.getParameter("accesscode"), foldername);
	else if(comm.equals("UPDATE_A_GRADE")){
            updateAssignmentGrade(out, n, course, foldername, readGradingFields( request) );
        }
        else if(comm.equals("UPDATE_A_STUDENT")){
            updateStudentGrades(out, n, course, foldername, request);
	}
	else if(comm.indexOf("Statistics")>=0)
	    returnHTMLPage( out, n, course, foldername+"statistics.html" );
	else if(comm.equals("AVERAGE_ST"))
	    prepareGradeSts(out, n, course, foldername, "average");
	else if(comm.equals("GRADE_ST"))
	    prepareGradeSts(out, n, course, foldername, request.getParameter("assignid") );
        else if(comm.equals("RANKS"))
            ranks(out, n, course, foldername );
        else if(comm.equals("RECALCULATE_AVG"))
	    recalculate(out, n, course, foldername );
	else if(comm.indexOf("Survey")>=0)
	    returnHTMLPage( out, n, course, foldername+"surveys.html" );
	else if(comm.equals("LISTSURVEYS")) 
	    listSurveys( out, n, course, foldername);
	else if(comm.equals("SHOWSURVEY")) 
	    showSurveyResults( out, n, course, foldername, request.getParameter("surveyname"));
	else if(comm.indexOf("Set Options")>=0)
	    returnHTMLPage( out, n, course, foldername+"options.html" );
	else if(comm.indexOf("SETOPTIONS")>=0)
	    currentOptions( out, n, course, foldername );
	else if(comm.indexOf("SETOPTION")>=0)
	    setOption( out, n, course, foldername, comm, request.getParameter("prefer"));
	else if(comm.equals("SHOWSTUDENTGRADES")) 
	    showGrades( out, n,course, request.getParameter("accesscode"), foldername, "", "STUDENT");
	else if(comm.equals("LISTALL")) 
	    listGradings( out, n, course, request.getPathTranslated(), true, "");
	else if(comm.equals("NEW")) 
	    newGrading( out, n, course, request.getPathTranslated() );
        else if(comm.equals("ADD")){ 
	    addGrading( out, n, course,readGradingFields( request), request.getPathTranslated() );
	}
	else if(comm.equals("SHOW")) 
	    browseGrading( out, n, request.getParameter("assignid"), course, request.getPathTranslated(), "don't reload" );
	else if(comm.equals("SKIP")) 
	    skip( out, n, course, request.getPathTranslated() );
	else if(comm.equals("CANCEL"))
	    out.println("<script language=JavaScript> history.go(-2);</script>");
	else if(comm.equals("EDIT")) 
	    editGradingRecord( out, n, request.getParameter("assignid"), course,request.getPathTranslated() );
	else if(comm.equals("DELETE"))
	    deleteGrading( out, n, request.getParameter("assignid"), course, request.getPathTranslated(), request.getParameter("answer"));
	else if(comm.equals("UPDATE"))
            updateGrading( out, n, course,readGradingFields( request),request.getPathTranslated() );

	else if(comm.equals("PUBLISH"))
	    publish(out, n, request.getParameter("assignid"), course, request.getParameter("publish"), request.getPathTranslated() );

	}catch(Exception e)
	{
            e.printStackTrace();
            gSystem.error(out, e.getMessage() );
	    }
        out.close();
    }

    void updateStudentGrades(ServletOutputStream out, String n, String course, String path, HttpServletRequest request) throws Exception
    {
        int pr= Integer.parseInt((String)((database)UserCache.get(n)).fields.get("privilige"));
        boolean secretcode=false;
        if(pr< U.TA )secretcode=true;

        StringTokenizer st= new StringTokenizer(request.getParameter("ids"), ",");
        String accesscode= request.getParameter("accesscode");

        dbGrade da = new dbGrade();
        while(st.hasMoreElements() ){
            String assid=st.nextToken();
            da.fields.put("assignid", assid ); 
            da.fields.put("accesscode", accesscode );
            da.fields.put("course", course );
            da.fields.put("grade", request.getParameter("grade"+assid) );
            da.fields.put("egrade", request.getParameter("egrade"+assid) );
            da.fields.put("partials", request.getParameter("partials"+assid) );
            da.fields.put("comment", request.getParameter("comment"+assid) );
            da.fields.put("tacomment", request.getParameter("tacomment"+assid) );
            if( secretcode ) da.fields.put("secretcomment", request.getParameter("secretcomment"+assid) );
            da.fields.put("grbase", request.getParameter("grbase"+assid) );         
            da.fields.put("weight", request.getParameter("weight"+assid) );
            dbAssignment db= (dbAssignment)AssignmentCache.get(assid, course);
            db.fields.put("oldassignid", assid);
            db.fields.put("grbase", request.getParameter("grbase"+assid) );         
            db.fields.put("weight", request.getParameter("weight"+assid) );
            AssignmentCache.update( db );
            da.setIdentification();
            da.update(secretcode);
        }

        da.fields.put("remark", request.getParameter("remark"));
        da.fields.put("taremark", request.getParameter("taremark"));
        if( secretcode ) da.fields.put("secretremark", request.getParameter("secretremark"));
        da.fields.put("finalgrade", request.getParameter("finalgrade"));
        da.fields.put("average", request.getParameter("average"));

        da.updatePerformance( secretcode );
        showGrades( out, n, course, accesscode, path, "WRITEAVERAGE", "INS" );        
    }

    public dbGrade readGradingFields( HttpServletRequest request ) throws Exception
    {
	dbGrade ga = new dbGrade();
	String assignid = (String)request.getParameter("assignid");
	String course = request.getParameter("course");
	String accesscode = request.getParameter("accesscode");

	if(assignid.equals("")) throw new Exception("Please enter grading id!");
	ga.fields.put("assignid", assignid ); 
	ga.fields.put("accesscode", accesscode );
	ga.fields.put("course", course );
	ga.fields.put("grade", request.getParameter("grade") );
  	ga.fields.put("egrade", request.getParameter("egrade") );
  	ga.fields.put("partials", request.getParameter("partials") );
	ga.fields.put("comment", request.getParameter("comment") );
  	ga.fields.put("tacomment", request.getParameter("tacomment") );

	String seccom=request.getParameter("secretcomment");
	if(seccom!=null) ga.fields.put("secretcomment", seccom );
	else ga.fields.put("secretcomment", ga.getSecretComment(accesscode, assignid, course));

	ga.fields.put("grbase", request.getParameter("grbase") );	   
  	ga.fields.put("weight", request.getParameter("weight") );

	dbAssignment db= (dbAssignment)AssignmentCache.get(assignid, course);
        db.fields.put("oldassignid", assignid);
        db.fields.put("grbase", request.getParameter("grbase") );	   
        db.fields.put("weight", request.getParameter("weight"));       
        AssignmentCache.update( db );

	ga.setIdentification();

	return ga;
    }

    void returnHTMLPage( ServletOutputStream out, String n, String course, String foldername ) throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );
	Parser.parseHtml( foldername, rtable, out);
    }

    void listAssignments( ServletOutputStream out, String n, String course, String foldername ) throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbAssignment db=new dbAssignment(course);
	Parser.parseHtml( foldername, rtable, out, new RecordParser(db.listAssignments(false), db.listAssignmentsFields(false)) );
    }

    void listStudents( ServletOutputStream out, String n, String course, String foldername ) throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbStudent db = new dbStudent( "all", course );
	Parser.parseHtml( foldername, rtable, out, new RecordParser(db.listStudents(false), db.listStudentsFields(false)) );	
    }

    void gradeAssignment(ServletOutputStream out, String n,  String course, String assid, String foldername ) throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbGrade db = new dbGrade( course, assid );
	int pr= Integer.parseInt((String)((database)UserCache.get(n)).fields.get("privilige"));
	String priv="";
	if(pr< U.TA ){ priv="NONE"; rtable.put("hiddenta", "text" ); rtable.put("sc","secretcomment"); }
	else
	if(pr>=U.TA) { priv="TA"; rtable.put("hiddenta", "hidden" ); rtable.put("sc",""); }
	else { priv="STUDENT"; rtable.put("hiddenta", "hidden"); rtable.put("sc",""); }

	BufferedReader br = Parser.parseHtmlOpen(foldername);
	String line = Parser.parseHtmlUntilRecord(rtable, out, br);
	RecordParser rp =  new RecordParser(db.openAssignmentGrades(), db.assignmentGradesFields());
	String cr="";
	dbCourse cb = (dbCourse)CourseCache.get(course);
	boolean autogr=false;
	if(((String)cb.fields.get("grdtype")).equals("customized")) {
	    cr = db.courseCustomizedGradesHtml();
	    autogr=true;
	}
	while( rp.handleRecord(rtable) ){
	    db.getStudentGrade(priv, rtable);
	    if(autogr){
		rtable.put("gradehtml", "<select name=grade><option>"+(String) rtable.get("grade")+cr);
		rtable.put("egradehtml", "<select name=egrade><option>"+(String) rtable.get("egrade")+cr);
		rtable.put("grbasehtml", "<select name=grbase onChange=selectAllGB(this.form.GB.options.selectedIndex) ><option>" + (String) rtable.get("grbase")+ cr);
	    }else{
		rtable.put("gradehtml", "<input name=grade size=3 value="+(String) rtable.get("grade")+" >");
		rtable.put("egradehtml", "<input name=egrade size=3 value="+(String) rtable.get("egrade")+" >");
	   	rtable.put("grbasehtml", "<input name=grbase size=3 value=\"" + (String) rtable.get("grbase") + "\" onChange=setAllGB(this.form.grbase.value)>");
	    }
	    Parser.parseLine(rtable, line, out);
	}
	db.closeAssignmentGrades();
	Parser.parseHtmlAfterRecord(rtable, out,  br);
    }

    void updateAssignmentGrade(ServletOutputStream out, String n,  String course, String foldername, dbGrade db ) throws Exception
    {
	db.update(true);
	showGrades(out, n, course, db.accesscode, foldername, "WRITEAVERAGE", "" );
    }

    public void showGrades(ServletOutputStream out, String n,  String course, String accesscode, String foldername, String how, String who ) throws Exception
    {
	database db = (database)StudentCache.get(accesscode);
	Hashtable fields = db.getFields();
	Hashtable rtable= new Hashtable();
	rtable.put("firstname", (String)fields.get("firstname") );
	rtable.put("midname", (String)fields.get("midname") );
	rtable.put("lastname", (String)fields.get("lastname") );
	rtable.put("dept", (String)fields.get("dept") );
	rtable.put("class", (String)fields.get("class") );
	rtable.put("email", (String)fields.get("email") );
	rtable.put("accesscode", accesscode);
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbGrade db1 = new dbGrade( course );
	String priv="";
	rtable.put("tacomment", "");
	rtable.put("secretcomment", "");

	if(who.equals("STUDENT")){ 
	    db=(database)CourseCache.get(course);
	    rtable.put("publishAVG", db.fields.get("publishavg"));
	    rtable.put("publishFGR", db.fields.get("publishfgrd"));
	    priv="STUDENT"; 
	    rtable.put("hiddenta", "true"); 
	    rtable.put("hiddenins", "true");  
	}else {
	    rtable.put("studentview", "YES");
	    int pr= Integer.parseInt((String)((database)UserCache.get(n)).fields.get("privilige"));
	    if(pr< U.TA ){priv="NONE"; rtable.put("hiddenta", "false" );rtable.put("hiddenins", "false" ); }
	    else
	    if(pr<U.TA) return;
	    else {priv="TA"; rtable.put("hiddenta", "false" );  rtable.put("hiddenins", "true"); }
	    rtable.put("publishECR", "YES");
	    rtable.put("publishAVG", "YES");
	    rtable.put("publishFGR", "YES");	    
	}

	BufferedReader br = Parser.parseHtmlOpen(foldername);
	String line = Parser.parseHtmlUntilRecord(rtable, out, br);
	RecordParser rp =  new RecordParser(db1.assignments(), db1.assignmentsFields());
	rtable.put("accesscode", accesscode);

	ResultSet rs = db1.getStudentGrades( priv, rtable );
	boolean res=rs.next();
	while( rp.handleRecord(rtable) ){
	    db1.assignid = (String) rtable.get("assignid");        
	    res = db1.fetchStudentGrade(rs, priv, rtable, db1.assignid, res );
	    Parser.parseLine(rtable, line, out);
	}
	db1.studentPerformanceReadSet(accesscode, rtable, how );
	db1.closeDB();

	if( priv.equals("TA") ) rtable.remove("secretremark");   
	if( priv.equals("STUDENT") ) {rtable.remove("secretremark"); rtable.remove("taremark"); }   
	Parser.parseHtmlAfterRecord(rtable, out,  br);
    }

    void gradeStudent(ServletOutputStream out, String n,  String course, String accesscode, String foldername ) throws Exception, IOException
    {
        database db = (database)StudentCache.get(accesscode);
	Hashtable fields = db.getFields();
	Hashtable rtable= new Hashtable();
	rtable.put("firstname", (String)fields.get("firstname") );
	rtable.put("midname", (String)fields.get("midname") );
	rtable.put("lastname", (String)fields.get("lastname") );
	rtable.put("dept", (String)fields.get("dept") );
	rtable.put("class", (String)fields.get("class") );
	rtable.put("email", (String)fields.get("email") );
	rtable.put("accesscode", (String)fields.get("accesscode") );
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbGrade db1 = new dbGrade( course );
	db1.openDB();
	int pr= Integer.parseInt((String)((database)UserCache.get(n)).fields.get("privilige"));
	String priv="";
	if(pr< U.TA ){ priv="NONE"; rtable.put("hiddenta", "text"); rtable.put("sc","secretcomment"); rtable.put("sr","secretremark"); }
	else
	    if(pr>=U.TA) {priv="TA"; rtable.put("hiddenta", "hidden"); rtable.put("sc",""); }

	BufferedReader br = Parser.parseHtmlOpen(foldername);
	String line = Parser.parseHtmlUntilRecord(rtable, out, br);
	RecordParser rp =  new RecordParser(db1.assignments(), db1.assignmentsFields());
	rtable.put("accesscode", accesscode);

	String cr="";
	String ids="";

	dbCourse cb = (dbCourse)CourseCache.get(course);
	boolean autogr=false;
	if(((String)cb.fields.get("grdtype")).equals("customized")) {
	    cr = db1.courseCustomizedGradesHtml();
	    autogr=true;
	}

	ResultSet rs = db1.getStudentGrades( priv, rtable );
	boolean res=rs.next();
 	while( rp.handleRecord(rtable) ){
	    db1.assignid = (String) rtable.get("assignid");        
	    String aid=db1.assignid;
	    ids=ids+","+db1.assignid;
	    res = db1.fetchStudentGrade(rs, priv, rtable, db1.assignid, res );

	    if(autogr){
		rtable.put("gradehtml", "<select name=grade"+aid+"><option>"+(String) rtable.get("grade")+cr);
		rtable.put("egradehtml", "<select name=egrade"+aid+"><option>"+(String) rtable.get("egrade")+cr);
		rtable.put("grbasehtml", "<select name=grbase"+aid+"  ><option>" + (String) rtable.get("grbase")+ cr);
	    }else{
		rtable.put("gradehtml", "<input name=grade"+aid+" size=3 value="+(String) rtable.get("grade")+" >");
		rtable.put("egradehtml", "<input name=egrade"+aid+" size=3 value="+(String) rtable.get("egrade")+" >");
	   	rtable.put("grbasehtml", "<input name=grbase"+aid+" size=3 value="+(String) rtable.get("grbase") +">" );
	    }

	    rtable.put("n", db1.assignid);
	    Parser.parseLine(rtable, line, out);
	}
	db1.studentPerformanceReadSet(accesscode, rtable,  "JUSTREAD" );
	db1.closeDB();
	// drop the leading comma of the id list
	rtable.put("ids", ids.length()>0 ? ids.substring(1) : "" );
	        
	if(pr >= U.TA) rtable.remove("secretremark");
	Parser.parseHtmlAfterRecord(rtable, out,  br);

    }

    void listGradings( ServletOutputStream out, String n,  String course, String foldername, boolean onlyunpublished, String reload ) throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );
	rtable.put("reload", reload);

	dbGrade db = new  dbGrade( course );
    }

    void infoPage( ServletOutputStream out, String n, String course, String foldername ) 
	throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	rtable.put("course", course );
	gSystem.globalValues(rtable, n);
	Parser.parseHtml( foldername, rtable, out);
    }

    void browseGrading(ServletOutputStream out, String n, String assignid, String course, String foldername, String reload)throws Exception, IOException
    {	
	Hashtable rtable;
	try{
	    database db= (database)AssignmentCache.get(assignid, course);
	    rtable = db.getFields();
	    gSystem.globalValues(rtable, n);
	    rtable.put("course", course );
	    rtable.put("assignid", assignid);
	    rtable.put("reload", reload);

	    if(rtable.get("type").equals("A"))rtable.put("type_html", "Grading");
	    else rtable.put("type_html", rtable.get("type"));
	    Parser.parseHtml( foldername+"browse.html", rtable, out);
	}catch(Exception e){ 
	    throw new Exception("<h2>ERROR at browsing grading "+escapeHtml(assignid)+": "+e.getMessage()+"</h2>");
	}
    }

    void newGrading(ServletOutputStream out, String n, String course, String foldername)
	throws Exception, IOException
    {
	dbGrade db=new dbGrade( course );
	String next= Integer.toString(db.findMaxAI()+1);
	String ar="";
	String option="";
	dbCourse dc=(dbCourse)CourseCache.get(course);
	if(dc.gradingType().equals("customized")) {
	    option="Customized grades";
	    ar="<select name=grbase><option>"+dc.customizedGradesHtml()+"</select>";
	}else {
	    option="Numeric option selected";
	    ar="<input name=grbase size=5 value=>";
	}

	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );
	rtable.put("optionstr", option);
	rtable.put("next", next);
	rtable.put("grbase", ar);
	Parser.parseHtml( foldername+"new.html", rtable, out);	
    }

    void editGradingRecord(ServletOutputStream out, String n, String assignid, String course, String foldername )
	throws Exception, IOException
    {
    }

    void deleteGrading(ServletOutputStream out, String n, String assignid, String course, String foldername, String answer )
	throws Exception, IOException
    {

	Hashtable rtable;
	
	String path=foldername;

	rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	if(answer==null){
	    path = path+"confirm.html";
	    rtable.put("message", "<br>Do you really want to delete the grading <i>"+escapeHtml(assignid)+"</i>?");	    
	    rtable.put("actionurl", "updatemessage.html");
	    rtable.put("comm", "DELETE");
	    rtable.put("assignid", escapeHtml(assignid));
	}
	else if(answer.equals("YES")){

	    AssignmentCache.delete(assignid,course);

	    rtable.put("message", "Grading information has been succesfully deleted!");
	}
	else if(answer.equals("NO")){
	    out.println("<script language=JavaScript> history.go(-2);</script>");
	}	    
	Parser.parseHtml( path, rtable, out);		
    }

    void addGrading(ServletOutputStream out, String n, String course, dbGrade ga, String foldername )
	throws Exception, IOException
    {
	try{
	    browseGrading( out, n, ga.assignid, course, foldername, "reload");
	}catch(Exception e){
	    String res = e.getMessage();
	    if(res.indexOf("unique")>=0) res = new String("This grading login id exists in the system. <br> Please try another one.");
	    throw new Exception(res);
	}
    }

    void updateGrading(ServletOutputStream out, String n, String course, dbGrade ga, String foldername )
	throws Exception, IOException
    {
	try{
	    Hashtable fields = new Hashtable();
	    gSystem.globalValues(fields, n);

	    browseGrading( out, n, ga.assignid,course, foldername, "reload"  );
	}catch(Exception e){
	    out.println(Html.header("Grading Records"));
	    String res = e.getMessage();
	    if(res.indexOf("unique")>=0) res = new String("This grading login id exists in the system. <br> Please try another one.");
	    throw new Exception(res);
	}
    }

    void skip(ServletOutputStream out, String n, String course, String foldername )
	throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );
	Parser.parseHtml( foldername+"info.html", rtable, out);	
    }

    void publish(ServletOutputStream out, String n, String assignid, String course, 
		 String publish, String foldername)
	throws Exception, IOException 
    {
    }
    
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

    void sort(double a[])throws Exception
    {
	for(int i=a.length; --i>=0;){
	    boolean flipped = false;
	    for(int j=0; j<i; j++){
		if(a[j]>a[j+1]){
		    double T = a[j];
		    a[j]=a[j+1];
		    a[j+1]=T;
		    flipped=true;
		}
	    }
	    if(!flipped) {return;}
	}

    }

    void prepareGradeSts(ServletOutputStream out, String n,  String course, String foldername, String type )
	throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbGrade db = new dbGrade( course );
	db.openDB();
	ResultSet rs;
	boolean autogr=db.checkGradeCustomization();
	//PRINT ONLY NUMERIC OR CUSTOMIZED
	String ind="";
	String fld="";
	if(type.equals("average")){
	    fld = type;
	    rs = db.allAverages();
	    rtable.put("type", "Average");
	    rtable.put("explain", "");
	}	
	else{
	    fld = "grade";
	    rs = db.allGrades(type);
	    rtable.put("type", "Individual Assignment (#"+type+")");
	    rtable.put("explain", "Please note that extra grades are not included here.");
	}

	if(autogr){

	    // count occurrences of each grade, keyed by the grade in the page table
	    Integer ga;
	    while( rs.next()){
		String gra=rs.getString(fld);
		ga =(Integer) rtable.get(gra);
		if(ga==null) ga = new Integer(1);
		else ga = new Integer(1+ga.intValue());
		
		rtable.put( gra, ga);
	    }

	    BufferedReader br = Parser.parseHtmlOpen(foldername+"displayStatisticsCustomized.html");
	    String line = Parser.parseHtmlUntilRecord(rtable, out, br);
	    ResultSet cgr=db.getCustomizedGrades();
	    while( cgr.next()){
		String gr=cgr.getString("grade");
		ga =(Integer) rtable.get(gr);
		String count="0";
		if(ga!=null) count=ga.toString();
		rtable.put("value", gr );
		rtable.put("valueHeight",count);
		Parser.parseLine(rtable, line, out);
	    }
	    Parser.parseHtmlAfterRecord(rtable, out,  br);

	}else{
	    int max=0;
	    Vector iv= new Vector();
	    
	    while( rs.next())
		try{
		    iv.addElement(new Double(rs.getDouble(fld)));
		    max++;
		}catch(Exception e){}
	    
	    double a[]=new double[max];
	    Enumeration ef = iv.elements();
	    int i=0;
	    while(ef.hasMoreElements()){
		a[i]=((Double)ef.nextElement()).doubleValue();
		i++;	    
	    }
	    sort(a);
	    BufferedReader br = Parser.parseHtmlOpen(foldername+"displayStatisticsNumeric.html");
	    String line = Parser.parseHtmlUntilRecord(rtable, out, br);
	    for(int k=0; k<max; k++){
		rtable.put("value", Integer.toString((new Double(a[k])).intValue()) );
		rtable.put("valueHeight",Integer.toString((new Double(2*a[k])).intValue()));
		Parser.parseLine(rtable, line, out);
	    }
	    Parser.parseHtmlAfterRecord(rtable, out,  br);
	}
    }

    void ranks(ServletOutputStream out, String n, String course, String foldername) 
	throws Exception, IOException 
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbGrade db = new dbGrade( course );
	boolean autogr=db.checkGradeCustomization();
	Hashtable GradePairs=new Hashtable();
	Hashtable GradeOfValue = new Hashtable();
	if(autogr) db.getCustomizedGradePairs(course, GradePairs);

	ResultSet rs = db.ranks();

	String ar="";	    
	int n1=0;
	Vector iv= new Vector();
	Double fw; 
	Hashtable htbl=new Hashtable();
	while( rs.next())
	    try{ 
		if(autogr){	     
		    fw = (Double)GradePairs.get(rs.getString("average"));
		    GradeOfValue.put(fw, rs.getString("average") );
		}else{	    
		    fw = new Double(rs.getDouble("average"));
		}
		ar=rs.getString("accesscode")+" > <b> "+rs.getString("firstname")+" "+rs.getString("midname")+" "+rs.getString("lastname");
		htbl.put(fw, ar);
		iv.addElement(fw);
		n1++;
	}catch(Exception e){}  
	double a[]=new double[n1];
	Enumeration ef = iv.elements();
	int i=0;
	while(ef.hasMoreElements()){
	    a[i]=((Double)ef.nextElement()).doubleValue();
	    i++;	    
	}
	sort(a);
	
	BufferedReader br = Parser.parseHtmlOpen(foldername);
	String line = Parser.parseHtmlUntilRecord(rtable, out, br);

	if(autogr){
	    for(int h=n1-1; h>=0; h--){
		fw =new Double(a[h]);    
		rtable.put("value",  (String)GradeOfValue.get(fw) );
		rtable.put("accesscodename", (String)htbl.get(fw) );
		Parser.parseLine(rtable, line, out);
	    }

	}else{
	    for(int h=n1-1; h>=0; h--){
		rtable.put("value", Integer.toString ((new Double(a[h])).intValue() ));
		rtable.put("accesscodename", (String)htbl.get(new Double(a[h])) );
		Parser.parseLine(rtable, line, out);
	    }
	}

	Parser.parseHtmlAfterRecord(rtable, out,  br);
    }

    void recalculate(ServletOutputStream out, String n,  String course, String foldername)
	throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbGrade db1 = new dbGrade( course );
	db1.calculateAllaverages();
	Parser.parseHtml( foldername, rtable, out);	    
    }

    void listSurveys(ServletOutputStream out, String n, String course, String foldername)
	throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("course", course );

	dbSurvey ds = new dbSurvey(course);
	Parser.parseHtml( foldername, rtable, out, new RecordParser(ds.listSurveys(false), ds.listSurveysFields(false)));	    
    }

    void showSurveyResults(ServletOutputStream out, String n,  String course, String foldername, String surveyname)
	throws Exception, IOException
    {
	Hashtable rtable=new Hashtable();
	gSystem.globalValues(rtable, n);
	rtable.put("surveyname", surveyname);
       	rtable.put("course", course );

	BufferedReader br = Parser.parseHtmlOpen(foldername);
	String line = Parser.parseHtmlUntilRecord(rtable, out, br);

	dbSurvey ds = new dbSurvey();
	RecordParser rp =  new RecordParser(ds.surveyQuestions(course, surveyname), ds.surveyQuestionsFields(course, surveyname));

	dbGrade db1 = new dbGrade( course );
	db1.surveyAnswers(rtable, course, surveyname);

	String category="";
	String lastcategory="";
	rtable.put("", "");
	while( rp.handleRecord(rtable) ){
	    category = (String) rtable.get("category");	    
	    if(!lastcategory.equals(category)){

		lastcategory=category;
		rtable.put("categoryhtml", 
			   "</TABLE><h2>"+lastcategory+"</h2><TABLE bgcolor=pink><tr><td width=300></td><td width=15><b>0</td><td width=15><b>1</td><td width=15 ><b> 2</td><td width=15 ><b> 3</b></td><td width=15><b>4</td></tr>");	    
	    }else rtable.put("categoryhtml","");
	    rtable.put("start", rtable.get("qid"));
	    Parser.parseLine(rtable, line, out);
	}
	Parser.parseHtmlAfterRecord(rtable, out,  br);	    
    }

    void currentOptions(ServletOutputStream out, String n,  String course, String foldername)throws Exception, IOException
    {
	database db=(database)CourseCache.get(course);
	Hashtable fields = db.getFields();
	gSystem.globalValues(fields, n);
	fields.put("course", course );
	
	if(((String)fields.get("extracredits")).equals("YES")){
	    fields.put("toYESNOextra", "NO"); 
	    fields.put("redgreenextra_light", "green_light");
	    fields.put("grayredextra", "gray");
	    fields.put("graygreenextra", "#09e009");
	}else{
	    fields.put("toYESNOextra", "YES"); 
	    fields.put("redgreenextra_light", "red_light");
	    fields.put("grayredextra", "red");
	    fields.put("graygreenextra", "gray");
	}	

	if(((String)fields.get("publishavg")).equals("YES")){
	    fields.put("toYESNOpavg", "NO");
	    fields.put("redgreenpavg_light", "green_light");
	    fields.put("grayredpavg", "gray");
	    fields.put("graygreenpavg", "#09e009");	    	
	}else{
	    fields.put("toYESNOpavg", "YES");
	    fields.put("redgreenpavg_light", "red_light");
	    fields.put("grayredpavg", "red");
	    fields.put("graygreenpavg", "gray");
	}		    

	if(((String)fields.get("publishfgrd")).equals("YES")){
	    fields.put("toYESNOpfg", "NO");
	    fields.put("redgreenpfg_light", "green_light");
	    fields.put("grayredpfg", "gray");
	    fields.put("graygreenpfg", "#09e009");
	}else{
	    fields.put("toYESNOpfg", "YES");
	    fields.put("redgreenpfg_light", "red_light");
	    fields.put("grayredpfg", "red");
	    fields.put("graygreenpfg", "gray");
	}	

	Parser.parseHtml( foldername, fields, out);	    	
    }

    void setOption(ServletOutputStream out, String n,  String course, String foldername, String comm, String prefer)throws Exception, IOException
    {	
	dbCourse db=(dbCourse)CourseCache.get(course);
	if(comm.indexOf("EXTRACR")>=0)
	    db.fields.put("extracredits", prefer );
	else if(comm.indexOf("PUBLISHAVG")>=0)
	    db.fields.put("publishavg", prefer );
	else if(comm.indexOf("PUBLISHFGR")>=0)
	    db.fields.put("publishfgrd", prefer );
	
	CourseCache.update(db);
    	currentOptions(out, n, course, foldername);
    }
}
