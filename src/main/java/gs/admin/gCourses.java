/*
 * Serves course administration pages as HTML built from templates: course selection, browsing,
 * creating, editing and deleting course records, per-course grade tables, a shared pool of survey
 * questions and per-course surveys. Every request goes through processInOut, which reads the
 * "comm" parameter and routes to one page method. Page methods fill a Hashtable of template values
 * through the shared gSystem and call Parser.parseHtml on a template path built from the
 * translated request path, sometimes with a RecordParser over a query's rows. Course records are
 * read and written through CourseCache; grades, questions and surveys go through their db classes.
 * Any exception from a page method becomes an error page through gSystem.
 */
package gs.admin;

import gs.cache.CourseCache;
import gs.db.database;
import gs.db.dbCourse;
import gs.db.dbCustomizedGrade;
import gs.db.dbQuestion;
import gs.db.dbSurvey;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Servlet for course description */
public class gCourses extends HttpServlet {
  /**
   * One gSystem instance shared by all requests; it supplies the global template values and writes
   * the error page.
   */
  public static gSystem sys = new gSystem();
 
  /**
   * POST and GET are handled the same way, so the forms can use either method.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException {
        processInOut(req, res);
  }       

    public void doGet(HttpServletRequest req, HttpServletResponse res)
       throws IOException, ServletException {
         processInOut(req, res);
    }
   
    /**
     * Status and content type are set before the output stream is taken, because headers can no
     * longer change once the body is written.
     */
    public void processInOut(HttpServletRequest req, HttpServletResponse res)
       throws IOException, ServletException {
     res.setStatus(res.SC_OK);
    res.setContentType("text/html");
    ServletOutputStream out = res.getOutputStream();
    // The translated path is the base for template file names; page methods either use it as is or
    // append a name such as "browse.html".
    String fn = req.getPathTranslated();
    
     // Passed on as num to gSystem.globalValues on every page.
     String unum = req.getParameter("unum"); // used for conditional URLs
    String title = null, term = null, year = null, course = null;
    String comm = req.getParameter("comm");
    
    try {
     // With no command nothing is written; this return and the next two leave before out.close()
     // below.
     if(comm == null) return; 
     else if(comm.equals("COURSESELECT")){
        String next = req.getParameter("next");
        String nextcomm = req.getParameter("nextcomm");
        // Blank defaults keep nulls out of the template values.
        if(next == null) next = "";
        if(nextcomm == null) nextcomm = "";
        selectionPage(out, unum, fn, next, nextcomm);
        return;
    }
    else if(comm.indexOf("STUDENT") >= 0) {
        //return to student option front page
        selectionPage(out, unum, fn, "gs.admin.gStudents/HtdocsGrdSys/students/student.html","BEFORELOGIN");
        return;
        }
    
            course = req.getParameter("course");
            term = req.getParameter("term");
            year = req.getParameter("year");
            title = req.getParameter("title");
    // This check runs before all the branches below, so even "NEW COURSE" and "INFO" fail without
    // a title or course parameter. The title is rebuilt the same way as in readCourseFields:
    // course "CS101", term "Fall", year "2005" give "CS101Fall2005".
    if(title == null){  // try to retrieve title
        if(course == null) throw new Exception("State lost: Unknown course!.");
        title = course + term + year;
        }
        
        
    // Matching uses indexOf, so the first branch whose keyword appears anywhere in comm wins; a
    // command that contains an earlier keyword is caught by that earlier branch. Only "INFO" and
    // "GRDCUSTOMIZEFORM" must match exactly.
    if(comm.indexOf("BROWSE") >= 0) {
        // appear menu for selected course record, with enough to set values
        browseCourse(out, unum, fn, title);
        }
        else if( comm.indexOf("NEW COURSE") >= 0 ) {
        newCourseForm( out, unum, fn  );
            }
        else if( comm.equals("INFO")) infoPage(out, unum, fn);
        else if( comm.indexOf("EDIT") >= 0 ){
                editCourseForm(out, unum, fn, title);
                }
        else if(comm.indexOf("REMOVE") >= 0){
                // display a confirmation page when the info is loaded
        deleteCourse(out, unum, fn, title, req.getParameter("answer"));
    }
        else if(comm.indexOf("UPDATE COURSE") >= 0){
                // do we need to verify the data first?
        updateCourse(out, unum, readCourseFields(req), fn );
    }
   else if(comm.indexOf("ADD COURSE") >= 0){
                // do we need to verify the data first?
        addCourse(out, unum, readCourseFields(req), fn );
    }
    else if(comm.equals("GRDCUSTOMIZEFORM")){
        gradeCustomizeForm(out, unum, fn, title);
    }
            else if( comm.indexOf("ADD(overwrite) GRADE") >= 0 ){
                //title is already known
        String grd = req.getParameter("grade");
        String pts = req.getParameter("points");
        addGrade(out, unum, fn, title, grd, pts);
    }
    else if( comm.indexOf("DELETE GRADE") >= 0 ){
                //title is already known
        String grd = req.getParameter("oldgrade");
        deleteGrade(out, unum, fn, title, grd);
    }
    else if(comm.indexOf("QUESTIONS") >= 0){
                //title and site url are already known
        QuestionsForm(out, unum, fn); 
    }
            else if( comm.indexOf("ADD(overwrite) question") >= 0 ){
                //title and site url are already known
        String qn = req.getParameter("qn");
        String question = req.getParameter("question");
        String catg = req.getParameter("catg");
        addQuestion(out, unum, fn, qn, question, catg);
    }
    else if( comm.indexOf("DELETE selected questions") >= 0 ){
                //title is already known
        String list = req.getParameter("list");
        deleteQuestions(out, unum, fn, list);
    }
            else if(comm.indexOf("QUESTIONAIRE") >= 0){
                //title and site url are already known
        surveyMenu(out, unum, fn, title);
    }
            else if( comm.indexOf("NEW SURVEY") >= 0){
                //title and site url are already known
        newSurveyForm(out, unum, fn, title);
    }
    else if(comm.indexOf("PUBLIC'S VIEW") >= 0){
                //title and site url are already known
        String sn = req.getParameter("surveyname");
        browseSurvey(out, unum, fn, title, sn);
    }
    else if(comm.indexOf("UPDATE SURVEY") >= 0){
                //title and site url are already known
                String sn = req.getParameter("surveyname");
        updateSurveyForm(out, unum, fn, title, sn);
    }
    else if(comm.indexOf("ADD-OVERWRITE SURVEY") >= 0){
        //title and site url are already known
                String sn = req.getParameter("surveyname");
                String l = req.getParameter("list");
        addSurvey(out, unum, fn, title, sn, l);
    }
            else if( comm.indexOf("DELETE SURVEY") >= 0 ){//title and site url are already known
                String sn = req.getParameter("surveyname");
        deleteSurvey(out, unum, fn, title, sn);
    }
    } catch (Exception err) {
        // The message reaches the user through sys.error. Messages from browseCourse already carry
        // HTML, and the friendly "unique" text from add or update may be substituted.
        err.printStackTrace();
        String emsg = err.getMessage();
        sys.error (out, emsg);                
    }
    // Reached after any dispatched branch and after an error page.
    out.close();
    }


