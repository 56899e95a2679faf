/*
 * Dispatches the admin interface's quiz commands by matching the command string and sending one
 * response to the PrintWriter. Most commands build a dbxQuiz in one of three ways: empty, for a
 * course, or for a course and quiz name. They pass its XML to the inherited parseXML with a root
 * tag and an action name. UPDATE and ADD instead fill an empty dbxQuiz through cgi2Obj. CANCEL,
 * DELETE and INCLUDEINTOAVERAGE2 write HTML or script directly, and an unmatched command writes
 * nothing.
 */
package gs.admin;

import gs.dbxml.dbxQuiz;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Serves the quiz commands of the admin interface.
 */

public class xQuizzes extends xGeneric
{


  public xQuizzes() {super.SERVICESTATION="QUIZZES";}

  public void serveCommand(PrintWriter out, String unum, String course, String command, HttpServletRequest req)  throws Exception
  {

    // Read once for every command, so it may be null for commands that do not use it, such as
    // LIST, NEW, UPDATE and ADD.
    String quizname=req.getParameter("quizname");

    if(command.equals("LIST"))
    {
       dbxQuiz dbq=new dbxQuiz();
       super.parseXML(out,unum,dbq.listQuizzesInXML(course),"quizLIST","listQuizzes");
    }
    else if (command.equals("SHOWQUIZ") )
     {
           dbxQuiz dbq=new dbxQuiz(course,quizname);
           super.parseXML(out,unum,dbq.doc,"quiz","browseQuiz");
     }
     else if (command.equals("NEW") )
     {
           dbxQuiz dbq=new dbxQuiz(course);
           super.parseXML(out,unum,dbq.doc,"quizEDIT","newQuiz");
     }
    else if(command.equals("CANCEL")) {
           // Steps the browser back two history entries.
           out.println("<script language=JavaScript> history.go(-2);</script>");
    }

    else if(command.equals("EDIT"))
    {
           dbxQuiz dbq=new dbxQuiz(course,quizname);
           super.parseXML(out,unum,dbq.doc,"quizEDIT","editQuiz");
    }
    else if(command.equals("UPDATE"))
    {
           // update() runs on the object that cgi2Obj returns from the request and a fresh
           // dbxQuiz.
           dbxQuiz dbq= (dbxQuiz) this.cgi2Obj(req,new dbxQuiz());
           super.parseXML(out,unum,dbq.update(),"quiz","updateQuiz");
    }
    else if(command.equals("ADD"))
    {
           dbxQuiz dbq= (dbxQuiz) this.cgi2Obj(req,new dbxQuiz());
           super.parseXML(out,unum,dbq.add(),"quiz","addQuiz");
    }
    else if(command.equals("DELETE"))
    {
           dbxQuiz.delete(course,quizname);
           // Reloads the frame named menu in the top window after the delete.
           out.println("<b>Quiz information has been succesfully deleted!</b><script language=JavaScript> top.menu.document.location.reload();</script>");
    }
    else if(command.equals("INCLUDEINTOAVERAGE1"))
    {
           dbxQuiz dbq=new dbxQuiz(course,quizname);
           System.out.println("************************");
           super.parseXML(out,unum,dbq.listAssignments(),"quizINCLUDE","addQuiz");
    }
    else if(command.equals("INCLUDEINTOAVERAGE2"))
    {
           // Only the value "Q" leads to a transfer; a missing type parameter makes equals throw a
           // NullPointerException.
           if(req.getParameter("type").equals("Q")) {
              dbxQuiz.transfer2Assignment(course,quizname,req.getParameter("assignid"),req.getParameter("mode"));
              // The assignid value is escaped before it is echoed into the HTML.
              out.println("<b>Quiz results has been succesfully transfered into assignment"+escapeHtml(req.getParameter("assignid"))+".");
           }
           else 
              out.println("<b>Quiz transfer is restricted only to 'QUIZ' type assignmentst.");
           
    }

  }

  /**
   * Replaces the five characters < > & " ' with entities and returns null for null input, so "a<b"
   * becomes "a&lt;b".
   */
  private static String escapeHtml(String s)
  {
    if(s==null) return null;
    StringBuffer sb=new StringBuffer(s.length());
    for(int i=0;i<s.length();i++) {
      char c=s.charAt(i);
      switch(c) {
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
