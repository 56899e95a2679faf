/*
 * Reads and writes rows of the grades table for one course and turns a student's graded
 * assignments into an average kept in the performances table. An instance carries the keys course,
 * assignid and accesscode; the three-key constructor loads one row into the inherited fields table
 * and copies the keys back through setIdentification. The instructor flag, set by update or add,
 * decides whether secretcomment appears in the column and value strings built here. Across the
 * read methods, a gradetoolscomments value of "NONE" exposes tacomment and secretcomment, "TA"
 * only tacomment, and any other value neither. calculateAverage feeds studentPerformanceReadSet
 * and calculateAllaverages, which store averages by trying an UPDATE and inserting when it changed
 * zero rows.
 */
package gs.db;

import gs.util.Util;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

public class dbGrade extends database
{
    public String accesscode;
    public String assignid;
    public String course;
    /**
     * False until update(boolean) or add(boolean) sets it; while true, getFieldNames,
     * getFieldValues and getSetValues also carry secretcomment.
     */
    private boolean instructor = false;

    /**
     * Static so the static checkGradeID can name the table as well as instances through
     * getTableName.
     */
    static String tablename = "grades";

    public dbGrade() {
    }

    public dbGrade(String course) {
    	this.course = course;
    }
    
    public dbGrade(String course, String assignid) {
    	this.course = course;
    	this.assignid = assignid;
    }

    /**
     * Loads the single row matching all three keys into fields; assignid must parse as an int,
     * otherwise Integer.valueOf throws before the query runs. A missing row raises the
     * GradeNotFound exception, and every failure is printed and rethrown, so a constructed object
     * always holds a row.
     */
    public
   dbGrade(String accesscode, String assignid, String course)
	throws Exception
    {
	StringBuffer selectSql = new StringBuffer("SELECT * from ");
	selectSql.append(getTableName());
	selectSql.append(" WHERE accesscode=? AND assignid =? AND course=?");
	
  try {
    ResultSet rs = query.queryData(selectSql.toString(), accesscode, Integer.valueOf(assignid), course);
    if (rs.next()) {
      fields.put("accesscode",rs.getString("accesscode"));
      // Read with getInt and turned back into text, so a NULL column is stored as "0", following
      // JDBC's getInt rule.
      fields.put("assignid",Integer.toString(rs.getInt("assignid")));
      fields.put("course",rs.getString("course"));
      fields.put("grade",rs.getString("grade"));
      fields.put("egrade",rs.getString("egrade"));
      fields.put("partials",rs.getString("partials"));
      fields.put("comment",rs.getString("comment"));
      fields.put("tacomment",rs.getString("tacomment"));
      fields.put("secretcomment",rs.getString("secretcomment"));
      // Keeps the public key fields in step with the row just loaded, since updateSQL builds its
      // WHERE clause from them.
      setIdentification();
      return;
    }
    throw new Exception("GS:dbGrade:GradeNotFound: Grade could not be found.(dbGrade)");
  }
  catch (Exception e) {
  e.printStackTrace();
  throw e;
}
  }
  
   /**
    * Each cast expects the fields entry to be a String or absent; an absent entry leaves the key
    * null.
    */
   public void setIdentification() {
  	assignid = (String)fields.get("assignid");
		course = (String)fields.get("course");
		accesscode = (String)fields.get("accesscode");
  }
  
  /**
   * Throws rather than returning an empty table when no row matches, because the constructor does.
   */
  public static Hashtable getFields(String accesscode, 
																		String assignid, 
 																		String course) throws Exception {
    return new dbGrade(accesscode,assignid,course).getFields();			
  }
 
  /**
   * Holds every grade column except accesscode, each mapped to an empty string, for forms that
   * have no stored row yet.
   */
  public static Hashtable getEmptyFields() throws Exception {
    Hashtable fields=new Hashtable();
    fields.put("assignid","");
    fields.put("course","");
    fields.put("grade","");
    fields.put("egrade","");
    fields.put("partials","");
    fields.put("comment","");
    fields.put("tacomment","");
    fields.put("secretcomment","");
	 return fields;
  }
  
public String getTableName() {
  	return tablename;
  }

/**
 * Column order must match getFieldValues position by position.
 */
public String getFieldNames() {
  	if(instructor) return "accesscode,assignid,course,grade,egrade,partials,comment,tacomment,secretcomment";
  	else return "accesscode,assignid,course,grade,egrade,partials,comment,tacomment";
  }
  