 /**
  * Builds a dbCourse from the course form. The title key is the concatenation of course, term and
  * year. A blank course or year stops with a message that processInOut shows to the user. Other
  * parameters are stored as received and may be null.
  */
 public dbCourse readCourseFields(HttpServletRequest req) throws Exception { 
    String course, year, term, title;
    dbCourse dbrec = new dbCourse();

        course = req.getParameter("course");
        term = req.getParameter("term");
        year = req.getParameter("year");
        // With term "" the title is just course plus year, so "CS101" and "2005" give "CS1012005".
        title = course + term + year;
        if(course.equals("")) throw new Exception("Please fill the course name!");
        if(year.equals("")) throw new Exception("Please enter the year!");       
 
 dbrec.fields.put("title", title);
 dbrec.fields.put("name", course);
 dbrec.fields.put("term", term);
 dbrec.fields.put("year", year);
    dbrec.fields.put("instructor", req.getParameter("instructor"));
    dbrec.fields.put("insurl", req.getParameter("insurl"));
    dbrec.fields.put("insemail", req.getParameter("insemail"));
    
    dbrec.fields.put("coinstructor", req.getParameter("coinstructor"));
    dbrec.fields.put("coinsurl", req.getParameter("coinsurl"));
    dbrec.fields.put("coinsemail", req.getParameter("coinsemail"));
    dbrec.fields.put("ta", req.getParameter("ta"));
    dbrec.fields.put("taurl", req.getParameter("taurl"));
    dbrec.fields.put("taemail", req.getParameter("taemail"));
    dbrec.fields.put("team", req.getParameter("team")); // could be null or empty
    dbrec.fields.put("url", req.getParameter("url")); // course website URL 
    dbrec.fields.put("logourl", req.getParameter("logourl")); 
    dbrec.fields.put("grdtype", req.getParameter("grdtype")); // grd type 
    // oldtitle is the title the record had before this edit, so an update can find the stored
    // record even when course, term or year changed.
    dbrec.fields.put("oldtitle", req.getParameter("oldtitle")); 
    
    dbrec.fields.put("extracredits", req.getParameter("extracredits"));    
    dbrec.fields.put("publishavg", req.getParameter("publishavg"));
    dbrec.fields.put("publishfgrd", req.getParameter("publishfgrd"));
    
    // The form field "comments" is stored under the key "notes".
    dbrec.fields.put("notes", req.getParameter("comments"));
    
     dbrec.setIdentification(); // set the data from the hashtable fields
    return dbrec;
 }
 
