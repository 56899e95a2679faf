/*
 * Maps one row of the students table, keyed by ssn, onto a Java object built on the database base
 * class. A record is either built in memory from twelve column values, which values() returns in
 * the column order given by getFieldNames(), or loaded by ssn into the inherited fields table.
 * Static helpers load a row's fields, give the same twelve keys with empty values, or build the
 * delete statement keyed on ssn.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

public class student extends database{
    
    /**
     * Twelve column values, set by the full constructor and read by values(); the ssn constructor
     * does not set them.
     */
    public String ssn,     gspwd,     firstname,
                  midname,  lastname,   student_id,
                  email,    dept,       year,
                  login,  unixpwd, url;

    public student(){
    	super();    
    }

     public student(String ssn, String gspwd, String firstname, String midname, 
                    String lastname, String student_id, String email,
                    String dept, String year, String login, String unixpwd, String url){
		super();
     	this.ssn=ssn;        this.gspwd=gspwd;
     	this.firstname=firstname; this.midname=midname;
		this.lastname=lastname;   this.student_id=student_id;        
		this.email=email;  this.dept=dept;   this.year=year;
		this.login=login;  this.unixpwd=unixpwd; this.url=url;
    }
	
	/**
	 * Loads a row by ssn into the inherited fields table; only the first matching row is read, and
	 * no match throws "Student could not be found.".
	 */
	public student(String ssn) throws Exception {
        super();
		// The ssn is bound to the ? placeholder instead of being joined into the SQL text.
		String sql = "SELECT * from " + getTableName() +
					   " WHERE ssn " + "=?";
		try{
		  ResultSet r = query.queryData(sql, ssn);
		  if (r.next()){
		  	  fields.put("ssn",        r.getString("ssn"));
              fields.put("gspwd",      r.getString("gspwd"));
              fields.put("firstname",  r.getString("firstname"));
              fields.put("midname",    r.getString("midname"));
              fields.put("lastname",   r.getString("lastname"));
              fields.put("email",      r.getString("email"));
              fields.put("dept",       r.getString("dept"));
              fields.put("login",      r.getString("login"));
              fields.put("url",        r.getString("url"));
              fields.put("unixpwd",    r.getString("unixpwd"));
              fields.put("year",       r.getString("year"));
              fields.put("student_id",r.getString("student_id"));

		  }else {
			  throw new Exception("Student could not be found.");
		  }
		}catch(Exception e){
			// Rethrows unchanged, so query failures and the not-found case reach the caller alike.
			throw e;   
		}
   }  //end of constructor.

   public String getTableName(){
   	  return "students";
   }

   public String getFieldNames(){
   	 return "ssn,gspwd,firstname,midname,lastname,student_id,email,dept,year,"+
			"login,unixpwd,url";
   }

   /**
    * Order must match getFieldNames(), since the i-th value pairs with the i-th column name.
    */
   public Object[] values(){
	   return new Object[] {ssn, gspwd, firstname, midname, lastname, student_id,
			   email, dept, year, login, unixpwd, url};
   }

   public String updateSQL(){
	   // Keys the statement on ssn; its ? is left for whoever runs the statement to bind.
	   return updateSQL("ssn=?") ;
   }

   public static String delete(String ssn){
	   		  // An empty instance is built only to call deleteSQL; no database read happens here.
	   		  student t=new student();
	  return t.deleteSQL("ssn=?");
   }

   public String deleteSQL(){
	   return deleteSQL("ssn=?");
   }

   public static Hashtable getFields(String ssn) throws Exception {
          // Goes through the ssn constructor, so a missing ssn throws before any fields are
          // returned.
          student t=new student(ssn);
	      return t.getFields(); 
   }

   public static Hashtable getEmptyFields() throws Exception {
        Hashtable r=new Hashtable();
        // Same twelve keys that the ssn constructor fills, each mapped to an empty string.
        r.put("ssn","");
        r.put("gspwd","");
        r.put("firstname","");
        r.put("midname","");
        r.put("lastname","");
        r.put("email","");
        r.put("dept","");
        r.put("login","");
        r.put("url","");
        r.put("unixpwd","");
        r.put("year","");
        r.put("student_id","");

        return r;

   }
   

}