  /**
   * assignid is written without quotes, the others in single quotes; for accesscode "s1", assignid
   * "3", course "c" the text starts 'ab'-style as 's1',3,'c',... A missing entry is appended as
   * the text null by StringBuffer.
   */
  public String getFieldValues() {
  	if(instructor) return new StringBuffer("'").append((String)fields.get("accesscode")).append("',")
											.append((String)fields.get("assignid")).append(",'")
											.append((String)fields.get("course")).append("','")
											.append((String)fields.get("grade")).append("','")
											.append((String)fields.get("egrade")).append("','")
											.append((String)fields.get("partials")).append("','")
											.append((String)fields.get("comment")).append("','")
											.append((String)fields.get("tacomment")).append("','")
											.append((String)fields.get("secretcomment")).append("'").toString();
		else return new StringBuffer("'").append((String)fields.get("accesscode")).append("',")
											.append((String)fields.get("assignid")).append(",'")
											.append((String)fields.get("course")).append("','")
											.append((String)fields.get("grade")).append("','")
											.append((String)fields.get("egrade")).append("','")
											.append((String)fields.get("partials")).append("','")
											.append((String)fields.get("comment")).append("','")
											.append((String)fields.get("tacomment")).append("'").toString();
  }
  
  /**
   * Same values and instructor rule as getFieldValues, written as column=value pairs for a SET
   * clause.
   */
  public  String getSetValues() {
  	if(instructor) return new StringBuffer("accesscode='").append((String)fields.get("accesscode")).append("',assignid=")
											.append((String)fields.get("assignid")).append(",course='")
											.append((String)fields.get("course")).append("',grade='")
											.append((String)fields.get("grade")).append("',egrade='")
											.append((String)fields.get("egrade")).append("',partials='")
											.append((String)fields.get("partials")).append("',comment='")
											.append((String)fields.get("comment")).append("',tacomment='")
											.append((String)fields.get("tacomment")).append("',secretcomment='")
											.append((String)fields.get("secretcomment")).append("'").toString();
		else return new StringBuffer("accesscode='").append((String)fields.get("accesscode")).append("',assignid=")
											.append((String)fields.get("assignid")).append(",course='")
											.append((String)fields.get("course")).append("',grade='")
											.append((String)fields.get("grade")).append("',egrade='")
											.append((String)fields.get("egrade")).append("',partials='")
											.append((String)fields.get("partials")).append("',comment='")
											.append((String)fields.get("comment")).append("',tacomment='")
											.append((String)fields.get("tacomment")).append("'").toString();
  }

  /**
   * Matches the row by all three key fields, so setIdentification or a constructor must have set
   * them first.
   */
  public String updateSQL() {
    StringBuffer clause = new StringBuffer();
    clause.append("assignid=");
    clause.append(assignid);
    clause.append(" AND course='");
	clause.append(course);
    clause.append("' AND accesscode='");
	clause.append(accesscode);
    clause.append("'");
    return updateSQL(clause.toString());
  }
  
  /**
   * The flag is set before updateSQL runs so the SET list reflects it; when no row matched, add
   * inserts instead, so the call acts as an upsert.
   */
  public void update(boolean i) throws Exception {
  	instructor = i;
  	int count = update.updateData(updateSQL());
  	if(count == 0) add(i);
  }


  /**
   * Removes every student's grade for one assignment in the course; the throwaway instance exists
   * only to reach deleteSQL.
   */
  public static void delete(String assignid, String course) throws Exception {
		dbGrade g = new dbGrade();
		update.updateData(g.deleteSQL("assignid=? AND course=?"), Integer.valueOf(assignid), course);
	}

	public void add(boolean i) throws Exception {
		instructor = i;
  	update.updateData(insertSQL());
  }

    /**
     * Uses this.course and the accesscode entry of f, and orders by assignid so fetchStudentGrade
     * can walk the rows in one forward pass.
     */
    public 
    ResultSet getStudentGrades(String gradetoolscomments, Hashtable f) 
	throws Exception
    {
	// The extra comment columns follow the same mode rule fetchStudentGrade uses when reading
	// them, so both calls must get the same mode.
	String S = "SELECT assignid,grade ,egrade ,partials ,comment ";
	if(gradetoolscomments.equals("NONE"))
	    S = S +",tacomment ,secretcomment\n";
	else
	    if(gradetoolscomments.equals("TA"))
		S = S +",tacomment \n";
	S = S + "from grades where course=? and accesscode=? ORDER BY  assignid ";
	return query.queryDataOpen(S, course, f.get("accesscode"));
    }