    /**
     * Ignores acl and always returns the same single option markup.
     */
    public String findRestrictedList(String acl){
    return "<OPTION>me";
     }

    /**
     * Replaces the five HTML-special characters with entities so a value can sit in element text
     * or a quoted attribute, for example "a<b" becomes "a&lt;b". Null returns null; any other
     * string is copied character by character.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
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
     * The three records arguments are column list, condition and ordering, as the variable names
     * in surveyMenu show; here course names with no condition, sorted by name.
     */
    public static ResultSet listCourses() throws Exception, IOException{
        dbCourse  dbrec  = new dbCourse(); 
        return dbrec.records("name", "", "name");
    }

    /**
     * Renders the course picker. next and nextcomm are the target and command the chosen course is
     * sent on to; they are escaped because they come from the request and are written into the
     * page.
     */
    public static void selectionPage(ServletOutputStream out,
                                                     String num, String fname, String nxt, String nxtcomm)
                                                      throws Exception, IOException 
    { 
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("next", escapeHtml(nxt));
            tab.put("nextcomm", escapeHtml(nxtcomm)); 
        
        // The RecordParser gets the course rows together with "name" and "course" for the
        // template's repeated section.
        RecordParser r = new gs.html.RecordParser(listCourses(), "name", "course");
        Parser.parseHtml(fname, tab, out, r);
    } 
 
     /**
      * With all false only the listed columns are fetched. With all true every column is fetched
      * with "*", and the dbCourse field names become the names the RecordParser uses.
      */
     void list(ServletOutputStream out, String num, String fname,
                                                     boolean all) throws Exception, IOException{
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
        String farr = "title,firstname,midname,lastname,url";
        String queryColumnList = farr;
        dbCourse dbrec = new dbCourse( ); 
        if(all) {
        farr = dbrec.getFieldNames();
        queryColumnList = "*";
        }
    ResultSet q = dbrec.records(queryColumnList, "", "lastname");
    
        RecordParser r = new gs.html.RecordParser(q, farr);
        Parser.parseHtml(fname, tab, out, r);
   }
  
    /**
     * The record comes from CourseCache and its field table is the template's value table, so
     * "browse.html" can show any stored field.
     */
    void browseCourse(ServletOutputStream out, String num, 
                                     String fname, String title) throws Exception, IOException{
    try{
        dbCourse dbrec = CourseCache.get(title);
        Hashtable tab = dbrec.getFields();      
        sys.globalValues(tab, num);
        fname += "browse.html";
        Parser.parseHtml(fname, tab, out);
             
    } catch ( Exception e ) {
        // The title is escaped before it goes into the HTML error message; processInOut passes
        // that message to sys.error.
        throw (new Exception("<h2>ERROR at browsing course "+escapeHtml(title)+": "
                                        +e.getMessage()+"</h2>"));
    }
   }
 
    /**
     * The new-course form needs only the global values, because no record exists yet.
     */
    void newCourseForm(ServletOutputStream out, String num, String fname)
       throws Exception, IOException{
       
        Hashtable tab = new Hashtable( );// prepare conditionals to guide Parser
    sys.globalValues( tab, num);
    fname += "new.html";
    Parser.parseHtml(fname, tab, out);
    }
 
