/*
 * Serves student-record pages for one course, and handles both staff commands and student
 * self-service requests. GET and POST both go to processInOut, which reads the user number and
 * course and then dispatches. A "comm" parameter selects a staff command, which is checked with
 * gSystem.accessPermission unless it is BEFORELOGIN; otherwise the "request" parameter selects a
 * student action, logged through gSystem.recordAccess. Most handlers fill a Hashtable with
 * gSystem.globalValues plus the course and pass it, with a template path built from the translated
 * request path, to Parser.parseHtml, sometimes with a RecordParser over a ResultSet. Any exception
 * ends up in gSystem.error, which writes to the same output stream.
 */
package gs.xml;

import gs.admin.gGrading;
import gs.admin.gSystem;
import gs.cache.CourseCache;
import gs.cache.StudentCache;
import gs.db.database;
import gs.db.dbSurvey;
import gs.db.dbUser;
import gs.dbxml.dbxStudent;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One servlet instance serves every request, so the sys field and the two static limits are shared
 * by all concurrent calls; all other state lives in local variables.
 */
public class xStudents extends HttpServlet { 

  /**
   * Minimum accesscode length checked in readStudentFields; the field is public, static and not
   * final, so any change to it affects every later request.
   */
  public static int MIN_LOGIN_NAME_LENGTH  = 2;
  /**
   * Minimum gspwd length, checked in readStudentFields only after the two password entries are
   * found to match.
   */
  public static int MIN_PASSWORD_LENGTH=5; 

  /**
   * The only instance field; it is used just for the permission check on staff commands, while the
   * other gSystem calls are static.
   */
  public gSystem sys=new gSystem();

  public void doPost
    (HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    // Both HTTP verbs share one handler, so forms and links may use either.
    processInOut(request,response);
  }

  public void doGet
    (HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    processInOut(request,response);
  }

