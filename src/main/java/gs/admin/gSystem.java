/*
 * Holds the grading system's shared static settings, caches, log writers and XML/XSL tools, and
 * decides whether a user may run a requested action. Constructing an instance loads the
 * configuration, builds the shared "global" XML tree from the static settings, then sets up the
 * XSL processor, so those fields are filled only after construction. Pages copy that global tree,
 * a function name and the user number into their own documents, or the same settings into a
 * Hashtable for HTML templates. accessPermission logs each checked request through recordAccess
 * and then either returns true or throws, so the access log must be open before it runs.
 */
package gs.admin;

import com.lotus.xsl.XSLProcessor;
import com.lotus.xsl.xml4j.ProcessXSL;

import gs.cache.AssignmentCache;
import gs.cache.CourseCache;
import gs.cache.StudentCache;
import gs.cache.UserCache;
import gs.conf.Configuration;
import gs.db.U;
import gs.db.database;
import gs.html.Parser;
import gs.xml.xXML;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class gSystem
{
   // physical
   // port : 5757
   public static String host    =      "http://class-server.example:5757";
   /**
    * Built from host when the class loads, so assigning host later does not change home, images or
    * cgi.
    */
   public static String home    =      host+"/HtdocsGrdSys/";
   /**
    * Base directory on disk; both log file paths are built on it when the class loads, and error()
    * builds the error template path on it at call time.
    */
   public static String localdir=      "/home/B10E/gsadmin/oserver/";
   public static String images  =      host+"/HtdocsGrdSys/images";
   public static String htdocs  =      "HtdocsGrdSys/";
   public static String help    =      "report/manuals/";
   public static String cgi     =      host+"/DB";
   public static String admin   =      "admin/";
   public static String servlet =      "GS";
   public static String htpasswd=      ""; 
   public static String pwdfile =      "";
   public static String style   =      "<link rel='stylesheet' type='text/css' href='/Grading/styles.css'>";
   public static String bgcolor =      "white";
   public static String background =   "none.gif";

   public static boolean DONTASKPWD = false;

   // caches
   public static UserCache usr_cache = null;
   public static CourseCache crs_cache = null;
   public static StudentCache std_cache = null;
   public static AssignmentCache asgn_cache = null;
   // access
   public static int acclcount = 0; 
   // logs
   public static PrintWriter  errl= null;
   /**
    * Null until openAccessLogFile succeeds; recordAccess writes to it without checking AccessLog,
    * so it must be open before any access check that is not a TAKEEXAM-OPEN request.
    */
   public static PrintWriter  accl= null;
   /**
    * Becomes true only after the error writer opens, and false when it is closed or fails to open;
    * error(out, Exception) tests it before touching errl.
    */
   public static boolean      ErrorLog = false;      
   public static String       ELogFile =  localdir +"GrdSys/servlets/gs/log/error_log.dat";
   public static boolean      AccessLog = false;      
   public static String       AccessLogFile =  localdir +"GrdSys/servlets/gs/log/access_log.dat";
   // XML
   public static Document  tree;
   /**
    * Holds the "global" element built by constructGlobalTree; addGlobalTree imports it into each
    * page, so it has to be built before pages are produced.
    */
   public static Element   root;
   // XML / XSL tools
   public static xXML  xml  = new xXML();
   /**
    * Assigned by initializeXML, so it stays null until a gSystem is constructed.
    */
   public static XSLProcessor p;
   public static String resultns;
   public static Document emptydoc;

   /**
    * Order matters: configuration loads first, so the global tree copies the static values as they
    * stand after loading, and initializeXML runs last. Each new instance rebuilds root and p.
    */
   public gSystem(){
     new Configuration();
     Configuration.loadConfiguration();
     constructGlobalTree();
     initializeXML();
   }

   /**
    * Returns true or throws; it never returns false. A smaller privilege number means more rights,
    * because each rule grants when myP is at most a level. Matching is by substring, and within
    * each chain the first branch whose keyword appears decides. If that branch's level check
    * fails, control falls through to the final throw without trying later branches.
    */
   public boolean accessPermission(String unum,String crn,String method)throws Exception{
        // Such requests pass before logging or user lookup, so they need neither a user record nor
        // an open access log.
        if(method.indexOf("TAKEEXAM-OPEN")>=0) return true;  // TAKE EXAMS OPEN TO ALL
         recordAccess(unum,crn,method); //// LOG ACCESS FOR ANALYSIS ////////
        database user = UserCache.get(unum);
        // ACL lists the course numbers the user may reach, separated by whitespace or commas; it
        // is only split for users whose number exceeds SUPER, because && stops early otherwise.
        String aCRN=  (String)user.fields.get("ACL");
        // Parsing throws NumberFormatException if the stored privilege is not a plain integer, and
        // that reaches the caller.
        int myP=(new Integer((String)user.fields.get("privilige"))).intValue();
        // Rejects at once when all four hold: the user is numerically above SUPER, crn is not an
        // exact ACL token, crn is not ALL, and the method is not a COURSE_RECORDS request.
        // Example: ACL "101, 202" splits into [101, 202], so crn 202 passes and crn 20 does not.
        if((myP>((U.SUPER).intValue()))&&(!java.util.Arrays.asList(aCRN.split("[\\s,]+")).contains(crn))&&(!crn.equals("ALL"))&&(method.indexOf("COURSE_RECORDS")<0)) // not in course and not SUPER
            throw (new Exception("You do not have privileges to continue! <br>"+method+"<br>P:"+myP));
         else{
           // Listing, statistics and survey actions pass for anyone past the course check, while
           // grading, updating, the two student grade views and SETOPTION need TA level or better.
           if(method.indexOf("GRADING_RECORDS:")>=0){
            // Tested first, so a method naming both GRMENU and a TA-only action such as
            // GRADEASSIGNMENT is allowed for everyone.
            if (method.indexOf("GRMENU")>=0)return true;
            else if (method.indexOf("Assignments listed")>=0)return true;
            else if (method.indexOf("LISTASSIGNMENTS")>=0)return true;
            else if (method.indexOf("INFO")>=0)return true;
            else if (method.indexOf("GRADEASSIGNMENT")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("UPDATE_A_GRADE")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("UPDATE_A_STUDENT")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("SHOWSTUDENTSTDVIEWGRADES")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("SHOWSTUDENTINSVIEWGRADES")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("Students listed")>=0)return true;
            else if (method.indexOf("LISTSTUDENTS")>=0)return true;
            else if (method.indexOf("GRADESTUDENT")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("Statistics")>=0)return true;
            else if (method.indexOf("AVERAGE_ST")>=0)return true;
            else if (method.indexOf("RANKS")>=0)return true;
            else if (method.indexOf("RECALCULATE")>=0)return true;
            else if (method.indexOf("GRADE_ST")>=0)return true;
            else if (method.indexOf("Survey")>=0)return true;
            else if (method.indexOf("LISTSURVEYS")>=0)return true;
            else if (method.indexOf("SHOWSURVEY")>=0)return true;
            else if(method.indexOf("Set Options")>=0)return true;
            else if(method.indexOf("SETOPTION")>=0)
              if(myP<=((U.TA).intValue()))return true;
           }else if(method.indexOf("QUIZZES:")>=0)return true;
           else if(method.indexOf("TAKEEXAM-USERS:")>=0)return true;
           else if(method.indexOf("QUESTIONGRADER:")>=0)return true;
           else if(method.indexOf("XQUESTIONS:")>=0)return true;
           else if(method.indexOf("XQB:")>=0)return true;
           else if(method.indexOf("ASSIGNMENT_RECORDS:")>=0){
               // Viewing and navigation actions need BROWSER level; SHOW, NEW, EDIT, DELETE,
               // UPDATE, ADD and PUBLISH need TA. Because LIST is tested by substring before
               // LISTALL, a method containing LISTALL takes the LIST branch.
               if (method.indexOf("BROWSE")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("MAIN")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("LIST")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("LISTALL")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("SHOW")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("NEW")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("SKIP")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("INFO")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("CANCEL")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("EDIT")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("DELETE")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("UPDATE")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("ADD")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("BEFORELOGIN")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("Post Office")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("Class List")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("PUBLISH")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }
           }else if(method.indexOf("COURSE_RECORDS:")>=0){
               // These requests skip the ACL test, so only these levels apply: creating, removing
               // and adding courses need INSTRUCTOR, edits and grade, question or survey deletions
               // need CO_INSTRUCTOR, and viewing pages need BROWSER. Matching is case-sensitive,
               // so "ADD(overwrite) question" does not hit the QUESTIONS branch and reaches its
               // own CO_INSTRUCTOR rule.
               if (method.indexOf("BROWSE")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("NEW COURSE")>=0){
               if(myP<=((U.INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("INFO")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("EDIT")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("REMOVE")>=0){
               if(myP<=((U.INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("UPDATE COURSE")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("ADD COURSE")>=0){
               if(myP<=((U.INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("GRDCUSTOMIZEFORM")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("ADD(overwrite) GRADE")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("DELETE GRADE")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("QUESTIONS")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("ADD(overwrite) question")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("DELETE selected questions")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("QUESTIONNAIRE")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("NEW SURVEY")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("PUBLIC'S VIEW")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("UPDATE SURVEY")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("ADD-OVERWRITE SURVEY")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }else if(method.indexOf("DELETE SURVEY")>=0){
               if(myP<=((U.CO_INSTRUCTOR).intValue()))return true;
            }
          }else if(method.indexOf("STUDENT_RECORDS:")>=0){
              // Uses the same keywords, order and levels as the assignment rules, without PUBLISH.
              if (method.indexOf("BROWSE")>=0) {
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("MAIN")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("LIST")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("LISTALL")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("SHOW")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("NEW")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("SKIP")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("INFO")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("CANCEL")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if(method.indexOf("EDIT")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("DELETE")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("UPDATE")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("ADD")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if (method.indexOf("BEFORELOGIN")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("Post Office")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("Class List")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }
          }else if(method.indexOf("USER_RECORDS:")>=0){
            // SUPER level or better grants every user action. Other users pass only when their
            // comments field contains "distinguished User" and the method holds one of the
            // keywords below.
            if (myP<=((U.SUPER).intValue())){
                return true;
            }else {
               String comment= (String)user.fields.get("comments");
               // The keyword "list" is lower case, so "USER_RECORDS:LISTALL" skips it and is
               // matched by the LISTALL test further down.
               if(method.indexOf("MAIN")>=0){
                  if(comment.indexOf("distinguished User")>=0){
                     return true;
                  }
               }else if(method.indexOf("list")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("LISTALL")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("FRAME")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("SHOW")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("NEW")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("NEWRECORD")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("INFO")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("CANCEL")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("EDIT")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("EDITRECORD")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("DELETE")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("UPDATE")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }else if(method.indexOf("ADD")>=0){
                  if(comment.indexOf("distinguished User")>=0)return true;
               }
            }
          }else if(method.indexOf("SERVICE:")>=0){
            // System Services passes for anyone past the course check; Password Assignment and
            // Majordomo Subscription need SYSTEM, CHANGE and Preferences need TA, and Backup and
            // the upper-case PREFERENCES need SUPER. The test is case-sensitive, so Preferences
            // and PREFERENCES are separate actions.
            if (method.indexOf("Password Assignment")>=0){
               if(myP<=((U.SYSTEM).intValue()))return true;
            }else if(method.indexOf("System Services")>=0){
                   return true;
            }else if(method.indexOf("CHANGE")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("Preferences")>=0){
               if(myP<=((U.TA).intValue()))return true;
            }else if(method.indexOf("PREFERENCES")>=0){
               if(myP<=((U.SUPER).intValue()))return true;
            }else if(method.indexOf("Backup")>=0){
               if(myP<=((U.SUPER).intValue()))return true;
            }else if(method.indexOf("Majordomo Subscription")>=0){
               if(myP<=((U.SYSTEM).intValue()))return true;
            }else if (method.indexOf("Post Office")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }else if (method.indexOf("Class List")>=0){
               if(myP<=((U.BROWSER).intValue()))return true;
            }
         }//else
       } // no permission to continue
      // Reached when no branch granted access, either because no keyword matched or because the
      // matched level check failed; the message carries the method and the privilege number to the
      // error page.
      throw (new Exception("You do not have privileges to continue! <br>"+method+"<br>P:"+myP));
   }

////////////////////////////////////////////////////////////////////////

  public static void addFunction(Document tree,String function)throws Exception{
    // The document must already have a root element; the function name becomes a text element
    // directly under it.
    Element root = tree.getDocumentElement();
    xml.addMyTextNode(tree,root,"function",function);
  }

  /**
   * Needs root from constructGlobalTree, so it only works after a gSystem has been constructed.
   */
  public static void addGlobalTree(Document tree)throws Exception{
    Element root1 = tree.getDocumentElement();
    root1.appendChild(tree.importNode(root, true)); // a copy: root stays for the other pages
  }

  /**
   * Only the user number is written; no other user data goes into the tree.
   */
  public static void addUserTree(Document tree, String unum)throws Exception{
    Element root1 = tree.getDocumentElement();
    Element unode = xml.addMyNode(tree,root1,"user");
    xml.addMyTextNode(tree,unode,"unum",unum);
  }

  /**
   * Empties the four caches through their static clear methods before database.closeAll runs; the
   * static cache fields above are not touched.
   */
  public static void clearMemory(){
        // clear caches
        UserCache.clear();
        CourseCache.clear();
        StudentCache.clear();
        AssignmentCache.clear();
        database.closeAll();
  }

  /**
   * AccessLog is cleared only when close succeeds; on failure the message is printed and the
   * exception rethrown, leaving the flag as it was. Calling this before the log was opened fails,
   * because accl is null.
   */
  public static void closeAccessLogFile()throws Exception  {
        try {
           accl.close();
           AccessLog = false;
           System.out.println("Access Log File closed!");
        } catch (Exception e) {
           System.out.println("Access Log File could not be CLOSED properly\n"+e.getMessage());
           throw e;
        }
  }

  /**
   * Same steps as closeAccessLogFile, applied to the error writer and the ErrorLog flag.
   */
  public static void closeErrorLogFile()throws Exception  {
        try {
           errl.close();
           ErrorLog = false;
           System.out.println("Error Log File closed!");
        } catch (Exception e) {
           System.out.println("Error Log File could not be CLOSED properly\n"+e.getMessage());
           throw e;
        }
  }

  /**
   * Builds a fresh document with a "global" root, adds one text element per static setting, and
   * keeps only the root element in the static field. Any failure is swallowed after a console
   * marker, so root may be left as before or only partly filled.
   */
  public static void constructGlobalTree(){
    try {
    // This local tree shadows the static tree field, which stays unset.
    Document tree=xml.giveMeEmptyDocument();
    root = xml.makeMeRoot(tree,"global");
// physical data
    xml.addMyTextNode(tree,root,"host",host);
    xml.addMyTextNode(tree,root,"help",help);
    xml.addMyTextNode(tree,root,"cgi",cgi);
// for Java Servlet Interface
    xml.addMyTextNode(tree,root,"servlet",servlet);
    xml.addMyTextNode(tree,root,"images",images);
// style
    xml.addMyTextNode(tree,root,"style",style);
    xml.addMyTextNode(tree,root,"bgcolor",bgcolor);
    xml.addMyTextNode(tree,root,"background",background);
    }catch(Exception e){
          System.out.println(";;;;;;");
    }
  }

  /**
   * The error page is written first and any failure there is ignored; the stack trace follows only
   * when error logging is on, and the immediate flush puts it in the file even though the writer
   * stays open.
   */
  public static void error(ServletOutputStream out,Exception e)throws IOException, ServletException{
  try {
   error(out,e.getMessage());
   }catch (Exception ee)   {}
  // write the stack trace to the error log
   if(!ErrorLog) return;
   e.printStackTrace(errl);
   errl.flush();
  }


  /**
   * Fills a Hashtable with the message, the global settings and an empty user number, then renders
   * the error template under localdir. If rendering throws, a short inline HTML message goes to
   * the same stream instead.
   */
  public static void error(ServletOutputStream out,String mess)throws IOException, ServletException{
     try {
         Hashtable fields = new Hashtable();
         // Hashtable rejects null values, so a null message is replaced with a marker string
         // before it is stored.
         if(mess==null) mess="--NULL-MESSAGE--";
         fields.put("error",mess);
         String current_user="";
         globalValues(fields,current_user);
         Parser.parseHtml(localdir+htdocs+admin+"error.html",fields,out);
     } catch (Exception e)    {
        out.println("<h2>ERROR : "+e.getMessage()+
           " while printing error page</h2> <font face=helvetica color=red>" +
           " Please report to <a href=\"mailto:webmaster@gradesys.example\">webmaster@gradesys.example</a>.<br></font>");
     }
  }

  /**
   * Only flushes, never closes, and runs only if the garbage collector finalizes a gSystem
   * instance, so buffered log lines otherwise depend on explicit flushes or close calls.
   */
  protected void finalize(){
    if(errl!=null)errl.flush();
    if(accl!=null)accl.flush();
  }

           // HASH VALUES
  public static void globalValues(Hashtable fields,String unum){
         // Stores the same settings the global XML tree holds, plus unum, for the HTML templates;
         // Hashtable rejects null, so none of these values nor unum may be null.
         fields.put("host",host);
         fields.put("help",help);
         fields.put("cgi",cgi);
         fields.put("servlet",servlet);
         fields.put("images",images);
         fields.put("style",style);
         fields.put("bgcolor",bgcolor);
         fields.put("background",background);
         fields.put("unum",unum);
  }

  public static void initializeXML(){
     // Validation is switched off on the ProcessXSL before the XSLProcessor is built on top of it.
     ProcessXSL Proc = new ProcessXSL();
     Proc.m_use_validation=false;
     p = new XSLProcessor(Proc);
     resultns=new String("DEBUG");
  }

  public static void openAccessLogFile() throws Exception, IOException {
     try {
        // Append mode keeps earlier entries across restarts; an IOException clears the flag and is
        // rethrown as a plain Exception whose text carries an HTML line break for the page.
        accl = new PrintWriter(new DataOutputStream(new FileOutputStream(AccessLogFile,true)));
        System.out.println("Access Log File opened! \n\t"+AccessLogFile);
        AccessLog = true;
     } catch (IOException ioe) {
        AccessLog = false;
        String m = "Access Log File not opened properly, check your path please. <br>\n"+ioe.getMessage();
        System.out.println(m);
        throw (new Exception(m));
     }
  }

  public static void openErrorLogFile() throws Exception, IOException {
     try {
        // Opens in append mode like the access log, and a failure likewise clears the flag and
        // rethrows the message as a plain Exception.
        errl = new PrintWriter(new DataOutputStream(new FileOutputStream(ELogFile,true)));
        System.out.println("Error Log File opened! \n\t"+ELogFile);
        ErrorLog = true;
     } catch (IOException ioe) {
        ErrorLog = false;
        String m = "Error Log File not opened properly, check your path please. <br>\n"+ioe.getMessage();
        System.out.println(m);
        throw (new Exception(m));
     }
  }

  /**
   * Each entry is one pipe-separated line: method, unum, crn, then the current date text. The
   * counter is static, so the flush schedule counts entries across all users: counts 1 to 4 are
   * only buffered, count 5 flushes, count 10 flushes again.
   */
  public static void recordAccess(String unum,String crn,String method)throws IOException, ServletException{
      // LOG ACCESS FOR ANALYSIS
       acclcount++;
       String d = new Date().toString();
       accl.println(method+"|"+unum+"|"+crn+"|"+d);
     // flush every fifth entry
     if((acclcount%5)==0){
       accl.flush();
     }
  }

}