    /**
     * Uses the same cached fields as browseCourse, rendered into "update.html" so the form opens
     * with the current values.
     */
    void editCourseForm(ServletOutputStream out, String num, 
                                              String fname, String title) throws Exception, IOException
    {
        dbCourse rec = CourseCache.get(title);
        Hashtable tab = rec.getFields();
        sys.globalValues(tab, num);
        fname += "update.html";
        Parser.parseHtml(fname, tab, out);
    }

    /**
     * Renders fname itself with the record's fields plus "rcl", the list from findRestrictedList
     * for the record's ACL value.
     */
    void editCourseRecord(ServletOutputStream out, String num, 
                                              String fname, String title) throws Exception, IOException
    {
        dbCourse rec = CourseCache.get(title);
        
        Hashtable tab = rec.getFields();
        sys.globalValues(tab, num);
          String list = findRestrictedList((String) tab.get("ACL"));
          tab.put("rcl", list); //restricted list    
        Parser.parseHtml(fname, tab, out);

    }
 
    /**
     * Works in two rounds. With no answer it shows "confirm.html", whose comm and title values
     * lead back to REMOVE with an answer. "YES" deletes through CourseCache and parses fname
     * without a suffix. "NO" writes a script that goes back two history entries, then still parses
     * fname. Any other answer only parses fname.
     */
    void deleteCourse(ServletOutputStream out, String num, 
                    String fname, String title, String answer)
                throws Exception, IOException {
          // display a confirmation page when the info is loaded
    
    Hashtable tab = new Hashtable();
    sys.globalValues(tab, num);
            
    if(answer == null ){ // get guidance 
            fname += "confirm.html";
            tab.put("message", 
                    "<br>Do you really want to delete the course <i>"+escapeHtml(title)+"</i>?");
            tab.put("actionurl", "updatemessage.html");
            tab.put("comm", "REMOVE");
            // The escaped title is placed in the confirmation page so the next request names the
            // same course.
            tab.put("title", escapeHtml(title));
        }
      
    else if(answer.equals("YES")){
        CourseCache.delete(title);
        tab.put("message", "Course information has been succesfully deleted!");
    }
        else if(answer.equals("NO")){
            String msg = "<script language=JavaScript> history.go(-2);</script>";
            out.println(msg);
        }
        Parser.parseHtml(fname, tab, out);
  }

    void addCourse(ServletOutputStream out, String num, dbCourse dbrec,
                    String	fname  ) throws Exception, IOException{
        try{
            // Set before the add so the stored record keeps its own title as oldtitle.
            dbrec.fields.put("oldtitle", dbrec.title); // as stored, so later updates find it
            CourseCache.add(dbrec);
            // Read back through the cache so the page shows the record as stored.
            dbrec = CourseCache.get(dbrec.title);// try to find what has been added
            Hashtable tab = dbrec.getFields();      // to show it through "browse.html"
            sys.globalValues(tab, num);
            fname =  fname + "browse.html";     //return to current course record
            Parser.parseHtml(fname, tab, out);
        }
            catch (Exception e){
                String emsg = e.getMessage();
            // A storage error whose message contains "unique" means the title key is already taken
            // and gets a readable message; any other message is passed on unchanged.
            if(emsg.indexOf("unique") >= 0) emsg = 
                    new String("This course title id exists in the system. <br> Please try another one.");
                throw new Exception(emsg);
            }
    }
     
    /**
     * Mirrors addCourse, but oldtitle is reset only after CourseCache.update has used the
     * submitted one to find the record. The record is then read back under its new title.
     */
    void updateCourse(ServletOutputStream out, String num, dbCourse dbrec,
                String	fname ) throws Exception, IOException{
        try{
            CourseCache.update(dbrec);
            dbrec.fields.put("oldtitle", dbrec.title); // as stored now, so later updates find it
        dbrec = CourseCache.get(dbrec.title);
        Hashtable tab =  dbrec.getFields();
        sys.globalValues(tab, num);
        fname =  fname + "browse.html"; //return to current course record
        Parser.parseHtml(fname, tab, out);
        }catch (Exception e){
             // The header is written before the exception goes up, so processInOut's error output
             // follows it on the same page.
             out.println(Html.header("Course Records"));
            String emsg = e.getMessage();
            if(emsg.indexOf("unique") >= 0) emsg = new String("This course title id exists in the system. <br> Please try another one.");
            throw new Exception(emsg);
         }
    }

    
    /**
     * Static information page: fname is parsed with only the global values.
     */
    void infoPage(ServletOutputStream out, String num, String fname) 
                                        throws Exception, IOException{
        // prepare conditional tags to guide Parser
        Hashtable tab = new Hashtable();
        sys.globalValues(tab, num);
        Parser.parseHtml(fname, tab, out);
    }