    /**
     * Merge step over the cursor from getStudentGrades: valid must be true only when RS sits on a
     * row, and the returned value is passed into the next call. With rows 1,3,5, asking for 2
     * moves past 1 to 3, finds no match and blanks f; asking for 3 next then fills f. Requests
     * must come in ascending assignid order, since the cursor never moves back.
     */
    public
    boolean fetchStudentGrade(ResultSet RS, String gradetoolscomments, Hashtable f,
	String assignid, boolean valid)
    throws Exception
    {
	String empty = "";
	int id = Integer.parseInt(assignid);
	while(valid && id > RS.getInt("assignid")) valid=RS.next();
	if(valid && id == RS.getInt("assignid")) {
	    f.put("grade",RS.getString("grade"));
	    f.put("egrade",RS.getString("egrade"));
	    f.put("partials",RS.getString("partials"));
	    f.put("comment",RS.getString("comment")); 
	    // Mode "NONE" copies both comment columns, "TA" blanks secretcomment, any other mode
	    // blanks both.
	    if(gradetoolscomments.equals("NONE")) {
	       	f.put("tacomment",RS.getString("tacomment"));  
		f.put("secretcomment",RS.getString("secretcomment"));
	    }
	    else if(gradetoolscomments.equals("TA")) {
		f.put("tacomment",RS.getString("tacomment"));  
		f.put("secretcomment",empty);
	    }
	    else {
		f.put("tacomment",empty);
		f.put("secretcomment",empty);
	    }
	}
	else {
  	    f.put("grade",empty);
  	    f.put("egrade",empty);
  	    f.put("partials",empty);
  	    f.put("comment",empty);
  	    f.put("tacomment",empty);
  	    f.put("secretcomment",empty);
	}
	return valid;
    }
	
    /**
     * Single-row form of fetchStudentGrade: looks up this.course, this.assignid and f's
     * accesscode, and fills f the same way.
     */
    public 
    void getStudentGrade(String gradetoolscomments, Hashtable f) 
	throws Exception
    {
	String S = "SELECT grade ,egrade ,partials ,comment ";
	if(gradetoolscomments.equals("NONE"))
	    S = S +",tacomment ,secretcomment\n";
	else
	    if(gradetoolscomments.equals("TA"))
	    S = S +",tacomment \n";
	S = S + "from grades where course=? and assignid=?"
            + " and accesscode=?";

	ResultSet RS = query.queryDataOpen(S, course, Integer.valueOf(assignid), f.get("accesscode"));
  	String empty = "";
  
	if(RS.next()) {
  	    f.put("grade",RS.getString("grade"));
  	    f.put("egrade",RS.getString("egrade"));
  	    f.put("partials",RS.getString("partials"));
  	    f.put("comment",RS.getString("comment"));

	    if(gradetoolscomments.equals("NONE")) {
	       	f.put("tacomment",RS.getString("tacomment"));  
		f.put("secretcomment",RS.getString("secretcomment"));
	    }
	    else
	    if(gradetoolscomments.equals("TA")) {
		f.put("tacomment",RS.getString("tacomment"));  
		f.put("secretcomment",empty);
	    }
	    else {
		f.put("tacomment",empty);
		f.put("secretcomment",empty);
	    }
	}
	else {
  	    f.put("grade",empty);
  	    f.put("egrade",empty);
  	    f.put("partials",empty);
  	    f.put("comment",empty);
  	    f.put("tacomment",empty);
  	    f.put("secretcomment",empty);
	}
    }

  /**
   * query.Open must be paired with closeAssignmentGrades. The join has no condition between the
   * two tables, so it yields one row per student in the course, each repeating the one
   * assignment's columns.
   */
  public
  ResultSet openAssignmentGrades()
  throws Exception 
  {
	query.Open();
	StringBuffer selectSql = new StringBuffer("SELECT  s.accesscode, s.firstname, s.midname, s.lastname, s.email, s.class, s.dept, \n");
	selectSql.append("a.url ,a.assignid ,a.grbase ,a.weight \nfrom assignments a , students s \nwhere a.course=?");
	selectSql.append("  and s.course=?");
	selectSql.append(" \n and a.assignid=?");
	return query.queryDataOpen(selectSql.toString(), course, course, Integer.valueOf(assignid));
  }

  public
  void closeAssignmentGrades()
  throws Exception
  {
  	query.Close();
  }
  
  public 
  String assignmentGradesFields()
  throws Exception 
  {
	// Names the columns of openAssignmentGrades in select order, without table prefixes.
	return " accesscode, firstname, midname, lastname, email, class, dept,url ,assignid ,grbase ,weight";
  }

    /**
     * Every assignment of the course, published or not, ordered by assignid.
     */
    public
    ResultSet assignments()
    throws Exception 
    {
      StringBuffer selectSql = new StringBuffer("SELECT  a.assignid,a.type, a.url ,a.commenturl  ,a.grbase ,a.weight, a.publish\n");
     	selectSql.append("from  assignments a \nwhere a.course='");
	    selectSql.append(course).append("' ORDER BY assignid ");
      return query.queryDataOpen(selectSql.toString());
    }