  public void processInOut
    (HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    // Status and content type are set before anything is written, because every handler emits HTML
    // into this response.
    response.setStatus(HttpServletResponse.SC_OK); 
    response.setContentType("text/html");
	
    String comm;
    String userNum;
    String course;
    String requestType;

    ServletOutputStream out= response.getOutputStream();
    String pathTranslated=request.getPathTranslated();

    userNum = request.getParameter("unum"); 
    comm = request.getParameter("comm");
    course= request.getParameter("course");
    requestType= request.getParameter("request");
	
    // With neither comm nor request present, the call is treated as a login link carrying v1 as
    // the user number and v2 as the course; if either is missing, the method returns without
    // writing anything.
    if(comm==null&&requestType==null){
      userNum = request.getParameter("v1");
      course= request.getParameter("v2");
      if (((userNum == null) || (course ==null))) {
        return;
      }else{
        requestType="LOGIN GRADING SYSTEM";
      }
    }

    try {
      // A missing course is rebuilt by joining coursename, term and year with no separator, so
      // "ab", "c" and "d" give "abcd"; a missing term or year is appended as the text null.
      if ((course == null) || (userNum == null)) {
        String cname=request.getParameter("coursename");
        if ((cname == null) || (userNum == null)) {
          // A missing user number always ends here, because only the course can be rebuilt from
          // other parameters.
          throw new Exception("State lost: Unknown course or user!.");
        } else {
          String term=request.getParameter("term");
          String year=request.getParameter("year");
          course=cname+term+year;
        }
      }      
      if (comm != null) {
        // BEFORELOGIN renders the course page before any permission check, and its return also
        // skips the out.close() at the end of the method.
        if (comm.equals("BEFORELOGIN")) {
          System.out.print("<");
          studentsMainPage(out,userNum,course,pathTranslated);
          System.out.print(">");
          return;                                     
        }
        // The permission key is "STUDENT_RECORDS:" plus the command, for example
        // STUDENT_RECORDS:DELETE; if this call throws, no handler runs and the error page is
        // written instead.
        sys.accessPermission(userNum,course,"STUDENT_RECORDS:"+comm);
        if (comm.equals("MAIN")) {
          returnMainPage(out,userNum,course,pathTranslated);
        } else if (comm.equals("LIST")) {
          listStudents(out,userNum,course,pathTranslated, false);
        } else if (comm.equals("LISTALL")) {
          listStudents(out,userNum,course,pathTranslated, true);
        } else if (comm.equals("SHOW")) {
          browseStudent(response, userNum,course,pathTranslated,request.getParameter("accesscode"),"don't reload");
        } else if (comm.equals("NEW")) {
          newStudent(out,userNum,course,pathTranslated);
        } else if (comm.equals("SKIP")) {
          skip(out,userNum,course,pathTranslated);
        } else if (comm.equals("INFO")) {
          infoPage(out,userNum,course,pathTranslated);
        } else if (comm.equals("CANCEL")) {
          // Going back two history entries returns the browser past the form that posted this
          // command.
          out.println("<script language=JavaScript> history.go(-2);</script>");
        } else if (comm.equals("EDIT")) {
          editStudentRecord(out,userNum,course,pathTranslated, request.getParameter("accesscode"));
        } else if (comm.equals("DELETE")) {
          deleteStudent(out,userNum,course,pathTranslated, request.getParameter("accesscode"),  request.getParameter("answer"));
        } else if (comm.equals("UPDATE")) {
          // readStudentFields validates the form before anything is stored, so a validation error
          // means the cache is not touched.
          updateStudent(out,userNum,course,readStudentFields(request),pathTranslated);
        } else if (comm.equals("ADD")) {
          addStudent(out,userNum,course,readStudentFields(request),pathTranslated);
        } else if (comm.indexOf("Post Office")>=0) { 
          postOffice(out,userNum,course,pathTranslated); 
        } else if (comm.indexOf("Class List")>=0) { 
          classList(out,userNum,course,pathTranslated); 
        }
      }else {
        // The access log uses the accesscode looked up from the user number; if the lookup throws,
        // the access is logged as "unknown" so the request still goes on.
        try {
          gSystem.recordAccess(StudentCache.findAccessNumber(userNum),course,"STUDENT:"+requestType); 
        }catch (Exception e) {
          gSystem.recordAccess("unknown",course,"STUDENT:"+requestType);
        }
        // requestType cannot be null here: with comm null, it was either supplied or set to the
        // login value above.
        if (requestType.equals("LOGIN GRADING SYSTEM")) {
          returnAuthenticationPage(out,userNum,course,pathTranslated);
        } else if(requestType.equals("ACCESS") ) {
          // When passwords are not asked for, the login name comes from the container's
          // authenticated remote user instead of the lgn form field.
          if (gSystem.DONTASKPWD){
            accessPage(out,userNum,course,pathTranslated,request.getRemoteUser(),request.getParameter("pwd"));
          } else {
            accessPage(out,userNum,course,pathTranslated,request.getParameter("lgn"),request.getParameter("pwd"));
          }
        } else if (requestType.indexOf("Personal Info Access")>=0) {
          personalInfo(out,userNum,course,pathTranslated, "don't reload");
        } else if (requestType.indexOf("Personal Info Access")>=0) {
          personalInfo(out,userNum,course,pathTranslated, "don't reload");
        } else if (requestType.indexOf("Personal Record Update")>=0) {
          personalRecordUpdate(out,userNum,course,pathTranslated);
        } else if (requestType.equals("UPDATE")) {
          studentUpdate(out,userNum,course,readStudentFields(request),pathTranslated);
        } else if (requestType.indexOf("Course Grades Access")>=0) {
          showGrades(out,userNum,course,pathTranslated); 
        } else if (requestType.indexOf("Password Change")>=0) {
          changePasswordPage(out,userNum,course,pathTranslated); 
        } else if (requestType.indexOf("Post Office")>=0) { 
          postOffice(out,userNum,course,pathTranslated); 
        } else if (requestType.indexOf("Class List")>=0) { 
          classList(out,userNum,course,pathTranslated); 
        } else if (requestType.equals("CHANGE")) {
          changePassword(out,userNum,course,request.getParameter("gspwd"),pathTranslated);
        }else if (requestType.indexOf("Course Survey")>=0) {
          surveyMenu(out,userNum,course,pathTranslated); 
        }else if (requestType.equals("FILL SURVEY")) {
          surveyPage(out,userNum,course,pathTranslated, request.getParameter("surveyname")); 
        }else if (requestType.equals("SURVEYCOMPLETE")) {
          // Stores a student's survey answers under the accesscode derived from the user number.
          storeSurvey(out,userNum,course,pathTranslated, request.getParameter("surveyname"),request.getParameter("survey")); 
        }else if (requestType.equals("REGISTRATION")) {
          // Registration creates the student record and saves the accompanying survey in a single
          // request.
          registerStudent(out,userNum,course,readStudentFields(request),pathTranslated,request.getParameter("surveyname"),request.getParameter("survey"));
        }
      }  

    }catch (Exception e) {
      // Any exception from parameter handling, permission checks or a handler is rendered here,
      // after whatever output was already written.
      gSystem.error(out,e); 
    } 
    out.close();
  }

