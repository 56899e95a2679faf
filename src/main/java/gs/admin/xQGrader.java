/*
 * Grading station: it scores submitted answers against question documents and renders results.
 * filterAnswers turns the request into a table of qid → (answer text → "NaN"). grade walks each
 * course/quiz/question element, adds up the possible points, sends each question to gradeMC or
 * gradePrg by its type, and writes std-* nodes into the document. serveCommand routes grading,
 * result-listing and hand-grading commands. Each command builds its document with the dbx* classes
 * and renders it through parseXML or returnXML.
 */
package gs.admin;

import gs.dbxml.dbxAnswers;
import gs.dbxml.dbxQB;
import gs.dbxml.dbxQuestion;
import gs.dbxml.dbxQuiz;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class xQGrader extends xGeneric {

public xQGrader () {
 // Used in the permission key, e.g. "QUESTIONGRADER:GRADEQUESTION".
 super.SERVICESTATION="QUESTIONGRADER";
}

// collect the submitted answers ("ans"+qid) of the question given by qid
public Hashtable filterAnswers (HttpServletRequest req) throws Exception {
	Hashtable ht = new Hashtable ();
    // Answers come from the parameter "ans"+qid, e.g. qid 7 reads "ans7"; several values mean
    // several selected choices.
    String qid = req.getParameter("qid");

	// The enumeration is used only to print the parameter names to the console.
	Enumeration params=req.getParameterNames();
    while ( params.hasMoreElements () ) System.out.println ( params.nextElement() );
    
    String[] stdans = req.getParameterValues( "ans"+qid) ;
    if (stdans!=null){
    	Hashtable valueHT=new Hashtable();
    	for (int i=0;i<stdans.length;i++){
    		// Each submitted text is a key; "NaN" is the score placeholder that gradePrg later
    		// reads and turns into 0.
    		valueHT.put(stdans[i],"NaN");			
    		System.out.println(" ht.put(stdans[i],qid); "+ stdans[i]);				
    		}
		// If nothing was submitted, no entry is added for qid and grade uses an empty table for
		// that question.
		ht.put(qid,valueHT);
    	}
	return ht;
  }


// score the questions of the document with the hash table of inputted answers
public static int grade (Document  doc, Hashtable ht,boolean percentage) 
       throws Exception {
    // total adds up every question's points; p adds up the points earned.
    int total=0; int p=0;int points=0;   
    NodeList qlist= gSystem.xml.getElements(doc,"course/quiz","question");
    for (int i=0; i<qlist.getLength(); i++) {
      Element q = (Element) qlist.item(i);
      String qtype =gSystem.xml.getTxt(q,"type");
      String qid = gSystem.xml.getTxt(q,"qid");   
      // A question without points stops the whole grading with an error.
      try {points = gSystem.xml.getInt(q,"points");}
      catch (Exception e){throw new Exception("Missing quiz information, please report; points are not specified.");}
      total+=points;      
      // An exception while scoring one question is ignored: its points still count in total but it
      // earns 0; types other than "mc" and "prg" also earn 0.
      try { 
   	     Hashtable aht= (Hashtable) ht.get(qid);
           // For a "prg" question with no answer, gradePrg throws on the empty table, so it ends
           // with 0 and gets no std-score node.
           if (aht==null) aht=new Hashtable();				
         if (qtype.equals("mc")) p+=  gradeMC (doc, q,aht);
         else if (qtype.equals("prg")) p+= gradePrg ( doc,q,aht );
         }
      catch (Exception e){}
      }
   Element exam = gSystem.xml.get (doc,"quiz");
   // Scales to the quiz's own points with integer division, e.g. earned 5 of total 8 on a 20-point
   // quiz gives 5*20/8 = 12.
   if (percentage)    p = (p*gSystem.xml.getInt(exam,"points"))/total;
      // std-total is added under the quiz element whether or not scaling happened.
      gSystem.xml.addMyTextNode(  doc,exam, "std-total", Integer.toString(p));
      return p;
   }

   /**
    * Adds the "val" of each answer whose text was submitted and marks it std-selected=YES. Under
    * scoring "nc", a sum below the question's points scores 0, e.g. points 4 and sum 3 give 0
    * while sum 4 gives 4.
    */
   public static int gradeMC (Document doc, Element q,Hashtable ht) throws Exception {
      int qp = gSystem.xml.getInt(q,"points");
      int p=0;
      NodeList anslist= q.getElementsByTagName("answer");
      for (int j=0; j<anslist.getLength(); j++) {
	  	 Element a = (Element) anslist.item(j);
	  	 String atext = gSystem.xml.getTxt(a,"text");
	   	 if (ht.get(atext)!=null){
              p +=  gSystem.xml.getInt(a,"val"); 
	 	      gSystem.xml.addMyTextNode(  doc, a, "std-selected", "YES" );     
	         	}
	 	 }
    String scoring= gSystem.xml.getTxt(q,"scoring");
    if 	(scoring.equals("nc") && (p<qp)) p=0;
      gSystem.xml.addMyTextNode(  doc,q, "std-score", Integer.toString(p));
      return  p;
      }

   public static int gradePrg (Document doc, Element q, Hashtable ht) throws Exception {
      // Takes the first key as the student's text and its value as the score string; "NaN" from
      // filterAnswers gives 0, and a non-numeric value other than "NaN" makes parseInt throw.
      String out = (String) ht.keys().nextElement();
      String p = (String) ht.get(out);
      gSystem.xml.addMyTextNode(  doc, q, "std-wrote", out );
      gSystem.xml.addMyTextNode(  doc, q, "std-score", p );
      if (!p.equals("NaN")) return Integer.parseInt(p);
      return 0;
      }
                                                                
  
/**
 * Stores points for qid in the answer record of the given access code, then shows a confirmation
 * through the quizGradeChanged template.
 */
void handGradeQn( PrintWriter os, String unum, String acode,String c, String name,String qid, String points)
                       throws Exception{
   dbxAnswers answer =new dbxAnswers(acode,c,name);
      
   answer.storeAnswersGrade(points, qid);
   returnXML(os, "Score changed for question # "+qid,"quizGradeChanged");  
   }

void returnQuestionResults( PrintWriter os, String unum, String c, String name,String qid, HttpServletRequest req)
                 throws Exception{

   dbxQuestion question = new dbxQuestion(c,name,qid);
   dbxAnswers answer =new dbxAnswers(c,name);
   //takes doc from xdatabase
   answer.getQuestionAnswers(question.doc,qid);
   parseXML(os,unum,question.doc,"questionANSWERS", "takenExamQL");    
}

void returnQuizResults( PrintWriter os, String unum, String c, String name, HttpServletRequest req)
                       throws Exception{
   dbxQuiz quiz = new dbxQuiz(c,name);
   dbxAnswers answers =new dbxAnswers(c, name);
   //takes doc from xdatabase
   answers.getGradesNames(quiz.doc);
   parseXML(os,unum,quiz.doc,"quizRESULT", "takenExam");
  }
  
 void returnStudents( PrintWriter os, String unum, String c, String name, HttpServletRequest req)
  throws Exception{
  dbxQuiz quiz = new dbxQuiz(c,name);
  dbxAnswers answers =new dbxAnswers(c, name);

  //takes doc from xdatabase
  answers.getGradesNames(quiz.doc);
  parseXML(os,unum,quiz.doc,"quizRESULTSTUDENTS", "takenExam.STUDENTS");    
  }
                                                  
public void serveCommand ( PrintWriter os, String unum, String c, String comm, HttpServletRequest req)
                   throws Exception{
   String qid;
   dbxQuestion question;
   dbxQB qb;
   Hashtable ht;
   // The "quizname" parameter names the quiz or question bank for every branch below.
   String qbName = req.getParameter("quizname") ;       //getting name of qb
           
   if  (comm.equals("GRADEQUESTION") ) {       //grades a question
      qid = req.getParameter("qid") ;        //getting id of the question
      question = new dbxQuestion(c,qbName,qid);
	// percentage is false, so std-total holds the raw points earned for this one question.
	ht= filterAnswers(req);					
      grade(question.doc,ht,false);
      parseXML(os,unum,question.doc,"questionGRADE","");   
      }
   else if  (comm.equals("GRADEQUESTIONFROMQB") ) {       //GRADES A QUESTION FROM QUESTION BANK
      qid = req.getParameter("qid") ;        //getting id of the question
      // Same grading as GRADEQUESTION, but the question is loaded from the question bank.
      qb = new dbxQB(c,qbName,qid);
      ht= filterAnswers(req);                
      grade(qb.doc,ht,false);
      parseXML(os,unum,qb.doc,"qbGRADE","");      
      }

   else if  (comm.equals("LISTQUESTIONSCORES-I") )
   		{
     //list questions with grading scheme
     question = new dbxQuestion (c,qbName);
     parseXML(os,unum,question.doc,"questionSCORES-I","listQuestions");
     }
   else if  (comm.equals("QUIZRESULTS") )
       returnQuizResults(os, unum, c, qbName, req);
   else if  (comm.equals("QUESTIONRESULTS") )             //get answers to a particular question for all students
       returnQuestionResults(os, unum, c, qbName, req.getParameter ("qid"), req);
   else if  (comm.equals("LISTSTUDENTS") )
       returnStudents(os, unum, c, qbName, req);
   else if  (comm.equals("HANDGRADEQUESTION") ) 
       handGradeQn(os, unum, req.getParameter ("accesscode"),c, qbName, req.getParameter ("qid"), req.getParameter("score"));
      }
}