    public 
    String assignmentsFields()
    throws Exception 
    {
	return "assignid , type ,url,commenturl, grbase ,weight,publish";
    }

    /**
     * Only assignments that have a grade row for this student appear, since grades and assignments
     * are joined on assignid and course.
     */
    public 
    ResultSet studentGrades(String accesscode, String gradetoolscomments)
	throws Exception 
    {
	String S = "SELECT  g.accesscode,\na.assignid,a.type, a.url ,a.commenturl  ,a.grbase ,a.weight, a.publish,\ng.grade ,g.egrade ,g.partials ,g.comment ";
	if(gradetoolscomments.equals("NONE"))
	    S = S +",g.tacomment ,g.secretcomment\n";
	else
	    if(gradetoolscomments.equals("TA"))
		S = S +",g.tacomment \n";
	S = S + "from grades g, assignments a \n";
	S = S + "where a.course= g.course  and g.course=? ";
	S = S + "and g.accesscode=? and a.assignid=g.assignid ";
	return query.queryDataOpen(S, course, accesscode);
    }

    /**
     * Column list for studentGrades by the same mode rule; accesscode and publish are selected
     * there but not named here.
     */
    public 
    String studentGradesFields(String gradetoolscomments)
	throws Exception 
    {
      if(gradetoolscomments.equals("NONE"))
	    return "assignid , type ,url,commenturl, grbase ,weight,grade ,egrade ,partials ,comment ,tacomment ,secretcomment";
	else
	    if(gradetoolscomments.equals("TA"))
		return "assignid , type ,url,commenturl, grbase ,weight,grade ,egrade ,partials ,comment ,tacomment ";
	return "assignid , type ,url,commenturl, grbase ,weight,grade ,egrade ,partials ,comment ";
    }


    /**
     * Any failure, including a non-numeric assignid or a missing row, ends in the empty-string
     * result because the exception is swallowed.
     */
    public String getSecretComment(String accesscode, String assignid, String course) throws Exception 
  {
	 StringBuffer selectSql = new StringBuffer("SELECT secretcomment  from ");
	 selectSql.append(getTableName()).append(" WHERE accesscode=? AND assignid =? AND course=?");
	 try {
	     ResultSet rs = query.queryData(selectSql.toString(), accesscode, Integer.valueOf(assignid), course);
	     if (rs.next()) return rs.getString("secretcomment");
	 }
	 catch (Exception e) {
	 }
	 return "";
  }


/**********  GRADE CUSTOMIZATION ****************/

    public boolean 
    checkGradeCustomization()
    throws Exception
    {
	// True only when the course's row has grdtype exactly "customized"; no course row gives false.
	ResultSet RS1 = 
	      query.queryDataOpen("SELECT grdtype from courses where title='"+
				  course+"'");
	if (RS1.next() && RS1.getString("grdtype").equals("customized")) { 
	    return true; 
	}
	return false;
    }




    //return the list of custom grades defined for a course as options selected as a
    // part of a HTML select tag.

    public String 
    courseCustomizedGradesHtml()
    throws Exception
    {
	// Emits one option element per custom grade in ascending points, then a closing select tag;
	// the opening tag comes from the caller. Grades B=3 and A=4 give "<option> B<option>
	// A</select>".
	String S="";	
	ResultSet RS1 = 
	      query.queryDataOpen("SELECT  grade,points from customizedgrades where course='"+course+"' ORDER BY points");
	while(RS1.next()) {
	    S=S+"<option> "+RS1.getString("grade");
	}
	return S+"</select>";
    }


    //return the list of '(points, custom grade)' pairs defined for a course   

    public ResultSet
    getCustomizedGrades()
    throws Exception
    {
	return query.queryDataOpen("SELECT  grade,points from customizedgrades where course='"+course+"' ORDER BY points");
    }


    /**
     * Fills hashgrades with grade name to points and returns the highest points, or 0 when the
     * course has none. Points are parsed from text, so a non-numeric value throws. A blank grade
     * name is then mapped to 0.
     */
    public double
    getCustomizedGradePairs(String course, Hashtable hashgrades)
    throws Exception
    {
	    ResultSet RS1 = query.queryDataOpen("SELECT  grade,points from customizedgrades where course='"+course+"' ORDER BY points");
	    double maxscale=0;
	    while(RS1.next()) {
		Double dpoints = Double.valueOf(RS1.getString("points"));
		double points = dpoints.doubleValue();
		if(points >  maxscale) {
		    maxscale = points;
		}
		hashgrades.put(RS1.getString("grade"), dpoints);
	    }
	    hashgrades.put("", Double.valueOf("0"));
	    return maxscale;
    }

