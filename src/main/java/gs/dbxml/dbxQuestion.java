/*
 * Maps rows of the xquestions table, keyed by course, quiz name and question id, to and from a DOM
 * tree shaped course > quiz > question. Constructors either load one row, load every question of a
 * quiz, or take a prepared field table, and then build the tree. defineObject hands the column
 * lists to the xdatabase base class. updateSQL and whereValues supply the key condition and its
 * values for an update, and sideEffectsUPDATE moves exam_answers rows when a question's id
 * changes. delete removes a question together with its exam_answers rows.
 */
package gs.dbxml;

import gs.db.update;
import gs.db.xdatabase;

import java.sql.ResultSet;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class dbxQuestion extends xdatabase {
    public String course,quizname,qid;
    public Document doc;
    static String tablename="xquestions";
    static String[] all = {"course","quizname","qid","qtitle","category","type","points","qtext","detail","option"};
    /**
     * Runs parallel to all, with one entry per column: qid and points get an empty entry, while
     * every text column gets a single quote.
     */
    static String[] q   = {"'",     "'",       ""   ,"'",      "'",       "'",   "",      "'",    "'",     "'"};
    static String[] keys= {"course","quizname","qid"};
    static String[] normal={"qtitle","category","type","points","qtext"};
    static String[] critical = {"detail","option"};

    public dbxQuestion() {}
    /**
     * Sets qid to "-1" only so that setIdentification's non-empty check passes; the resulting
     * document then holds one question element per matching row.
     */
    public dbxQuestion(String course,String quizname) throws Exception { // populate the data
        ResultSet st = select("WHERE course='"+course+"' AND quizname='"+quizname+"'");
        fields.put("course",course);
        fields.put("quizname",quizname);
        fields.put("qid","-1");
        setIdentification();
        org.w3c.dom.Document doc = xdatabase.dbx.giveMeEmptyDocument();
        org.w3c.dom.Element crsE=xdatabase.dbx.makeMeRoot(doc,"course");
        xdatabase.dbx.addMyTextNode(doc,crsE,"coursename",this.course);
        org.w3c.dom.Element quiz=xdatabase.dbx.addMyNode(doc,crsE,"quiz");
        xdatabase.dbx.addMyTextNode(doc,quiz,"quizname",this.quizname);
        while(st.next()) {
           org.w3c.dom.Element question=xdatabase.dbx.addMyNode(doc,quiz,"question");
           String qid = Integer.toString(st.getInt("qid"));
           xdatabase.dbx.addMyTextNode(doc,question,"qid",qid);
           addNormalTextFields(doc,question,st);
           addSubTree(doc,question,st);
        }
        addLayouts(doc,crsE,course,"question");
        this.doc=doc;
    }
    public dbxQuestion(String course,String quizname,String qid) throws Exception {
        // Integer.valueOf throws NumberFormatException for a non-numeric qid before any row is
        // read.
        ResultSet st = select("WHERE  course=? AND quizname=? AND qid=?",course,quizname,Integer.valueOf(qid));
        this.course = course;
        this.quizname=quizname;
        this.qid=qid;
        fillFields(st);
        generateDocument();
    }
    /**
     * setIdentification throws unless the table yields non-empty course, quizname and qid values.
     */
    public dbxQuestion(Hashtable fields) throws Exception {
         this.fields = fields;
         setIdentification();
         generateDocument();
      }
    public void convert2DB() throws Exception {
        org.w3c.dom.Element rt = doc.getDocumentElement();
        this.course = xdatabase.dbx.getVal(rt,"/course/coursename");
        fields.put("course",this.course);
    }
    /**
     * Returns a fresh document for a blank question with qid "-1" and zero points, without reading
     * the table.
     */
    public Document dbxQuestion(String course,String quiz) throws Exception{ // return a new question
          fields.put("course",course);
          fields.put("quizname",quiz);
          fields.put("qid","-1");
          fields.put("points","0");
          setIdentification();
          return generateDocument();
    }
    /**
     * Adds question elements to an existing quiz element in ascending qid order, creating no
     * course or quiz nodes, and returns that element's owner document.
     */
    public Document dbxQuestions(org.w3c.dom.Element quiz,String course,String quizname) throws Exception {
        fields.put("course",course);
        fields.put("quizname",quizname);
        ResultSet st = select("WHERE course='"+course+"' AND quizname='"+quizname+"' ORDER BY qid");
        org.w3c.dom.Document doc = quiz.getOwnerDocument();
        while(st.next()) {
           org.w3c.dom.Element question=xdatabase.dbx.addMyNode(doc,quiz,"question");
           String qid = Integer.toString(st.getInt("qid"));
           xdatabase.dbx.addMyTextNode(doc,question,"qid",qid);
           addNormalTextFields(doc,question,st);
           addSubTree(doc,question,st);
        }
        return doc;
    }
    public void defineObject() {
        super.tablename=tablename;
        super.all=all;
        super.q=q;
        super.keys=keys;
        super.normal=normal;
        super.critical=critical;
        // Joins the column names with commas, giving "course,quizname,qid,qtitle,...,option".
        allfields=all[0];for(int i=1;i<all.length;i++) allfields += ","+all[i];
    }
    public static void delete(String course,String quizname,String qid) throws Exception {
        String expr =" course=? AND quizname=? AND qid=?";
        // Removes the question row first, then every exam_answers row with the same three key
        // values.
        update.updateData("DELETE FROM "+tablename+" WHERE "+ expr,course,quizname,Integer.valueOf(qid));
        update.updateData("DELETE FROM exam_answers WHERE "+expr,course,quizname,Integer.valueOf(qid));
    }
    public org.w3c.dom.Document generateDocument() throws Exception {

        org.w3c.dom.Document doc = xdatabase.dbx.giveMeEmptyDocument();
        org.w3c.dom.Element crsE=xdatabase.dbx.makeMeRoot(doc,"course");
        xdatabase.dbx.addMyTextNode(doc,crsE,"coursename",course);
        org.w3c.dom.Element quiz=xdatabase.dbx.addMyNode(doc,crsE,"quiz");
        xdatabase.dbx.addMyTextNode(doc,quiz,"quizname",quizname);
        org.w3c.dom.Element question=xdatabase.dbx.addMyNode(doc,quiz,"question");
        xdatabase.dbx.addMyTextNode(doc,question,"qid",getS("qid"));
        addNormalTextFields(doc,question);
        addSubTree(doc,question);

        addLayouts(doc,crsE,course,"question");
        this.doc=doc;
        return doc;
     }
    /**
     * Reads qid values in descending order and returns the first plus one, so ids 0, 1 and 4 give
     * "5"; a quiz without questions gives "0".
     */
    public String nextQid() throws Exception {
        ResultSet rs = records("qid","course='"+getS("course")+"' AND quizname='"+getS("quizname")+"'","qid DESC ");
        if(rs.next())
             return Integer.toString(1+rs.getInt("qid"));
        else return "0";
    }
    public void reload() throws Exception {
        ResultSet rs = this.select("WHERE  "+"course='"+course+"' AND quizname='"+quizname+"' AND qid="+qid);
        fillFields(rs);
    }
    public void setIdentification() throws Exception {
        quizname = getS("quizname");
        course = getS("course");
        qid = getS("qid");
        // An empty key would select or change rows that belong to no single question, so
        // construction stops here.
        if(quizname.equals("") || course.equals("") || qid.equals(""))
             throw new Exception("Key fields are empty!");
    }
    public void sideEffectsUPDATE() throws Exception {
        // Compares the oldqid field, with qid passed as the second argument, against the current
        // qid; exam_answers rows are renumbered only when the two differ.
        String oldqid = getS("oldqid",qid);
        if(!oldqid.equals(qid)) {
           String cond = " SET qid=? WHERE course=? AND quizname=? AND qid=?";
           update.updateData("UPDATE  exam_answers "+cond,Integer.valueOf(qid),course,quizname,Integer.valueOf(oldqid));
        }
    }
    public String updateSQL() throws Exception {
        return super.updateSQL(" course=? AND quizname=? AND qid=?");
    }
    public Object[] whereValues() {
        // Values follow the order of the placeholders in updateSQL. The old id is used so that a
        // renumbered question still matches its stored row.
        return new Object[] {course,quizname,Integer.valueOf(getS("oldqid",qid))};
    }
}
