/*
 * Reads and writes per-question answer rows of the exam_answers table for one course, quiz and
 * access code, and builds XML reports of answers and grades. The constructors and getAnswers put
 * the key values into the inherited fields table, and setIdentification copies them into the
 * public course, quizname and accesscode members. clear, getGrades, getGradesNames,
 * getQuestionAnswers and storeGrade build their queries from those members, so identification has
 * to run before any of them. A stored answer can hold several choices separated by any of '<', '|'
 * and '>', which the readers split with StringTokenizer. Per-student totals go to the separate
 * exam_grades table.
 */
package gs.dbxml;

import gs.db.query;
import gs.db.update;
import gs.db.xdatabase;
import gs.util.Util;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class dbxAnswers extends xdatabase {
    /**
     * course, quizname and accesscode are filled by setIdentification. qid is set by storeAnswers
     * and storeAnswersGrade and is parsed as an integer by whereValues, so it must hold a number
     * before an update runs.
     */
    public String accesscode, course, quizname, qid;
    public Document doc;
    static String tablename = "exam_answers";
    static String all[] = { "course", "quizname", "accesscode", "qid", "grade","answer" };
    /**
     * Matches all by index: "'" marks a quoted text column, and "" marks the numeric qid and grade
     * columns.
     */
    static String q[] = { "'", "'", "'", "", "" ,"'"};
    static String keys[] = { "course", "quizname", "acesscode"};
    static String normal[] = { "course", "quizname", "acesscode", "qid", "grade","answer" };
    static String critical[] = { };

    
    public dbxAnswers()  {}
    
    public dbxAnswers( String course,String quizname ) throws Exception {
        fields.put( "course", course );
        fields.put( "quizname", quizname );
        // The two-argument form stores the fixed access code "all" in place of a student's code.
        fields.put( "accesscode", "all" );
        setIdentification();
    }
    
    public dbxAnswers( String accesscode, String course, String quizname ) throws Exception {
        fields.put( "course", course );
        fields.put( "quizname", quizname );
        fields.put( "accesscode",accesscode );
        setIdentification();
    }

    public void clear() throws Exception
    {
        // Deletes only the rows that match all three identification members.
        String sq = " course='"+course+"'  AND quizname='"+quizname+"'  AND accesscode='"+accesscode+"'";
        gs.db.update.updateData( "DELETE FROM "+tablename+"  WHERE "+sq);
    }
    
    
    
    /**
     * Adds one std-answer element with its grade for each reply row, and counts how often each
     * choice appears across all rows by appending one '|' per occurrence. It then writes a count
     * onto every answer element of q whose text child matches a choice. Finally it writes the
     * number of rows as normalize. Example: rows "a|b" and "a" give a→"||" (count 2), b→"|" (count
     * 1) and normalize 2.
     */
    public void countQuestionAnswers(Document doc, Element q, ResultSet reply) throws Exception  {
        int count = 0;
        Hashtable ht = new Hashtable();

        Element qa = dbx.addMyNode( doc, q, "std-answers" );
        String answer = null    ;

        while( reply.next() ) {
            Element a = dbx.addMyNode( doc, qa, "std-answer" );
            int xgrade = reply.getInt("grade");

            dbx.addMyTextNode( doc, a, "grade",  Integer.toString( xgrade ));
            count++;

            // every occurrence of an answer adds one '|', so the string length is its count
            StringTokenizer st = new StringTokenizer( Util.null2str( reply.getString("answer") ), "<|>", false );
            while( st.hasMoreTokens() ) {
                answer = st.nextToken();
                String temp = (String)ht.get( answer );

                if( temp == null )
                    temp = "|";
                else
                    temp = temp+"|";
                ht.put( answer, temp );
            }
        }
        // getElementsByTagName returns every answer element below q at any depth. An answer whose
        // text was never chosen gets a count of "0".
        NodeList answer_tags = q.getElementsByTagName("answer");
        int asize = answer_tags.getLength();
        for( int t =0; t < asize; t++ ) {
            Element a = (Element)answer_tags.item( t );
            String s = (String)ht.get( dbx.getTxt( a, "text") );
            if( s != null ) {
                int l = s.length();
                dbx.addMyTextNode( doc, a, "count", Integer.toString(l) );
            } else {
                dbx.addMyTextNode( doc, a, "count", "0" );
            }
        }

        dbx.addMyTextNode( doc, q, "normalize", Integer.toString(count ));
    }

    /**
     * Hands the static column tables to the superclass and joins all into allfields, e.g.
     * "course,quizname,accesscode,qid,grade,answer".
     */
    public void defineObject() {
        super.tablename = tablename;
        super.all = all;
        super.q = q;
        super.keys = keys;
        super.normal = normal;
        super.critical = critical;
        allfields = all[0];
        for( int i = 1; i < all.length; i++ )
            allfields = allfields+","+all[i];
    }

    public static void delete( String coursename, String quiz_name ) throws Exception {
        String sqr = "quizname='"+quiz_name+"' AND course='"+coursename+"'";
    }

    public Document generateDocument() {return null;}

    /**
     * Also resets the identification to the given keys. It returns a map from qid to an inner map
     * from each answer token to that row's grade string. If two rows share a qid, the later row's
     * inner map replaces the earlier one.
     */
    public Hashtable getAnswers( String accesscode, String course, String quizname ) throws Exception {
        Hashtable ret = new Hashtable();
        
        fields.put( "course", course );
        fields.put( "quizname", quizname );
        fields.put( "accesscode", accesscode );
        setIdentification();
        
        ResultSet reply = select( " WHERE course='"+course+"'  AND quizname='"+quizname+"'  AND accesscode='"+accesscode+"'" );
        
        while( reply.next() )
        {
            String iqid = Util.null2str( reply.getString("qid") );
            String isans = Util.null2str( reply.getString("answer") );
            String igrd = Integer.toString( reply.getInt("grade") );
            // getInt returns 0 for SQL NULL, so wasNull must be checked right after it, before any
            // other getter. This is how an ungraded row becomes "NaN" instead of "0".
            if( reply.wasNull() )
                igrd = "NaN";
            StringTokenizer st = new StringTokenizer( isans, "<|>", false );
            Hashtable a = new Hashtable();
            while( st.hasMoreTokens() )
                a.put( st.nextToken(), igrd );
            
            ret.put( iqid, a );
        }
        
        return ret;
    }

    public void getGrades( Document doc ) throws Exception {
        // Adds a results element under the first /course/quiz and one agrade per exam_grades row,
        // in ascending grade order.
        Element quiz = dbx.getFirst(doc,"/course/quiz");
        Element r = dbx.addMyNode( doc, quiz, "results" );
        
        String sq = "SELECT grade FROM exam_grades WHERE course='"+course+"'  AND quizname='"+quizname+"' ORDER BY grade";
        ResultSet reply = query.queryData( sq );
        
        while( reply.next() )
            dbx.addMyTextNode( doc, r, "agrade", Util.null2str( reply.getString("grade") ));
    }
    
    /**
     * The join keeps only students that have an exam_grades row for this course and quiz. Each
     * student element carries its name attributes, grade and access code, ordered by last name.
     */
    public void getGradesNames( Document doc ) throws Exception {
        Element quiz = dbx.getFirst(doc,"/course/quiz");
        Element r = dbx.addMyNode( doc, quiz, "results" );
        
        Element s = null, n = null;
        
        String sq = "SELECT s.accesscode,s.firstname,s.midname,s.lastname,g.grade" +
                " FROM students s,exam_grades g WHERE g.course='"+course+"'  AND g.quizname='"+quizname+"'" +
                " AND s.course=g.course AND g.accesscode=s.accesscode  ORDER BY s.lastname";
        ResultSet reply = query.queryData( sq );
        
        while( reply.next() ) {
            s = dbx.addMyNode( doc, r, "student" );
            n = dbx.addMyNode( doc, s, "name" );
            n.setAttribute( "firstname", Util.null2str( reply.getString("firstname") ) );
            n.setAttribute( "midname", Util.null2str( reply.getString("midname") ) );
            n.setAttribute( "lastname", Util.null2str( reply.getString("lastname") ) );
            
            dbx.addMyTextNode( doc, s, "grade", Util.null2str( reply.getString("grade") ));
            dbx.addMyTextNode( doc, s, "accesscode", Util.null2str( reply.getString("accesscode") ));
        }
    }
    
    /**
     * Collects every answer to question qid_ in this course and quiz, except access codes matching
     * the LIKE pattern '{i}-%'. qid_ must parse as an integer, and the type element must have a
     * text first child. A type of "mc" is passed to countQuestionAnswers. Any other type lists
     * each row's first token with its grade.
     */
    public void getQuestionAnswers( Document doc, String qid_ ) throws Exception  {
        Element q = dbx.getFirst(doc,"/course/quiz/question");
        Node type = dbx.getFirst(doc,"/course/quiz/question/type");

        String sq = " WHERE course=?  AND quizname=?  AND qid=? AND  accesscode NOT like '{i}-%'";
        
        ResultSet reply = select( sq,course,quizname,Integer.valueOf( qid_ ) );

        if( type.getFirstChild().getNodeValue().equals("mc") )
            countQuestionAnswers(doc, q, reply);
        else {
            String answer = null    ;

            Element qa = dbx.addMyNode( doc, q, "std-answers" );
            while( reply.next() ) {
                Element a = dbx.addMyNode( doc, qa, "std-answer" );
                StringTokenizer st = new StringTokenizer( Util.null2str( reply.getString("answer") ), "<|>", false );
                // An empty or null answer still yields an empty std-response, so every std-answer
                // has the same children.
                if( st.hasMoreTokens() ) {
                    answer = st.nextToken();
                    dbx.addMyTextNode( doc, a, "std-response", answer );
                } else {
                    dbx.addMyTextNode( doc, a, "std-response", "" );
                }
                int xgrade = reply.getInt("grade");

                dbx.addMyTextNode( doc, a, "grade",  Integer.toString( xgrade ));
            }
        }
    }

    public void reload() {}
    
    public void setIdentification() {
        quizname = getS( "quizname" );
        course = getS( "course" );
        accesscode = getS( "accesscode" );
    }

    public void sideEffectsUPDATE() throws Exception {
    }

    /**
     * Tries an insert first and falls back to update on any exception, for example when the row
     * already exists. qid is set before add so that whereValues can locate the row.
     */
    public void storeAnswers( String answer, String question ) throws Exception {
        this.qid = question;
        fields.put("qid", question );
        fields.put("answer",answer );
        try {
            add();
        } catch( Exception e ) {
            update();
        }
    }
    
    /**
     * Only updates, so no row is created for an answer that was never stored.
     */
    public void storeAnswersGrade( String grade, String question ) throws Exception {
        this.qid = question;
        fields.put("qid", question );
        fields.put("grade", grade );
        update();
    }
    
    /**
     * Updates the exam_grades row, and inserts one only when the update changed zero rows.
     */
    public void storeGrade( int grade ) throws Exception {
        String sq = "UPDATE exam_grades  SET  grade="+grade+" WHERE accesscode='"+accesscode+"' AND course='"+course+"' AND quizname='"+quizname+"'";
        int u = gs.db.update.updateData( sq  );
        
        if( u == 0 ) {
            sq = "INSERT INTO  exam_grades  (accesscode,course, quizname,grade ) VALUES (   '"+
                accesscode+"','"+course+"','"+quizname+"',"+grade+"   )";
            gs.db.update.updateData( sq );
        }
    }
    
    public String updateSQL() throws Exception {
        // The placeholder order course, quizname, accesscode, qid must match the array that
        // whereValues returns.
        String sq = " course=?  AND quizname=?  AND accesscode=? AND qid=?";
        return updateSQL( sq );
    }

    public Object[] whereValues() {
        return new Object[] { course, quizname, accesscode, Integer.valueOf( qid ) };
    }
}