    /*This function Picks the custom grade which is
      the highest of the smaller grades */

      String 
	  selectMaxSmall(Hashtable hashgrades, double avg)
	  throws Exception
	  {
	      // Returns the grade with the largest points that is above zero and not above avg, or ""
	      // if none qualifies. With A=4, B=3, C=2 and avg 3.5 the result is B; the "" entry at 0
	      // can never win because the test needs more than zero. Equal points are resolved by
	      // Hashtable iteration order.
	      String grade="";
	      double max = 0;
	      Enumeration values = hashgrades.elements();
	      Enumeration keys = hashgrades.keys();
	      while(values.hasMoreElements()) {
		  String k = (String)keys.nextElement();
		  double d = ((Double)values.nextElement()).doubleValue();
		  if(d > max && d <= avg) {
		      max = d;
		      grade = k;
		  }
	      }  
	      return grade;
	  }
  
/**********  GRADE CUSTOMIZATION ****************/


    public
    String calculateAverage(String accesscode, Hashtable feedback)
    throws Exception 
    {
	// Set first so the table still says "unknown" if a later step throws.
	feedback.put("assigncount","unknown");
	// One row per assignment the student has a grade for, with the course's grading type and
	// extra-credit setting repeated on each row.
	ResultSet RS1 = 
            query.queryData("SELECT  c.grdtype, c.extracredits,a.type ,a.grbase ,a.weight, a.publish, \ng.grade ,g.egrade ,g.partials "+
			  "from grades g, assignments a, courses c  \n"+
			  "where c.title=a.course AND a.course=g.course AND g.course=? "+
			  "and g.accesscode=? and a.assignid=g.assignid ", course, accesscode);
	int count=0;
	double sum=0;
	// Numeric grades are scaled to a 100 base unless custom grades replace this with the top
	// custom points.
	double maxscale = 100.0;
	double grade=0;
	double grbase=0;
	double egrade=0;
	// W records that some counted row had a weight and W2 that some had none; a mix of both stops
	// the calculation with a NAP marker.
	boolean W=false;
	boolean W2=false;
	double w=0;
	double weightsum=0;
	boolean gradeNULL=false;
	boolean grbaseNULL=false;
	boolean weightNULL;
	boolean customgrades=false;
	boolean extracredits=false;
	String cgrade;

	Hashtable hashgrades = new Hashtable();


	while(RS1.next()) {
	    /* ignore not published assignments!*/
	    if(!RS1.getString("publish").equals("NO")) {
		// The course settings are the same on every row, so the custom scale is loaded once, at
		// the first published row.
		if(!customgrades && RS1.getString("grdtype").equals("customized")) {
		    customgrades=true;
		    /*Get all grades*/
		    maxscale = getCustomizedGradePairs(course, hashgrades);
		}
		if(!extracredits && RS1.getString("extracredits").equals("YES")) {
		    extracredits=true;
		}
		// In custom mode grade, grbase and egrade hold grade names, looked up as points; gradeNULL
		// is only set in the numeric branch, so custom rows are always counted.
		if(customgrades) {
		    // a grade the course's scale lacks counts as no grade: 0 points
		    grade= ((Double)(hashgrades.getOrDefault(RS1.getString("grade"), 0.0))).doubleValue();
		    grbase= ((Double)(hashgrades.getOrDefault(RS1.getString("grbase"), 0.0))).doubleValue();
		    if(extracredits)
			egrade= ((Double)(hashgrades.getOrDefault(RS1.getString("egrade"), 0.0))).doubleValue();
		}
		else {		    
		    // A grade that is NULL or not readable as a number marks the row as ungraded, so it is
		    // skipped below.
		    try {
		        grade = RS1.getDouble("grade");
			gradeNULL=RS1.wasNull();
		    }
		    catch (Exception e) {
			gradeNULL=true;
		    }
		    try {
			grbase = RS1.getDouble("grbase");
			grbaseNULL=RS1.wasNull();
		    }
		    catch (Exception e) {
			grbaseNULL=true;
		    }
		    // egrade stays 0 unless the course allows extra credit; an unreadable value also
		    // becomes 0.
		    if(extracredits) {
			try {
			    egrade = RS1.getDouble("egrade");
			}
			catch (Exception e) {
			    egrade=0;
			}
		    }
		}
		if(!gradeNULL) {
		    // A missing grade base defaults to 100, so the grade is read as a percentage.
		    if(grbaseNULL) grbase=100;
		    double points = grade+egrade;
		    try {
			w = RS1.getDouble("weight");
			weightNULL = RS1.wasNull();
		    }
		    catch (Exception e) {
			weightNULL=true;
		    }
		    // "NAP w" means an unweighted row came after a weighted one, "NAP W" the reverse.
		    if(weightNULL) {
			if(W) return "NAP w";
			W2=true;
		    }
		    else {
		    	if(W2) return "NAP W";
			W=true;
		    }
		    // A zero base would divide by zero, so the average becomes "NAP:/0" instead.
		    if(grbase == 0) return "NAP:/0";
		    // Scales to maxscale: grade 45 plus egrade 5 over grbase 50 with maxscale 100 gives
		    // 100; with weight 30 that becomes 30 and weightsum grows by 30.
		    grade = points*(maxscale/grbase);
		    if(W) {
			grade = grade*w/100.0;
			weightsum += w;
		    }
		    sum += grade;
		    count++;
		}
	    }
	}
	// Weighted rows are renormalised by the weights actually seen: 100 at weight 30 and 80 at
	// weight 20 give sum 46 and weightsum 50, so 92. Unweighted rows take the plain mean; with no
	// counted rows sum stays 0.
	if(count != 0) {
	    if(W) {
		sum *= 100.0/weightsum;
	    }
	    else {
	       sum /= count; 
	    }
	}

	// Maps the average back to a custom grade name. Grades A and B on a scale A=4, B=3 with base A
	// average 3.5 and yield B; if the pick is ABSENT or PRESENT, the average times 100, truncated,
	// is returned instead.
	if(customgrades) {
	    /* pick the custom grade which is
	       the highest of the smaller grades */
	    
	    cgrade = selectMaxSmall(hashgrades, sum);
	    if(cgrade.equals("ABSENT") || cgrade.equals("PRESENT")) {
		cgrade = Integer.toString((int)(sum*100));
	    }
	}
	else {
	    /*not custom grades*/
	    cgrade = Integer.toString((int)sum);
	}
	// Lets callers show whether the figure is weighted and how many assignments were counted.
	if(W)  feedback.put("WEIGHTED","YES");
	else  feedback.put("WEIGHTED","NO");
	feedback.put("assigncount",Integer.toString(count));
	return cgrade;
    }