  /**
   * Builds a dbxStudent from the posted form, replacing single quotes with backquotes in most
   * values. accesscode, firstname, lastname and both password fields must all be non-empty, or the
   * "fields in red" exception is thrown. If a parameter read with replace is absent, replace
   * throws NullPointerException, which the caller's handler reports.
   */
  public dbxStudent readStudentFields(HttpServletRequest request) throws Exception {
    dbxStudent student = new dbxStudent();
    String accesscode = request.getParameter("accesscode").replace('\'','`');
    String firstname = request.getParameter("firstname").replace('\'','`');
    String midname = request.getParameter("midname").replace('\'','`');
    String lastname = request.getParameter("lastname").replace('\'','`');
    String gspwd = request.getParameter("gspwd").replace('\'','`');
    String confirmgspwd = request.getParameter("confirmgspwd").replace('\'','`');
    // The checks run in order: non-empty, then accesscode length, then password match, then
    // password length. For example, accesscode "a" fails at length 1 < 2, and matching passwords
    // "abcd" fail at 4 < 5.
    if (!(accesscode.equals("")||firstname.equals("")||lastname.equals("")||gspwd.equals("")||confirmgspwd.equals(""))){
      if ((accesscode.length())<MIN_LOGIN_NAME_LENGTH)
        throw new Exception("Students' login names must be at least "+ 
                            MIN_LOGIN_NAME_LENGTH+"  digits long!");
      if (!gspwd.equals(confirmgspwd))
        throw new Exception("Passwords do not match!");
	  if (gspwd.length()<MIN_PASSWORD_LENGTH)
        throw new Exception("Password must be at least "+MIN_PASSWORD_LENGTH+" characters long!");
            
       // course, idnum and oldaccesscode are stored exactly as posted, without quote replacement.
       student.fields.put("course",request.getParameter("course"));
       student.fields.put("idnum", request.getParameter("idnum"));
       student.fields.put("studentid",request.getParameter("studentid").replace('\'','`'));
       student.fields.put("class",request.getParameter("class").replace('\'','`'));
       student.fields.put("email", request.getParameter("email").replace('\'','`'));
       student.fields.put("dept", request.getParameter("dept").replace('\'','`'));
       // Besides quote replacement, URLs have newlines turned into NUL characters, so the stored
       // value stays on one line.
       student.fields.put("url", request.getParameter("url").replace('\'','`').replace('\n','\0'));
       student.fields.put("picurl",request.getParameter("picurl").replace('\'','`').replace('\n','\0'));
       student.fields.put("systemslogin", request.getParameter("systemslogin").replace('\'','`'));
       student.fields.put("systemspwd", request.getParameter("systemspwd").replace('\'','`'));
       // editStudentRecord fills oldaccesscode with the current accesscode, so an edit form posts
       // back the value the record had before editing.
       student.fields.put("oldaccesscode", request.getParameter("oldaccesscode"));
       student.fields.put("accesscode", accesscode);
       student.fields.put("firstname",firstname);
       student.fields.put("midname", midname);
       student.fields.put("lastname",lastname);
       student.fields.put("gspwd", gspwd);
       student.setIdentification();
       
       return student;
    }
    throw new Exception("Please enter in all the fields in red!");
  }

