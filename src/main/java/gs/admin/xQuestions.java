/*
 * Quiz-question station: it lists, shows, creates, edits and deletes the questions of a quiz. Each
 * branch gets a Document from dbxQuestion and renders it through parseXML with a template key and
 * a function label. RECYCLE copies a quiz question into the question bank through dbxQB. Edit
 * commands build a dbxQuestion from the request with cgi2Obj.
 */
package gs.admin;

import gs.dbxml.dbxQB;
import gs.dbxml.dbxQuestion;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

public class xQuestions extends xGeneric {

public xQuestions () {
 // Used in the permission key, e.g. "XQUESTIONS:DELETE".
 super.SERVICESTATION="XQUESTIONS";
}

public void serveCommand ( PrintWriter os, String unum, String c, String comm, HttpServletRequest req)
                   throws Exception{
   // The "quizname" parameter names the quiz for every branch below.
   String quizname = req.getParameter("quizname") ;       //getting name of quiz

   if  (comm.equals("LISTQUESTIONS") ) 
     {
     //list all rows                
      parseXML(os,unum,new dbxQuestion(c,quizname).doc,"questionLIST","listQuestions");
     } 
   else if ( comm.equals("METADATA") ) {
      parseXML(os,unum,new dbxQuestion( c,quizname, req.getParameter("qid")).doc,
                     "questionMETA","browseQuestion");
      }
   else if  (comm.equals("QUESTION")) {
      //read in qn to display in a browser                  
      parseXML(os,unum,new dbxQuestion( c,quizname, req.getParameter("qid")).doc,
                     "question","EditQuestion(xQuestions)");
      }
   else if  (comm.equals("JUSTQUESTION")) {
      // Loads the same question as QUESTION but renders it under a different function label.
      parseXML(os,unum,new dbxQuestion( c,quizname, req.getParameter("qid")).doc,
                     "question","browseQuestion(xQuestions)");
      }
   //EDIT
   else  if  (comm.equals("NEW")) {
      parseXML(os,unum,new dbxQuestion().dbxQuestion(c,quizname),"questionEDIT_META","NewQuestion(xQuestions)");
      }
   else if  (comm.equals("CANCEL")) {
      // Sends the browser back two history entries.
      os.println("<script language=JavaScript> history.go(-2);</script>");
      }
   else if  (comm.equals("UPDATE")) {
      // cgi2Obj fills a fresh dbxQuestion from the request and needs its identification to be set;
      // update() returns the document to render.
      parseXML(os,unum,cgi2Obj(req,new dbxQuestion()).update(), "questionMETA","updateQuestion");
      }
   else if  (comm.equals("SAVE")) {
      // SAVE, DELETEANSWER and ADDANSWER run the same update() and render the same template.
      parseXML(os,unum,cgi2Obj(req,new dbxQuestion()).update(),
               "question","EditQuestion(xQuestions)");
      }
   else if  (comm.equals("DELETEANSWER"))
      parseXML(os,unum,cgi2Obj(req,new dbxQuestion()).update(),
               "question","EditQuestion(xQuestions)");
   else if  (comm.equals("ADDANSWER"))
      parseXML(os,unum,cgi2Obj(req,new dbxQuestion()).update(), 
               "question","EditQuestion(xQuestions)");
   else if  (comm.equals("ADD"))
      parseXML(os,unum,cgi2Obj(req,new dbxQuestion()).add(), "questionMETA","addQuestion");
   else if (comm.equals("EDIT")){
      //read in question to edit in text area         
      parseXML(os,unum,new dbxQuestion( c,quizname, req.getParameter("qid")).doc,
                                        "questionEDIT_META","EditQuestion(xQuestions)");        
      }
   else if (comm.equals("DELETE")) {
      dbxQuestion.delete(c,quizname,req.getParameter("qid"));
      // The menu frame is reloaded so that its list no longer shows the deleted question.
      os.println("<b>Question information has been succesfully deleted!</b><script language=JavaScript> top.menu.document.location.reload();</script>");
      }
   else if (comm.equals("RECYCLE")) {
      // RECYCLE copies quiz question qid into the question bank and renders the result with the
      // qbSTORE template.
      parseXML(os,unum,new dbxQB().copyFromQuiz(c,quizname,req.getParameter("qid")),"qbSTORE","qbSTORE");
      }
   }  
}