    /**
     * Every stored grade for one assignment of the course, ordered by the grade column.
     */
    public 
    ResultSet allGrades(String assignid)
    throws Exception 
    {
	return
            query.queryData("SELECT  grade from grades  \n"+
			  "where course=? AND assignid=?  ORDER BY grade", course, Integer.valueOf(assignid)); 
    }


    public 
    ResultSet allAverages()
    throws Exception 
    {
	return
            query.queryData("SELECT  average from performances  \n"+
			  "where course='"+course+"' AND  average <> 'NAP%' ORDER BY average");
    }

    
    /**
     * Student names with their stored averages for the course, ordered by average.
     */
    public 
    ResultSet ranks()
    throws Exception 
    {
	return
            query.queryData("SELECT s.accesscode, s.firstname,s.midname,s.lastname, p.average from performances p,students s  \n"+
			  "where  p.course='"+course+"' AND s.accesscode=p.accesscode AND   p.average <> 'NAP%' ORDER BY p.average ");
    }


   /**
    * The average reported is the performance argument, not the stored column; NULL remarks become
    * "". With no performances row every entry, the average included, is "".
    */
   public
   void studentPerformance(String accesscode, Hashtable feedback, String performance)
   throws Exception
   {
	ResultSet RS1 = query.queryData("SELECT  finalgrade ,average ,remark ,taremark,secretremark "+
			  "from performances  \nwhere course=? "+
			  "and accesscode=? ", course, accesscode);
	if(RS1.next()) {
	    String finalgrade = RS1.getString("finalgrade");
	    String remark = RS1.getString("remark");
	    String taremark = RS1.getString("taremark");
	    String secretremark = RS1.getString("secretremark");
	    if(finalgrade==null) finalgrade = "";
	    if(remark==null) remark = "";
	    if(taremark==null) taremark = "";
	    if(secretremark==null) secretremark = "";
	    feedback.put("finalgrade",finalgrade);
	    feedback.put("average",performance);
	    feedback.put("remark",remark);
	    feedback.put("taremark",taremark);
	    feedback.put("secretremark",secretremark);
	}
	else {
	    feedback.put("finalgrade","");
	    feedback.put("average","");
	    feedback.put("remark","");
	    feedback.put("taremark","");
	    feedback.put("secretremark","");
	}
    }

