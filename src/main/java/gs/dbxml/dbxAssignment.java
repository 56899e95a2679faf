/*
 * Maps rows of the xassignments table, keyed by course, quiz name and qid, to XML documents with a
 * course root, a quiz element and assignment elements. The constructors either list all
 * assignments of a quiz, load a single one by key, or wrap a supplied field table. Each builds the
 * DOM through addNormalTextFields and addSubTree, from either a result set or the inherited
 * fields. Updates find the row by its old qid, and sideEffectsUPDATE moves the matching
 * exam_answers rows when the qid changes. delete removes both the assignment and its answers.
 */
package gs.dbxml;

import gs.db.update;
import gs.db.xdatabase;

import java.sql.ResultSet;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class dbxAssignment extends xdatabase {
    public String course, quizname, qid;
    public Document doc;
    static String tablename = "xassignments";
    static String all[] = { "course", "quizname", "qid", "qtitle", "category", "type",  "points", "qtext", "detail", "option" };
    /**
     * Matches all by index: qid and points are numeric (""), and every other column is quoted.
     */
    static String q[] = { "'", "'", "", "'", "'", "'",  "", "'", "'","'" };
    static String keys[] = {"course", "quizname", "qid" };
    static String normal[] = { "qtitle", "category", "type",  "points", "qtext" };
    static String critical[] = { "detail", "option" };
    
    public dbxAssignment()  {}

    /**
     * Lists every assignment of the quiz in one document, with the layouts for "assignment" added
     * to the root.
     */
    public dbxAssignment( String course,String quizname ) throws Exception {
    	
    	String qs="WHERE course='"+course+"' AND quizname='"+quizname+"'";
    	ResultSet rs=select(qs);
    	
		fields.put( "course", course );
		fields.put( "quizname", quizname );
		// A qid of "-1" lets setIdentification pass its non-empty check when no single assignment
		// is meant.
		fields.put( "qid", "-1" );		
		setIdentification();
		
	    Document doc_ = dbx.giveMeEmptyDocument();
        Element r = dbx.makeMeRoot( doc_,"course" );
        dbx.addMyTextNode( doc_,r,"coursename", this.course);

        Element quizelem = dbx.addMyNode( doc_, r, "quiz" );
        dbx.addMyTextNode( doc_, quizelem, "quizname", this.quizname );

        
        while(rs.next()) {
            Element q = dbx.addMyNode( doc_, quizelem, "assignment" );
            String qid_ = Integer.toString( rs.getInt("qid"));
            dbx.addMyTextNode( doc_,q,"qid",  qid_ );
            addNormalTextFields( doc_, q, rs );
            addSubTree( doc_, q, rs );
        }
        
        addLayouts( doc_,r, course, "assignment" );
        doc = doc_;
    }

    
    
    /**
     * course and quizname are set as members because generateDocument reads them directly, while
     * it takes qid from fields through getS.
     */
    public dbxAssignment( String course, String quizname, String qid ) throws Exception {
        ResultSet rs = select( "WHERE  course='"+course+"' AND quizname='"+quizname+"' AND qid="+qid ); 

        this.course = course;
        this.quizname = quizname;
        this.qid = qid;
        fillFields( rs );
        generateDocument();
    }

    /**
     * The given table becomes the fields object itself, and setIdentification throws if any key is
     * empty.
     */
    public dbxAssignment( Hashtable h ) throws Exception  {
        fields = h;
        setIdentification();
        generateDocument();

    }

    public void convert2DB() throws Exception {
        Element r = doc.getDocumentElement();
        course = dbx.getVal( r, "/course/coursename" );
        fields.put( "course", course );   
    }
   
    /**
     * This has a return type, so it is an ordinary method, not a constructor. It prepares a blank
     * assignment with qid "-1" and points "0" and returns its document.
     */
    public Document dbxAssignment(String course,String quizname) throws Exception {        
        
        fields.put( "course", course );
        fields.put( "quizname", quizname );
        fields.put( "qid", "-1" );
        fields.put( "points", "0" );
        setIdentification();
        return generateDocument();
    }

    /**
     * Appends one assignment element per row, ordered by qid, to a quiz element of an existing
     * document and returns that document. Identification is not set here.
     */
    public Document dbxAssignments( Element quiz, String co, String qn ) throws Exception  {
        fields.put( "course", co );
        fields.put( "quizname", qn );
        ResultSet rs = select( "WHERE course='"+co+"' AND quizname='"+qn+"' ORDER BY qid" );
        Document doc_ = quiz.getOwnerDocument();
        while( rs.next() ) {
            Element q = dbx.addMyNode( doc_, quiz, "assignment" );
            dbx.addMyTextNode( doc_,q,"qid",   Integer.toString( rs.getInt("qid")));
            addNormalTextFields( doc_, q, rs );
            addSubTree( doc_, q, rs );
        }
        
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
            allfields = allfields+","+all[i];
    }

    public static void delete( String co, String qn, String qid ) throws Exception {
        String sq = " course='"+co+"' AND quizname='"+qn+"' AND qid="+qid;
        gs.db.update.updateData( "DELETE FROM "+tablename+" WHERE "+sq );
        gs.db.update.updateData( "DELETE FROM exam_answers WHERE "+sq );
    }

    /**
     * Builds a document for the single assignment held in fields and keeps it in doc.
     */
    public Document generateDocument() throws Exception {
        Document doc_ = dbx.giveMeEmptyDocument();
        Element r = dbx.makeMeRoot( doc_,"course" );
        dbx.addMyTextNode( doc_,r,"coursename", course);

        Element quizelem = dbx.addMyNode( doc_, r, "quiz" );
        dbx.addMyTextNode( doc_, quizelem, "quizname", quizname );

        Element q = dbx.addMyNode( doc_, quizelem, "assignment" );
        dbx.addMyTextNode( doc_,q,"qid",  getS( "qid") );
        addNormalTextFields( doc_, q );
        addSubTree( doc_, q );
        addLayouts( doc_, r, course, "assignment" );
        doc = doc_;
        return doc;
    }

    /**
     * Returns the highest qid in the quiz plus one, or "0" if the quiz has none. Example: highest
     * 4 gives "5".
     */
    public String nextQid() throws Exception {
        ResultSet rs = records( "qid", "course='"+getS("course")+"' AND quizname='"+getS("quizname")+"'", "qid DESC " );
        if( rs.next() )
                return Integer.toString( 1 + rs.getInt("qid") );
        return "0";
    }

    public void reload() throws Exception {
        ResultSet rs = select( "WHERE  course='"+course+"' AND quizname='"+quizname+"' AND qid="+qid );
        fillFields( rs );
    }

    public void setIdentification() throws Exception {
        quizname = getS("quizname");
        course = getS("course");
        qid = getS( "qid" );
        if( quizname.equals("") || course.equals("") || qid.equals("") )
            throw new Exception( "Key fields are empty!" );
    }

    /**
     * getS falls back to qid when no oldqid is present, so answers move only on a real renumber.
     * Example: oldqid 3 and qid 7 move the answers from question 3 to question 7.
     */
    public void sideEffectsUPDATE() throws Exception {
        String oldqid = getS( "oldqid", qid );
        if( !oldqid.equals(qid) ) {
            String sq1 = " SET qid="+qid+" WHERE course='"+course+"' AND quizname='"+quizname+"' AND qid="+oldqid;
            gs.db.update.updateData( "UPDATE  exam_answers "+sq1 );
            
        }
    }

    public String updateSQL() throws Exception {
        String sq = " course=? AND quizname=? AND qid=?";
        return updateSQL( sq );
    }

    /**
     * Uses oldqid so that an update still finds the row under its old number while qid is being
     * changed.
     */
    public Object[] whereValues() {
        return new Object[] { course, quizname, Integer.valueOf( getS( "oldqid", qid ) ) };
    }
}