 // grading customization 
 
  ResultSet listGrades(String title) throws Exception, IOException{
        dbCustomizedGrade  dbrec  = new dbCustomizedGrade(); 
        dbrec.getFieldNames();
        // quotes doubled so the title stays a single SQL literal
        String conds = "course='"+(title == null ? null : title.replace("'", "''"))+"'";
        ResultSet rs =  dbrec.records("*", conds, "points"); 
        
        return rs;
        }

    /**
     * Shows the course's grade table in fname, with the title escaped for the page and the rows
     * read through dbCustomizedGrade.fieldnames.
     */
    void gradeCustomizeForm(ServletOutputStream out, 
    String num, String fname, String title) throws Exception, IOException{
     Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("title", escapeHtml(title));
         
        RecordParser r = new gs.html.RecordParser(listGrades(title), dbCustomizedGrade.fieldnames);
        Parser.parseHtml(fname, tab, out, r);
    }

    /**
     * makeGrade stores the grade and its points for this course; the form is then rebuilt so the
     * new list shows the change.
     */
    void addGrade(ServletOutputStream out, String num, 
            String fname, String title, String grd, String pts) 
                    throws Exception, IOException{
        dbCustomizedGrade dbrec = new dbCustomizedGrade();
        dbrec.makeGrade(title, grd, pts);
        gradeCustomizeForm(out, num, fname, title);
    }

    /**
     * Removes the named grade from this course and redisplays the same form.
     */
    void deleteGrade(ServletOutputStream out, String num, 
                String fname, String title, String grd) throws Exception, IOException{
        dbCustomizedGrade dbrec = new dbCustomizedGrade();
        dbrec.removeGrade(title, grd);
        gradeCustomizeForm(out, num, fname, title);
    }
    
    // survey questions
    
    ResultSet listQuestions() throws Exception, IOException{
    dbQuestion  dbrec  = new dbQuestion(); 
        dbrec.getFieldNames();
        String conds = "";
        String orderby = "category,qid";
        return dbrec.records("*", conds, orderby); 
      }

    /**
     * Besides the question list, the form gets "newqid", one more than the highest number
     * findMaxQN returns, so with 7 the next question number offered is 8.
     */
    void QuestionsForm(ServletOutputStream out, 
                String num, String fname) throws Exception, IOException{
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
     
            dbQuestion dbrec = new dbQuestion();
            int next = dbrec.findMaxQN() + 1;
            tab.put("newqid", Integer.toString(next));
            
        RecordParser r = new gs.html.RecordParser(listQuestions(), dbQuestion.fieldnames);
        Parser.parseHtml(fname, tab, out, r);
    }

    void deleteQuestions(ServletOutputStream out, String num, 
            String fname, String list) 
                    throws Exception, IOException{
     // list comes straight from the form and is handed to dbQuestion.deleteList; the listing is
     // then rebuilt.
     dbQuestion.deleteList(list);
     QuestionsForm(out, num, fname);
    }

    void addQuestion(ServletOutputStream out, String num, 
                String fname, String qn, String question, String catg) 
                    throws Exception, IOException{
     // note that auto-key has been adjusted in QuestionsForm
     dbQuestion dbrec = new dbQuestion(qn, question, catg);
     dbrec.add();
        QuestionsForm(out, num, fname); // back to listing
    }
    
     /**
      * A survey spans several rows for one course, so DISTINCT gives each survey name once. The
      * condition uses the same quote doubling as listGrades.
      */
     void surveyMenu(ServletOutputStream out, String num, 
            String fname, String title) throws Exception, IOException
     {  
     // lists all survey names related to this course
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("title", escapeHtml(title));
         
        database db = new dbSurvey();
        String farr = "surveyname";
        String queryColumnList = "DISTINCT surveyname";
        // quotes doubled so the title stays a single SQL literal
        String conds = "course='"+(title == null ? null : title.replace("'", "''"))+"'";
        String order = "";
        ResultSet q = db.records(queryColumnList, conds, order);
    
        RecordParser r = new gs.html.RecordParser(q, farr);
        // The menu template lives under "surveys/" relative to fname, unlike the other survey
        // pages, which append only a file name.
        fname += "surveys/surveyMenu.html";
        Parser.parseHtml(fname, tab, out, r);
        
    }