    /**
     * The average is written only when write is "WRITEAVERAGE", and before the read, so a student
     * with no performances row gets one inserted and studentPerformance then reports the new
     * average instead of blanks.
     */
    public
    void studentPerformanceReadSet(String accesscode, Hashtable feedback, String write)
    throws Exception
    {
	String performance = calculateAverage(accesscode, feedback);

	/*update or insert new average first*/
	
	if(write.equals("WRITEAVERAGE") &&
	   update.updateData("UPDATE performances  SET average=? WHERE  accesscode=? and course=?",
			     performance, accesscode, course) == 0) 
	    update.updateData(" INSERT INTO performances  (accesscode,course,average) VALUES (?,?,?)",
			      accesscode, course, performance);

	studentPerformance(accesscode, feedback, performance);
    }

    /**
     * Recomputes and stores the average of each student in the course and returns how many
     * students were processed; one feedback table is reused, so it ends holding the last student's
     * entries.
     */
    public
    int calculateAllaverages()
    throws Exception {
	/* all students in the course*/	
	ResultSet students = query.queryDataOpen("SELECT accesscode from students  where course='"+course+"' ");
	String performance;
	String student;
	Hashtable feedback= new Hashtable();
	int count = 0;

	while(students.next()) {
	    count++;
	    student = students.getString("accesscode");
	    performance = calculateAverage(student, feedback);
	    /*update or insert new average*/
	    if(update.updateData("UPDATE performances  SET average='"+
			  performance+"' WHERE  accesscode='"+student+
			  "' and course='"+course+"'") == 0) 
		        update.updateData(" INSERT INTO performances  (accesscode,course,average) VALUES ('"+
					  student+"','"+course+"','"+performance+"')");
	}
	return count;
    }

