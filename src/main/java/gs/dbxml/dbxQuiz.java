/*
 * Maps rows of the quizzes table, keyed by course and quiz name, onto an XML document and decides
 * from the stored split date fields whether a quiz may be taken or its results viewed. The
 * constructors load or seed the fields and then build the document, whose quiz element later
 * receives the questions through fillQuestions. Timing checks rebuild Calendars from the start and
 * end fields and widen the window by 30 seconds before and 60 seconds after. Static helpers delete
 * a quiz together with its answers, questions and grades, and copy exam grades into an
 * assignment's grade rows.
 */
package gs.dbxml;

import gs.db.database;
import gs.db.update;
import gs.db.xdatabase;
import gs.util.Util;

import java.sql.ResultSet;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class dbxQuiz extends xdatabase {
       public String course,quizname;
       public Document doc;
       public Element quiz,crsE;

       static String tablename="quizzes";
       /**
        * Column list in table order; q below is parallel to it, one entry per column, and every
        * entry here is a single quote.
        */
       static String[] all = {"course","quizname","starttime","endtime","startyear","startmonth","startday","starthour",
                                "startmin","endyear","endmonth","endday","endhour","endmin","duration","points","publish","xslfile","settings","public","private"};
       static String[] q   = {"'",     "'",       "'",        "'",      "'",        "'",         "'",        "'",        "'",    "'",      "'",      "'",      "'",
                                "'",        "'",                      "'",        "'",        "'",       "'","'","'"};
       static String[] keys= {"course","quizname"};
       /**
        * Same as all but without settings, which is kept apart in critical.
        */
       static String[] normal={"course","quizname","starttime","endtime","startyear","startmonth","startday","starthour",
                                "startmin","endyear","endmonth","endday","endhour","endmin","duration","points","publish","xslfile","public","private"};
       static String[] critical = {"settings"};

   public dbxQuiz() {}
   /**
    * Seeds a new quiz in memory with a placeholder name, with no database read, then copies both
    * keys into the members so generateDocument can write coursename.
    */
   public dbxQuiz(String course) throws Exception {
      fields.put("course",course);
      fields.put("quizname","--!NEW!--");
      setIdentification();
      generateDocument();
   }
   /**
    * Loads the row matching both keys through a parameterized select; fillFields supplies the
    * other columns before the document is built.
    */
   public dbxQuiz(String course,String quizname) throws Exception { // populate the data
        this.course = course;
        this.quizname = quizname;
        ResultSet st = select(" WHERE  course=? AND quizname=?",course,quizname);
        fillFields(st);
        generateDocument();
    }
    /**
     * Returns true once the clock passes start minus 30 seconds; otherwise it throws with an HTML
     * message, so callers get true or an exception, never false.
     */
    public boolean afterExam() throws Exception {
       java.util.Calendar now=java.util.Calendar.getInstance();
       Calendar opens=getStartTime();
       // getStartTime builds a fresh Calendar on each call, so shifting this one does not change
       // the times reported in the message.
       opens.add(Calendar.SECOND,-30);
       if (now.after(opens)) return true;
       String nowT = now.getTime().toString();
       String startT = getStartTime().getTime().toString();
       String endT = getEndTime().getTime().toString();
       throw new Exception(
          "This exam results will be available after  the time<br><font color=yellow> "+
           startT+"</font> when you get finished the exam. <p> The  "+
          "current clock  is <br><font color=white> "+
          nowT+"</font>. "+
          "</i></small>"
         );
   }
   /**
    * Like afterExam, but uses the full submission window and reports both bounds when the
    * submission falls outside it.
    */
   public boolean available() throws Exception {
       if (checkAvailability()) return true;
       String nowT = Calendar.getInstance().getTime().toString();
       String startT = getStartTime().getTime().toString();
       String endT = getEndTime().getTime().toString();
       throw new Exception(
          "This exam is closed for grading. You are late to submit it. Please cunsult your instructor for further assistance."+
          " <small><p><i>Exam should be submitted between the time<br><font color=yellow> "+
           startT+"</font> and <br> <font color=yellow>"+
           endT+"</font> with respect to my clock. <p> The  "+
          "clock  was <font color='#cc0000'><br> "+
          nowT+"</font> when the server get your submission.</i></small>"
         );
   }
   /**
    * With start 10:00 and end 11:00 the window runs from about 09:59:30 to about 11:01, with both
    * ends excluded.
    */
   public boolean checkAvailability() throws Exception {
       java.util.Calendar now=java.util.Calendar.getInstance();
       Calendar opens=getStartTime();
       opens.add(Calendar.SECOND,-30);
       Calendar closes=getEndTime();
       closes.add(Calendar.SECOND,60);
       if (now.after(opens) && now.before(closes) ) return true;
       else return false;
   }
   /**
    * Needs doc to exist, either built by generateDocument or replaced; the two keys are read back
    * from the document's paths into fields.
    */
   public void convert2DB() throws Exception {
        org.w3c.dom.Element rt = doc.getDocumentElement();
        this.course = xdatabase.dbx.getVal(rt,"/course/coursename");
        this.quizname = xdatabase.dbx.getVal(rt,"/course/quiz/quizname");
        fields.put("course",this.course);
        fields.put("quizname",this.quizname);
   }
   /**
    * Hands the static column lists to the superclass and joins all into allfields, giving
    * "course,quizname,starttime,..." in column order.
    */
   public void defineObject() {
        super.tablename=tablename;
        super.all=all;
        super.q=q;
        super.keys=keys;
        super.normal=normal;
        super.critical=critical;
        allfields=all[0];for(int i=1;i<all.length;i++) allfields += ","+all[i];
    }
    /**
     * Removes the quiz row and its rows in three dependent tables; the arguments go quizname then
     * course to match the placeholders in cond.
     */
    public static void delete(String course,String quizname) throws Exception {
        String cond = "quizname=? AND course=?";
        update.updateData("DELETE FROM quizzes WHERE "+ cond,quizname,course);
        update.updateData("DELETE FROM exam_answers WHERE "+cond,quizname,course);
        update.updateData("DELETE FROM xquestions  WHERE "+cond,quizname,course);
        update.updateData("DELETE FROM exam_grades  WHERE "+cond,quizname,course);
    }
    /**
     * Questions are attached to the quiz element built by generateDocument, so this needs a
     * constructor that built the document first.
     */
    public Document fillQuestions() throws Exception {
       dbxQuestion q = new dbxQuestion();
       return	q.dbxQuestions(this.quiz,course,quizname);
   }
   /**
    * Stores crsE, quiz and doc in members, because listAssignments and fillQuestions add to these
    * same nodes later.
    */
   public Document generateDocument() throws Exception {

        org.w3c.dom.Document doc = xdatabase.dbx.giveMeEmptyDocument();
        org.w3c.dom.Element crsE=xdatabase.dbx.makeMeRoot(doc,"course");
        this.crsE=crsE;
        xdatabase.dbx.addMyTextNode(doc,crsE,"coursename",course);
        org.w3c.dom.Element quiz=xdatabase.dbx.addMyNode(doc,crsE,"quiz");
        this.quiz=quiz;
        addNormalTextFields(doc,quiz);
        addSubTree(doc,quiz);

        addLayouts(doc,crsE,course,"quiz");
        this.doc=doc;
        return doc;
     }
    /**
     * Months are stored starting at 1 while Calendar counts from 0, so endmonth "3" becomes 2,
     * March; any non-numeric field throws NumberFormatException.
     */
    public Calendar getEndTime() {
        return getTime(
                 Integer.parseInt(getS("endyear")),
                 Integer.parseInt(getS("endmonth"))-1,
                 Integer.parseInt(getS("endday")),
                 Integer.parseInt(getS("endhour")),
                 Integer.parseInt(getS("endmin"))
               );
    }
    public Calendar getStartTime() {
        return getTime(
                 Integer.parseInt(getS("startyear")),
                 Integer.parseInt(getS("startmonth"))-1,
                 Integer.parseInt(getS("startday")),
                 Integer.parseInt(getS("starthour")),
                 Integer.parseInt(getS("startmin"))
               );
    }
    public Calendar getTime(int year,int month,int day,int hour,int min) {
          Calendar cs = Calendar.getInstance();
          cs.set(year,month,day,hour,min);
          return cs;
    }
    /**
     * Adds one assignments element under the current document's course root, with one assignment
     * child per row of this course; assignid is the only column left unquoted.
     */
    public Document listAssignments() throws Exception {
        String [] allf = {"assignid","type","grbase","weight","partials","publish","url","commenturl","notes"};
        String [] q = {"","'","'","'","'","'","'","'","'"};
        ResultSet st = database.query("SELECT * FROM assignments "+" WHERE course='"+course+"'");
        org.w3c.dom.Element as = xdatabase.dbx.addMyNode(doc,crsE,"assignments");
        while(st.next()) {
               org.w3c.dom.Element a = xdatabase.dbx.addMyNode(doc,as,"assignment");
	       addSelectedFields(doc,a,st,allf,q);
	}
        return doc;
    }
    /**
     * Builds a separate document with one quiz element per row of the course; this object's doc
     * and fields are left unchanged.
     */
    public Document listQuizzesInXML(String course) throws Exception {
        ResultSet st = select(" WHERE course='"+course+"'");
        org.w3c.dom.Document doc = xdatabase.dbx.giveMeEmptyDocument();
        org.w3c.dom.Element crsE=xdatabase.dbx.makeMeRoot(doc,"course");
        xdatabase.dbx.addMyTextNode(doc,crsE,"coursename",course);

        while(st.next()) {
           org.w3c.dom.Element quiz=xdatabase.dbx.addMyNode(doc,crsE,"quiz");

           addNormalTextFields(doc,quiz,st);
           addSubTree(doc,quiz,st);
        }
        addLayouts(doc,crsE,course,"quiz");
        return doc;
    }
    /**
     * Has no development override; a closed window gives only the short message.
     */
    public static Document makeExam(dbxQuiz qz) throws Exception {
       if (!qz.checkAvailability()) throw new Exception("Exam is not available at this time.!");
       return qz.fillQuestions();
    }
    /**
     * devmode skips the window check entirely; otherwise a closed window throws an HTML message
     * with the start, end and current times.
     */
    public static Document makeExam(String course,String quizname,boolean devmode) throws Exception {
       dbxQuiz quiz=new dbxQuiz(course,quizname);
       if (!quiz.checkAvailability() && !devmode) {
          String nowT = Calendar.getInstance().getTime().toString();
          String startT = quiz.getStartTime().getTime().toString();
          String endT = quiz.getEndTime().getTime().toString();
          throw new Exception(
             "Exam is not available at this time.!"+
             " <small><p><i>Exam should be taken between the time<font color=yellow><br> "+
              startT+"</font> and <br> <font color=yellow>"+
              endT+"</font> with respect to my local clock. <p> The  "+
             "current clock  is <br><font color=white> "+
             nowT+"</font>."+
             "</i></small>"
            );
       }else  return quiz.fillQuestions();
    }
    /**
     * Only the exact, case-sensitive value YES counts as published.
     */
    public boolean published() {
       if(getS("publish").equals("YES")) return true;
       else return false;
    }
    public void reload() throws Exception {
        ResultSet rs = this.select(" WHERE  "+"course='"+course+"' AND quizname='"+quizname+"'");
        fillFields(rs);
    }
    public void setIdentification() {
        quizname = getS("quizname");
        course = getS("course");
    }
    /**
     * Compares the name that getS returns for oldquizname, with quizname as its second argument,
     * against the current name; on a rename, this course's answers, grades and questions rows move
     * to the new name.
     */
    public void sideEffectsUPDATE() throws Exception {
        String oldval = getS("oldquizname",quizname);
        if(!oldval.equals(quizname)) {
           String cond = " SET quizname=?  WHERE quizname=? AND course=?";
           update.updateData("UPDATE  exam_answers "+cond,quizname,oldval,course);
           update.updateData("UPDATE  exam_grades "+cond,quizname,oldval,course);
           update.updateData("UPDATE  xquestions "+cond,quizname,oldval,course);
        }
    }
   /**
    * Copies every exam_grades row of the quiz into grades for assignid and returns how many rows
    * were written; any type other than OW or MU returns 0 without writing.
    */
   public static int transfer2Assignment(String course,String quizname,String assignid,String assignType) throws Exception {
       int counter=0;
       ResultSet rs = gs.db.query.queryData("SELECT * FROM exam_grades "+" WHERE course=? AND quizname=?"+
                                 " ORDER BY accesscode",course,quizname);
       String accesscode,grade;
       if(assignType.equals("OW")) {
          while(rs.next()) {
             accesscode=Util.null2str(rs.getString("accesscode"));
             // A SQL NULL grade reads as 0 through getInt, so it is stored as "0".
             grade=Integer.toString(rs.getInt("grade"));
             // OW keys on student, course and assignment only, so the latest quiz overwrites the
             // grade and its comment; when no row changes, a row is inserted instead.
             if (gs.db.update.updateData("UPDATE grades "+" SET "+" grade=?, comment=?"+
                       " WHERE accesscode=? AND course=?"+
                                  " AND assignid=?",grade,quizname,accesscode,course,Integer.valueOf(assignid))== 0) {
                     // Only prints the statement with its values inlined; the insert that runs
                     // uses parameters.
                     System.out.println("INSERT INTO "+" grades "+" (accesscode,course,assignid,grade, comment ) VALUES "+
		                   "(   '"+accesscode+"','"+course+"',"+assignid+",'"+grade+"','"+quizname+"'   )");
	             gs.db.update.updateData("INSERT INTO "+" grades "+" (accesscode,course,assignid,grade, comment ) VALUES "+
		                     "(   ?,?,?,?,?   )",accesscode,course,Integer.valueOf(assignid),grade,quizname);
		     }
		// With three graded students of whom two already have rows, this gives two updates, one
		// insert and a return of 3.
		counter++;
	    }
            return counter;
       }else if(assignType.equals("MU")) {
            while(rs.next()) {
                accesscode=Util.null2str(rs.getString("accesscode"));
                grade=Integer.toString(rs.getInt("grade"));
                try {
	             // MU also matches on comment equal to the quiz name, so each quiz keeps its own
	             // row under the same assignment.
	             if (gs.db.update.updateData("UPDATE grades "+" SET "+" grade=?"+" WHERE accesscode=? AND course=?"+
	                                  " AND assignid=? AND comment=?",grade,accesscode,course,Integer.valueOf(assignid),quizname)== 0) {
	                     System.out.println("INSERT INTO "+" grades "+" (accesscode,course,assignid,grade, comment ) VALUES "+
		                     "(   '"+accesscode+"','"+course+"',"+assignid+",'"+grade+"','"+quizname+"'   )");
	             gs.db.update.updateData("INSERT INTO "+" grades "+" (accesscode,course,assignid,grade, comment ) VALUES "+
		                     "(   ?,?,?,?,?   )",accesscode,course,Integer.valueOf(assignid),grade,quizname);
	            }
	            counter++;
	          }catch(Exception error) {
	                 System.out.println(accesscode);
	          }
            }
            return counter;
       }
       return counter;
   }
   /**
    * Delegates to the superclass update; the key rewrite comes from updateSQL and whereValues.
    */
   public void updateDocument2DB() throws Exception {
        this.update();
   }
   public String updateSQL() throws Exception {
        // The placeholder order, quizname then course, must match the order of the values returned
        // by whereValues.
        return super.updateSQL("quizname=? AND course=?");
    }
   public Object[] whereValues() {
        // Supplies the previous name, so a rename finds the stored row by the name it had before
        // the change.
        return new Object[] {getS("oldquizname",quizname),course};
    }
}