         /**
          * Opens the survey form for an existing survey. The full question pool is listed and
          * "currentlist" carries the questions this survey already has, so the template can mark
          * them. Stops with a message when no survey was chosen.
          */
         void updateSurveyForm(ServletOutputStream out, String num, 
            String fname, String title, String sn) throws Exception, IOException
     {  
     // call survey form with name attrib loaded 
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("title", escapeHtml(title));
            if(sn == null) throw new Exception("Please select an existing  survey first!");
            tab.put("surveyname", escapeHtml(sn));
            
            dbSurvey dbrec = new dbSurvey(); 
            String cl = dbrec.currentQuestionList(title, sn);
            tab.put("currentlist", cl);
         
         RecordParser r = new gs.html.RecordParser(listQuestions(), dbQuestion.fieldnames);
         fname += "surveyForm.html";
         Parser.parseHtml(fname, tab, out, r);
        }

         /**
          * Same form as updateSurveyForm, but with an empty survey name and no current list, so a
          * new survey starts blank.
          */
         void newSurveyForm(ServletOutputStream out, String num, 
            String fname, String title) throws Exception, IOException
     {  
     // call survey form with an empty name
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("title", escapeHtml(title));
            tab.put("surveyname", "");
          
         RecordParser r = new gs.html.RecordParser(listQuestions(), dbQuestion.fieldnames);
         fname += "surveyForm.html";
         Parser.parseHtml(fname, tab, out, r);
        }

                  /**
                   * Saves the survey named sn for the course with the chosen question list, then
                   * reads its questions back and renders them in fname. The name must be present;
                   * the list is passed on as received.
                   */
                  void addSurvey(ServletOutputStream out, String num, 
            String fname, String title, String sn, String list) throws Exception, IOException
     {  
     if(sn == null)throw new Exception("Please enter the survey name first!");
     
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("surveyname", escapeHtml(sn));
            tab.put("course", escapeHtml(title));
            
            dbSurvey dbrec = new dbSurvey(); 
            dbrec.makeSurvey(title, sn, list);
            
         // The question rows and their field names both come from dbSurvey for this course and
         // survey.
         RecordParser r = new gs.html.RecordParser(dbrec.surveyQuestions(title, sn), dbrec.surveyQuestionsFields(title, sn));

         Parser.parseHtml(fname, tab, out, r);
        }

     /**
      * Read-only view of one survey's questions, as the public sees it, rendered through
      * "browse.html".
      */
     void browseSurvey(ServletOutputStream out, String num, 
            String fname, String title, String sn) throws Exception, IOException
     {  
     if(sn == null)throw new Exception("Please select the survey name first!");
     
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            tab.put("surveyname", escapeHtml(sn));
            tab.put("course", escapeHtml(title));
            
            dbSurvey dbrec = new dbSurvey(); 
            
         RecordParser r = new gs.html.RecordParser(dbrec.surveyQuestions(title, sn), dbrec.surveyQuestionsFields(title, sn));

         fname += "browse.html";
         Parser.parseHtml(fname, tab, out, r);
        }

     /**
      * Removes the survey named sn from this course and shows "deleted.html" with the escaped
      * names. Checking sn first means a missing selection never reaches removeSurvey.
      */
     void deleteSurvey(ServletOutputStream out, String num, 
            String fname, String title, String sn) throws Exception, IOException
     {  
    Hashtable tab = new Hashtable( );// prepare conditional tags to guide Parser
        sys.globalValues(tab, num);
            if(sn == null) throw new Exception("Please select an existing  survey first!");
            tab.put("surveyname", escapeHtml(sn));
            tab.put("title", escapeHtml(title));
            
            dbSurvey dbrec = new dbSurvey();
            dbrec.removeSurvey(title, sn);
            
         fname += "deleted.html";
         Parser.parseHtml(fname, tab, out);
        }

}