    /**
     * Takes every value, course and accesscode included, from the fields table rather than the
     * instance fields. Only an instructor call writes secretremark; otherwise the stored one is
     * left as is, or left out when a row is inserted.
     */
    public
    void updatePerformance(boolean instructor)
    throws Exception {
	String average=(String)fields.get("average");
	String finalgrade=(String)fields.get("finalgrade");
	String secretremark=(String)fields.get("secretremark");
	String taremark=(String)fields.get("taremark");
	String remark=(String)fields.get("remark");
	String course=(String)fields.get("course");
	String accesscode=(String)fields.get("accesscode");

	if(instructor) {
	    if(update.updateData("UPDATE performances  SET average='"+average+
			  "', finalgrade='"+finalgrade+"', secretremark='"+secretremark+
			  "', taremark='"+taremark+"', remark='"+remark+
			  "'  WHERE  accesscode='"+accesscode+
			  "' and course='"+course+"'") == 0) 
	    update.updateData(" INSERT INTO performances  (accesscode,course,average,finalgrade,remark,taremark,secretremark) VALUES ('"+
					  accesscode+"','"+course+"','"+average+"','"+finalgrade+"','"+remark+"','"+taremark+"','"+secretremark+"')");
	}
	else {
	    if(update.updateData("UPDATE performances  SET average='"+average+
			  "', finalgrade='"+finalgrade+
			  "' ,taremark='"+taremark+
			  "' ,remark='"+remark+
			  "'  WHERE  accesscode='"+accesscode+
			  "' and course='"+course+"'") == 0) 
	    update.updateData(" INSERT INTO performances  (accesscode,course,average,finalgrade,remark,taremark) VALUES ('"+
					  accesscode+"','"+course+"','"+average+"','"+finalgrade+"','"+remark+"','"+taremark+"')");
	}
    }

/******************* TA FUNCTIONS ****************/
    public static String 
   checkGradeID(String grade)
    throws Exception 
    {
  	StringBuffer selectSql = new StringBuffer("SELECT assignid from ");
		selectSql.append(tablename).append(" WHERE grade ='");
		selectSql.append(grade).append("'");
		try {
			ResultSet rs = query.queryData(selectSql.toString());
			if (rs.next()) return rs.getString("assignid");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return null;
    }

    /**
     * Largest assignid among the course's grade rows, or 0 when there are none.
     */
    public int findMaxAI() throws Exception {
	int assignid;
	int max_assignid=0;
	ResultSet grades = records("assignid", "course='"+course+"'","");
	while(grades.next()) {
	    if((assignid=grades.getInt("assignid")) > max_assignid) {
		max_assignid=assignid;
	    }
	}
	return max_assignid;
    }

    /**
     * Returns the egrade entry of fields, or "" when it is absent.
     */
    public String gradingBase() {
					if(fields.get("egrade")!=null) 
					   return  (String)fields.get("egrade");
					
					return "";
				}

    //ta tools

    public
    ResultSet listGrades(boolean all) 
        throws Exception
    {
	// all selects every column; the column names then come from getFieldNames, which depends on
	// the instructor flag.
	String S="assignid,grade,comment,tacomment,secretcomment";
	if(all) S="*"; 
	return records(S,"course='"+course+"'","assignid");
    }

    public
    String listGradesFields(boolean all) 
        throws Exception
    {
	if(all)  return getFieldNames();
	return "assignid,grade,comment,tacomment,secretcomment";
    }
    
    /**
     * Filters by the course argument, not the course field; classListFields returns the same
     * column list.
     */
    public
    ResultSet classList(String course) 
        throws Exception
    {
	String S = "weight,egrade,lastname,email,tacomment,secretcomment";
	return records(S,"course='"+course+"'","lastname");
    }

    public 
    String classListFields(String course) 
        throws Exception
    {
	String S = "weight,egrade,lastname,email,tacomment,secretcomment";
	return S;
    }

    /**
     * Same pattern as classList with assignid, systemslogin and notes added;
     * classPasswordListFields names the same columns.
     */
    public 
    ResultSet classPasswordList(String course) 
                throws Exception 
    {
	String S = "assignid,weight,egrade,lastname,email,tacomment,systemslogin,notes";
	return records(S,"course='"+course+"'","lastname");
    }

    public 
    String classPasswordListFields(String course) 
                throws Exception         
    {
	String S = "assignid,weight,egrade,lastname,email,tacomment,systemslogin,notes";
	return S;
    }

    /**
     * lists needs at least three slots. A row with an empty systemslogin adds an HTML line to
     * lists[1], else an empty email adds one to lists[2], else the email plus a trailing comma
     * goes to lists[0]. Returns the course argument unchanged.
     */
    public
    String majordomoList(String course, String[] lists) 
        throws Exception
    {
	lists[0]="";
	lists[1]="";
	lists[2]="";
	String S = "weight,egrade,lastname,email,systemslogin";
	ResultSet RS = records(S,"course='"+course+"'","lastname");
	    while(RS.next()) {
		if(RS.getString("systemslogin").equals(""))
		    lists[1] += RS.getString("weight")+" "+
			RS.getString("egrade")+" "+
			RS.getString("lastname")+"<br>";
		else
		    if(RS.getString("email").equals(""))
			lists[2] += RS.getString("weight")+" "+
			    RS.getString("egrade")+" "+
			    RS.getString("lastname")+"<br>";
		    else
			lists[0] += RS.getString("email")+",";
	}
	return course;
    }

    public 
    String majordomoListFields(String course) 
           throws Exception         
    {
	String S = "assignid,weight,egrade,lastname,email,tacomment,systemslogin,notes";
	return S;
    }
    
   
    
			/**
			 * Builds one JavaScript statement per row, ordered by lastname, each appending a
			 * Recipient built from the row's text escaped by Util.escapeJs, such as recipient[n++]
			 * = new Recipient('w e l' ,'Grades','ta','sec','mail');. Statements accumulate in
			 * message, and errors are printed and rethrown.
			 */
			public
			String postOffice(String course) throws Exception 
			{
  			String S1 = "SELECT weight, egrade, lastname,email,tacomment,secretcomment  from ";
				S1 = S1 + tablename + " WHERE course = '"+course+"' ORDER BY lastname";
				String message = "";
  			try {
    				ResultSet RS = query.queryData(S1);	
				String secretcomment,tacomment,recipientline,setup;
				while(RS.next()) {
    					secretcomment = RS.getString("secretcomment");
    					tacomment = RS.getString("tacomment");
    					recipientline = RS.getString("weight") + " " + RS.getString("egrade")
                        + " " + RS.getString("lastname");
    					setup = message + "recipient[n++] = new Recipient('"+Util.escapeJs(recipientline)+"' ";
    					setup += ",'Grades'";
    					setup += ",'"+Util.escapeJs(tacomment)+"'";
    					setup += ",'"+Util.escapeJs(secretcomment)+"'";
    					message = setup + ",'" + Util.escapeJs(RS.getString("email")) + "');";
				}
      			return message;
  			}
  			catch (Exception e) {
    				e.printStackTrace();
    				throw e;
				}
			}

  /**
   * Counts answers per question in perms under a key of qid, "A" and answer, so qid 3 answer 2 is
   * "3A2". Counts are kept as text and added to any already present, so perms can carry counts
   * over from earlier calls.
   */
  public
  void surveyAnswers(Hashtable perms, String course, String surveyname)
  throws Exception
  {
    String qa;
    ResultSet RS = query.queryData("SELECT qid,answer FROM answers WHERE course=?"+
                                   " AND surveyname=?  ORDER BY qid ", course, surveyname);
    String c,old;
    while(RS.next()) {
    			qa=RS.getString("qid")+"A"+RS.getString("answer");
    			old = (String)perms.get(qa);
    			if(old==null) c="1";
    			else c= Integer.toString(Integer.parseInt(old)+1);
    			perms.put(qa,c);
    }   
  }
}
