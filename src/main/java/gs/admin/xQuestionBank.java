/*
 * Question-bank station: it lists, shows, creates, edits, deletes and copies questions in a bank.
 * Each branch gets a Document from dbxQB and renders it through parseXML with a template key and a
 * function label. CANCEL and DELETE write browser script directly. Edit commands first build a
 * dbxQB from the request fields.
 */
package gs.admin;

import gs.dbxml.dbxQB;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

public class xQuestionBank extends xGeneric {

public xQuestionBank () {
 // Used in the permission key, e.g. "XQB:PICK".
 super.SERVICESTATION="XQB";   
}
    
//new question dbObject and new question
//source cgi,  parameters
public dbxQB readQuestionFields (HttpServletRequest req) throws Exception {
      // Same steps as cgi2Obj, but for a fresh dbxQB.
      dbxQB newQ = new dbxQB();
      newQ.fields = readFields (req);
      try { newQ.setIdentification(); } 
	catch (Exception e) { throw new Exception ("Please enter  all the fields in red!");  }
   return newQ;
   }
    
// handles the question bank commands
public void serveCommand ( PrintWriter os, String unum, String c, String comm, HttpServletRequest req)
                   throws Exception{
   dbxQB question;
   String qbName = req.getParameter("quizname") ;       //getting name of questionbank
   
   // Commands are matched exactly; one that matches no branch writes nothing.
   if  (comm.equals("QUESTIONBANKLIST") )                      
      parseXML(os,unum,dbxQB.dbxQB(c,qbName),"qbLIST","listQuestions");
   
   //META      
   else if ( comm.equals("METADATA") ) {
      question = new dbxQB( c,qbName, req.getParameter("qid"));
      parseXML(os,unum,question.doc,"qbMETA","browseQuestion");
      }
   else if  (comm.equals("QUESTION")) {
      //read in question to display its contents in a browser      
      question = new dbxQB( c,qbName, req.getParameter("qid"));  
      parseXML(os,unum,question.doc,"qbQUESTION","EditQuestion(xQuestionBank)");
      }
   else if  (comm.equals("PICK")){           
      //adds question to quiz database
      parseXML(os,unum,new dbxQB().copyToQuiz(c,qbName,req.getParameter("qid")),"qbCOPY","qbCOPY");        
      }
   //EDIT
   else  if  (comm.equals("NEW")) {
      parseXML(os,unum,new dbxQB().newQ(c,qbName),"qbEDIT_META","NewQuestion(xQuestionBank)");
      }
   else if  (comm.equals("CANCEL")) {
      // Sends the browser back two history entries.
      os.println("<script language=JavaScript> history.go(-2);</script>");
      }
   else if  (comm.equals("UPDATE")) {
      // UPDATE, SAVE, DELETEANSWER and ADDANSWER all call update() the same way and differ only in
      // the template and label used.
      parseXML(os,unum,readQuestionFields(req).update(), "qbMETA","updateQuestion");
      }
   else if  (comm.equals("SAVE")) {
      parseXML(os,unum,readQuestionFields(req).update(),"qbQUESTION","EditQuestion(xQuestionBank)");
      }
   else if  (comm.equals("DELETEANSWER"))
      parseXML(os,unum,readQuestionFields(req).update(),"qbQUESTION","EditQuestion(xQuestionBank)");
   else if  (comm.equals("ADDANSWER"))
      parseXML(os,unum,readQuestionFields(req).update(),"qbQUESTION","EditQuestion(xQuestionBank)");
   else if  (comm.equals("ADD"))
      parseXML(os,unum,readQuestionFields(req).add(), "qbMETA","addQuestion");
   else if (comm.equals("EDIT")){
      //read in question metadata to edit
      question = new dbxQB( c,qbName, req.getParameter("qid"));     
      parseXML(os,unum,question.doc,"qbEDIT_META","EditQuestion(xQuestionBank)");        
      }
   else if (comm.equals("DELETE")) {
      // The menu frame is reloaded after the delete so that its list no longer shows the question.
      dbxQB.delete(c,qbName,req.getParameter("qid"));
      os.println("<b>Question information has been succesfully deleted!</b><script language=JavaScript> top.menu.document.location.reload();</script>");
      }          
   }
}
