/*
 * Maintains a question bank in the xqbank table, keyed only by qid across all courses, and copies
 * questions between the bank and quizzes through dbxQuestion. Course and quiz names are kept only
 * in fields and in the generated XML, never as row keys. Documents use a course root with a quiz
 * or questionbank element, and layouts are requested for "all" and "qb". As in the other tables,
 * updates locate a row through oldqid when one is present.
 */
package gs.dbxml;

import gs.db.update;
import gs.db.xdatabase;

import java.sql.ResultSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class dbxQB extends xdatabase {
    public String course, quizname, qid;
    public Document doc;
    static String tablename = "xqbank";
    static String all[] = {"qid", "category", "qset", "qtitle", "type", "points",
                              "qtext", "detail", "option"};
    /**
     * Matches all by index: qid and points are numeric (""), and every other column is quoted.
     */
    static String q[] = { "", "'", "'", "'", "'", "",  "'", "'" ,"'"};
    static String keys[] = { "qid" };
    static String normal[] = { "category", "qset", "qtitle", "type", "points",
                               "qtext", "detail", "option" };
    static String critical[] = { "detail", "option" };

    public dbxQB() {}

    /**
     * Lists every bank question, ordered by category and then title, under a questionbank element.
     */
    public dbxQB( String course ) throws Exception {

        ResultSet rs = select( " ORDER BY category,qtitle" );

        Document doc_ = dbx.giveMeEmptyDocument();
        Element r = dbx.makeMeRoot( doc_, "course" );
        Element quizelem = dbx.addMyNode( doc_, r, "questionbank" );

        while( rs.next() ) {
            Element q = dbx.addMyNode( doc_, quizelem, "question" );
            String qid_ = Integer.toString( rs.getInt("qid") );
            dbx.addMyTextNode( doc_, q, "qid", qid_ );     
            addNormalTextFields( doc_, q, rs );
            addSubTree( doc_, q, rs );                       
        }

        addLayouts( doc_, r, "all", "qb" );

        this.doc = doc_;
    }

    /**
     * course and quizname are put into fields after fillFields, so they appear in the document
     * built from the bank row.
     */
    public dbxQB( String course, String quizname, String qid ) throws Exception {
        ResultSet rs = select( "WHERE   qid=?", Integer.valueOf( qid ) );

        this.course = course;
        this.quizname = quizname;
        this.qid = qid;
        fillFields( rs );
        fields.put( "course", course );
        fields.put( "quizname", quizname );
        generateDocument();
    }

    public void convert2DB() throws Exception {}

    /**
     * Shares the quiz question's field table, gives it the next free bank qid and inserts it. The
     * return value is whatever document this object built last, not a document for the copy.
     */
    public Document copyFromQuiz( String course, String quizname,
                                      String qid ) throws Exception {
        dbxQuestion q = new dbxQuestion( course, quizname, qid );
        this.fields = q.fields;
        fields.put( "qid", nextQid() );
        add();
        return this.doc;
    }

    /**
     * Builds the document while fields still hold the bank qid, then inserts the same field table
     * as a new quiz question. Because q1 shares that table, this object's qid field also ends up
     * holding the new quiz qid.
     */
    public Document copyToQuiz( String course, String quizname,
                                String qid ) throws Exception {
        fields.put( "course", course );
        fields.put( "quizname", quizname );

        ResultSet rs = select( "WHERE   qid=?", Integer.valueOf( qid ) );

        fillFields( rs );
        this.doc = generateDocument();

        dbxQuestion q1 = new dbxQuestion();
        q1.fields = this.fields;
        q1.fields.put( "course", course );
        q1.fields.put( "quizname", quizname );
        q1.fields.put( "qid", q1.nextQid() );

        q1.add();
        return this.doc;
    }

    /**
     * A static method named like the class. It builds the full bank list and then adds coursename
     * and a quiz element with quizname to its root.
     */
    public static Document dbxQB( String course, String quizname ) throws
                                                                Exception {
        Document doc_ = new dbxQB( course ).doc;
        Element r = doc_.getDocumentElement();
        dbx.addMyTextNode( doc_, r, "coursename", course );

        Element quizelem = dbx.addMyNode( doc_, r, "quiz" );
        dbx.addMyTextNode( doc_, quizelem, "quizname", quizname );

        return doc_;
    }

    public void defineObject() {
        super.tablename = tablename;
        super.all = all;
        super.q = q;
        super.keys = keys;
        super.normal = normal;
        super.critical = critical;
        allfields = all[0];
        for( int i = 1; i < all.length; i++ )
            allfields = allfields + "," + all[i];
    }

    /**
     * Removes the bank row, passing qid as a bound integer.
     */
    public static void delete( String co, String qn, String qid ) throws
        Exception {
        String sq = " qid=?";
        gs.db.update.updateData( "DELETE FROM " + tablename + " WHERE " + sq, Integer.valueOf( qid ) );
    }

    public Document generateDocument() throws Exception {
        Document doc_ = dbx.giveMeEmptyDocument();
        Element r = dbx.makeMeRoot( doc_, "course" );
        dbx.addMyTextNode( doc_, r, "coursename", getS("course") );

        Element quizelem = dbx.addMyNode( doc_, r, "quiz" );
        dbx.addMyTextNode( doc_, quizelem, "quizname", getS("quizname") );

        Element q = dbx.addMyNode( doc_, quizelem, "question" );
        dbx.addMyTextNode( doc_, q, "qid", getS("qid") );

        addNormalTextFields( doc_, q );
        addSubTree( doc_, q );
        addLayouts( doc_, r, "all", "qb" );
        this.doc = doc_;
        return this.doc;
    }

    /**
     * Prepares a new question with the next free bank qid and points "0" and returns its document
     * without inserting a row.
     */
    public Document newQ( String course, String quizname ) throws Exception {
        this.course = course;
        this.quizname = quizname;

        fields.put( "course", course );
        fields.put( "quizname", quizname );
        fields.put( "points", "0" );
        this.qid = nextQid();
        fields.put( "qid", qid );
        setIdentification();
        return generateDocument();
    }

    /**
     * Searches the whole table: the highest qid plus one, or "0" when the bank is empty.
     */
    public String nextQid() throws Exception {
        ResultSet rs = records( "qid", "",
                                "qid DESC " );
        if( rs.next() )
            return Integer.toString( 1 + rs.getInt("qid") );
        return "0";
    }

    public void reload() throws Exception {
        ResultSet rs = select( "WHERE qid=?", Integer.valueOf( qid ) );
        fillFields( rs );
    }

    /**
     * Only qid is required here because it is the sole key.
     */
    public void setIdentification() throws Exception {
        qid = getS("qid");
        if( qid.equals("") )
            throw new Exception( "Key fields are empty!" );
    }

    public void sideEffectsUPDATE() throws Exception {
    }

    public String updateSQL() throws Exception {
        String sq = "  qid=?";
        return updateSQL( sq );
    }

    /**
     * Falls back to qid when there is no oldqid, so an ordinary update targets the current row.
     */
    public Object[] whereValues() {
        return new Object[] { Integer.valueOf( getS( "oldqid", qid ) ) };
    }
}