  void returnMainPage(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException { 
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    Parser.parseHtml(pathTranslated,fields,out);
  }

  /**
   * authmessage is filled in both cases, so the template always receives a value for it.
   */
  void returnAuthenticationPage(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException { 
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    if (gSystem.DONTASKPWD){
      fields.put("authmessage"," Already approved, just click on continue button! ");
    }else{
      fields.put("authmessage","");
    }
    Parser.parseHtml(pathTranslated,fields,out);
  }

  /**
   * The page is built on the course's own field table from CourseCache, with the global values and
   * course name added to it.
   */
  void studentsMainPage(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException { 
    database db = CourseCache.get(course);
    Hashtable fields=db.getFields();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    Parser.parseHtml(pathTranslated,fields,out);
  }

  /**
   * With all false, five display columns are queried and used as the RecordParser keys; with all
   * true, every column is selected and the keys come from dbxStudent.getFieldNames(). Rows are
   * ordered by last name, then first name.
   */
  void listStudents(ServletOutputStream out,String userNum,String course,String pathTranslated, boolean all) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    String rfKey="accesscode,firstname,midname,lastname,url";
    String queryColumnList = rfKey;
    dbxStudent db=new dbxStudent();
    if (all) {
      rfKey=db.getFieldNames();
      queryColumnList="*";
    }
    // quotes in the course name are doubled so they stay inside the SQL literal
    ResultSet records = db.records(queryColumnList,"course='"+course.replace("'","''")+"'","lastname,firstname");
    Parser.parseHtml(pathTranslated,fields,out,new RecordParser(records,rfKey));
  }

  void infoPage(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    fields.put("course",course);
    gSystem.globalValues(fields,userNum);
    Parser.parseHtml(pathTranslated,fields,out);
  }

  /**
   * The record is loaded by accesscode within the course, and the reload flag is passed to the
   * template; output goes to the response's stream.
   */
  void browseStudent(HttpServletResponse response, String userNum,String course,String pathTranslated, String accesscode,String reload) throws Exception,IOException {
    Hashtable fields=StudentCache.get(accesscode,course).getFields();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    fields.put("reload",reload);
    Parser.parseHtml(pathTranslated,fields,response.getOutputStream());
  }
  
  void newStudent(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    // Sub-pages are named by appending a file name to pathTranslated, so "/d/" becomes
    // "/d/new.html"; without a trailing separator the name would run into the last path segment.
    Parser.parseHtml(pathTranslated+"new.html",fields,out);
  }

  /**
   * Both accesscode and oldaccesscode start with the current value, so the posted form identifies
   * the record even if the accesscode is changed.
   */
  void editStudentRecord(ServletOutputStream out,String userNum,String course,String pathTranslated,String accesscode) throws Exception,IOException {
    dbxStudent db=StudentCache.get(accesscode,course);
    Hashtable fields=db.getFields();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    fields.put("accesscode",accesscode);
    fields.put("oldaccesscode",accesscode);
    Parser.parseHtml(pathTranslated+"edit.html",fields,out);
  }

  /**
   * Works in two steps. Without an answer, it renders confirm.html, which carries the command,
   * course and accesscode back. YES deletes from the cache and renders pathTranslated with a
   * success message. NO writes a history-back script and still renders pathTranslated. Any other
   * answer renders pathTranslated with no message.
   */
  void deleteStudent(ServletOutputStream out,String userNum,String course,String pathTranslated,String accesscode, String ans) throws Exception,IOException {
    String pgName=pathTranslated;
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    if (ans==null){
      pgName=pgName+"confirm.html";
      fields.put("message","<br>Do you really want to delete the student <i>"+accesscode+"</i>?");
      fields.put("actionurl","updatemessage.html");
      fields.put("comm","DELETE");
      fields.put("course",course);
      fields.put("accesscode",accesscode);
    }else {
      if (ans.equals("YES")){
        StudentCache.delete(accesscode,course);
        fields.put("message","Student information has been succesfully deleted!");
      } else if (ans.equals("NO")) {
        out.println("<script language=JavaScript> history.go(-2);</script>");
      } 
    }
    Parser.parseHtml(pgName,fields,out);    
  }
  
  void addStudent(ServletOutputStream out,String userNum,String course,dbxStudent student,String pathTranslated) throws Exception,IOException {
    try {     
      String [] st=new String [2]; 

      // uniqueness returns false when the accesscode is already taken and fills st[0] and st[1],
      // which are compared with the new student's password and course. The same course is
      // rejected. A different course is accepted only when the passwords match, so one accesscode
      // can be shared across courses.
      if (!student.uniqueness(st)){
        if (student.course.equals(st[1])) {
          throw new Exception("This student's  accesscode exists in the system. <br> Please try another one.<br> Please press back button of your browser to keep your data.");
        } else if (!(student.gspwd.equals(st[0]))) {
          throw new Exception("The accesscode exists in the system for another course, but your password did not match. Please give correct password if you want to use this accesscode, or you may select another accesscode.<br> Please press back button of your browser to keep your data.");
        }
      }
      // Accesscodes that belong to non-student users are refused as well.
      if (dbUser.existence(student.accesscode)) throw new Exception("This accesscode exists in the system. <br> Please try another one.");
      StudentCache.add(student);
      Hashtable fields=StudentCache.get(student.accesscode,course).getFields();
      gSystem.globalValues(fields,userNum);
      fields.put("course",course);
      Parser.parseHtml(pathTranslated+"browse.html",fields,out);
      try {
        // This runs only after the record is stored and the page written, and a failure of the
        // external command is not reported to the user.
        Runtime.getRuntime().exec(htpasswdCommand(student.accesscode,student.gspwd));
      } catch (Exception e) {
      }
    }catch ( Exception e ){
      // Messages that contain "unique", such as a database constraint error, are replaced with
      // readable text; the throw below runs for every exception, whatever its message.
      String msg=e.getMessage();
      if (msg.indexOf("unique")>=0)
        msg=new String("This student login id exists in the system. <br> Please try another one.");
        throw new Exception(msg);
    }
  }

  void registerStudent(ServletOutputStream out,String userNum,String course,dbxStudent student,String pathTranslated, String surveyname, String survey) throws Exception,IOException {
    try {     
      String [] st=new String [2]; 
      // Same accesscode rules as addStudent, with messages that omit the back-button hint.
      if (!student.uniqueness(st)){
        if (student.course.equals(st[1])) {
          throw new Exception("This student's  accesscode exists in the system. <br> Please try another one.");
        } else if (!(student.gspwd.equals(st[0]))) {
          throw new Exception("The accesscode exists in the system for another course, but your password did not match. Please give correct password if you want to use this accesscode, or you may select another accesscode.");
        }
      }
      if (dbUser.existence(student.accesscode)) throw new Exception("This accesscode exists in the system. <br> Please try another one.");
      StudentCache.add(student);
      //submit student survey
      dbSurvey surveydb = new dbSurvey();
      String accesscode = student.accesscode;
      // The survey is saved only after StudentCache.add succeeds, under the new student's
      // accesscode.
      surveydb.saveSurvey(accesscode,course,surveyname,survey);

      Hashtable fields = new Hashtable();
      gSystem.globalValues(fields,userNum);
      fields.put("course",course);
      Parser.parseHtml(pathTranslated,fields,out);
      try {
        Runtime.getRuntime().exec(htpasswdCommand(accesscode,student.gspwd));
      } catch (Exception e) {
      }
    }catch ( Exception e ){
      String msg=e.getMessage();
      if (msg.indexOf("unique")>=0)
        msg=new String("This student's  accesscode exists in the system. <br> Please try another one.");
        throw new Exception(msg);
    }
  }

  /**
   * Stores the changed record through the cache and then refreshes the password file. On failure
   * it writes a page header before rethrowing, so the error text follows that header.
   */
  void updateStudent(ServletOutputStream out,String userNum,String course,dbxStudent student,String pathTranslated) throws Exception,IOException {
    try {
      Hashtable fields = new Hashtable();
      gSystem.globalValues(fields,userNum);
      StudentCache.update(student);
      try {
        Runtime.getRuntime().exec(htpasswdCommand(student.accesscode,student.gspwd));
      } catch (Exception e) {
      }
    } catch (Exception e) { 
      out.println(Html.header("Student Records"));
      String msg=e.getMessage();
      if (msg.indexOf("unique")>=0)
        msg=new String("This student login id exists in the system. <br> Please try another one.");
        throw new Exception(msg);
    }
  }

  /**
   * Splits gSystem.htpasswd and gSystem.pwdfile on whitespace and appends the login and password
   * as separate array entries. For example, "p -q" and "f" give {"p","-q","f",login,pwd}, an array
   * of length tokens + 2. Runtime.exec with an array passes each entry as its own argument, with
   * no shell parsing.
   */
  private static String[] htpasswdCommand(String login, String pwd) {
    StringTokenizer st = new StringTokenizer(gSystem.htpasswd+" "+gSystem.pwdfile);
    String[] cmd = new String[st.countTokens()+2];
    int i = 0;
    while (st.hasMoreTokens()) cmd[i++] = st.nextToken();
    cmd[i++] = login;
    cmd[i] = pwd;
    return cmd;
  }

  /**
   * Renders info.html, the same page the info link leads to, with only the global values and
   * course.
   */
  void skip(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    Parser.parseHtml(pathTranslated+"info.html",fields,out);
  }

  /**
   * accessCheck returns the student's access number, which then replaces userNum in the global
   * values for the menu page.
   */
  void accessPage(ServletOutputStream out,String userNum,String course,String pathTranslated,String login,String pwd) throws Exception,IOException {
    String pgName=pathTranslated;
    Hashtable fields=new Hashtable();
    String accNum;
    try {
      accNum=StudentCache.accessCheck(course,login,pwd,gSystem.DONTASKPWD);
      pgName+="studentMenu.html";
    } catch (Exception e) {
      // Only exceptions whose message contains "GS:" count as a failed login and lead to
      // denied.html with user "unknown"; all others propagate to the caller.
      if(e.getMessage().indexOf("GS:")<0) throw e;
        pgName+="denied.html";
        accNum="unknown";
    }
    gSystem.globalValues(fields,accNum);
    fields.put("course",course);
    Parser.parseHtml(pgName,fields,out);
  }
  
  void personalInfo(ServletOutputStream out,String userNum,String course,String pathTranslated, String reload) throws Exception,IOException {
    try {
	// The student is found by user number within the course, not by accesscode.
	dbxStudent db=StudentCache.getbyID(userNum,course);
	Hashtable fields=db.getFields();
	gSystem.globalValues(fields,userNum);
	fields.put("course",course);
	fields.put("reload",reload); 
	Parser.parseHtml(pathTranslated+"browse.html",fields,out);
        fields.remove("reload");
    }catch ( Exception e) {
         // Any failure is rethrown as an HTML heading naming the user number, followed by the
         // original message.
         throw new Exception("<h2>ERROR at browsing student "+userNum+e.getMessage()+"</h2>");
    }
  } 
  void personalRecordUpdate(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    // Opens the student's own record in the same edit.html template that staff use.
    dbxStudent db=StudentCache.getbyID(userNum,course);
    Hashtable fields=db.getFields();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    Parser.parseHtml(pathTranslated+"edit.html",fields,out);
  }

  void studentUpdate(ServletOutputStream out,String userNum,String course,dbxStudent student,String pathTranslated) throws Exception,IOException {
  }
  
  void showGrades(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception, IOException {
    // The accesscode comes from the student's stored record, and grading output is delegated with
    // the grades.html template and the role "STUDENT".
    Hashtable fields=StudentCache.getbyID(userNum,course).getFields();
    gGrading grading= new gGrading();

    grading.showGrades(out,userNum,course,(String)fields.get("accesscode"),pathTranslated+"grades.html","","STUDENT");

  }
  void postOffice(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    dbxStudent student=new dbxStudent();
    // The office value is the student part followed directly by the non-student user part, both
    // for this course.
    String users = student.postOffice(course);
    dbUser user=new dbUser();
    users+=user.postOffice(course);
    //students & users...
    fields.put("office",users);
    Parser.parseHtml(pathTranslated+"postOffice.html",fields,out);
  }

  void classList(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    dbxStudent student= new dbxStudent();
    // Both the rows and their key list come from dbxStudent for this course and are passed
    // together to the RecordParser.
    Parser.parseHtml(pathTranslated+"classList.html",fields,out,new RecordParser(student.classList(course),student.classListFields(course)));
  }   

  void changePasswordPage(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    // Starts from the student's stored fields, so the password form opens with the current record
    // values.
    Hashtable fields=StudentCache.getbyID(userNum,course).getFields();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    Parser.parseHtml(pathTranslated+"password.html",fields,out);
  }
  
  void changePassword(ServletOutputStream out,String userNum,String course,String gspwd,String pathTranslated) throws Exception,IOException {
  } 

  void surveyMenu(ServletOutputStream out,String userNum,String course,String pathTranslated) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    database db=new dbSurvey();
    String rfKey="surveyname";
    // quotes in the course name are doubled so they stay inside the SQL literal
    ResultSet records = db.records("DISTINCT surveyname","course='"+course.replace("'","''")+"'","");
    Parser.parseHtml(pathTranslated+"survey/surveyMenu.html",fields,out,new RecordParser(records,rfKey));
  }

  void surveyPage(ServletOutputStream out,String userNum,String course,String pathTranslated, String surveyname) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    fields.put("course",course);
    // A missing survey name is rejected before any question query runs.
    if (surveyname==null) throw new Exception("Please select an existing  survey first!");
    fields.put("surveyname",surveyname);
    dbSurvey survey  = new dbSurvey();    
    Parser.parseHtml(pathTranslated,fields,out,new RecordParser(survey.surveyQuestions(course,surveyname),survey.surveyQuestionsFields(course,surveyname)));
  }

  void storeSurvey(ServletOutputStream out,String userNum,String course,String pathTranslated, String surveyname,String survey) throws Exception,IOException {
    Hashtable fields=new Hashtable();
    gSystem.globalValues(fields,userNum);
    dbSurvey surveydb = new dbSurvey();
    // The answers are keyed by the accesscode derived from the user number, matching how
    // registerStudent saves its survey.
    String accesscode = StudentCache.findAccessNumber(userNum); 
    surveydb.saveSurvey(accesscode,course,surveyname,survey);
    Parser.parseHtml(pathTranslated,fields,out);
  }

 }
