/*
 * Maps one row of the users table, keyed by login, onto a Java object built on the database base
 * class. A record is either built in memory from twelve column values, which values() returns in
 * the column order given by getFieldNames(), or loaded by login into the inherited fields table.
 * Static helpers load a row's fields, give the same twelve keys with empty values, or build the
 * delete statement keyed on login, matching the pattern the student class uses for ssn.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

public class user extends database{

   /**
    * Twelve column values, set by the full constructor and read by values(); the login constructor
    * does not set them.
    */
   public String login,gspwd, firstname , midname,  lastname,  
                 email ,  dept ,  npaclogin,
                 url,   picurl, phone,room;

  // these are the fields; users of this class can instantiate and read them and alter them


  public user(){
    super();    
  }

  public user(String login, String gspwd, String firstname, String midname,  String lastname,  
                 String email ,  String dept ,  String npaclogin,
                 String url,   String picurl, String phone,String room){
       super();
       this.login=login;
       this.gspwd=gspwd;
       this.firstname=firstname;
       this.midname=midname;
       this.lastname=lastname;
       this.email=email;
       this.dept=dept;
       this.npaclogin=npaclogin;
       this.url=url;
       this.picurl=picurl;
       this.phone=phone;
       this.room=room;

  }

  /**
   * Loads a row by login into the inherited fields table, not into the public fields; only the
   * first matching row is read, and no match throws "User could not be found.".
   */
  public user(String login) throws Exception {
        super();
        // The login is bound to the ? placeholder instead of being joined into the SQL text.
        String sql = "SELECT * from " + getTableName() +
                               " WHERE login " + "=?";
        try{
          ResultSet r = query.queryData(sql, login);
		 
          if (r.next()){
             fields.put("login",        r.getString("login"));
             fields.put("gspwd",      r.getString("gspwd"));
             fields.put("firstname",  r.getString("firstname"));
             fields.put("midname",    r.getString("midname"));
             fields.put("lastname",   r.getString("lastname"));
             fields.put("email",      r.getString("email"));
             fields.put("dept",       r.getString("dept"));
             fields.put("npaclogin",      r.getString("npaclogin"));
             fields.put("url",        r.getString("url"));
             fields.put("picurl",    r.getString("picurl"));
             fields.put("phone",       r.getString("phone"));
             fields.put("room",r.getString("room"));

          }else {
                  throw new Exception("User could not be found.");
          }
        }catch(Exception e){
                // Rethrows unchanged, so query failures and the not-found case reach the caller
                // alike.
                throw e;
        }
   }  //end of constructor.


   public static Hashtable getFields(String login) throws Exception {
          // Goes through the login constructor, so an unknown login throws before any fields are
          // returned.
          user t=new user(login);
          return t.getFields();
   }

   public static Hashtable getEmptyFields() throws Exception {
        Hashtable r=new Hashtable();
        // Same twelve keys that the login constructor fills, each mapped to an empty string.
        r.put("login",""); r.put("gspwd","");
        r.put("firstname","");  r.put("midname","");
        r.put("lastname","");   r.put("email","");

        r.put("dept","");
        r.put("npaclogin","");
        r.put("url","");
        r.put("picurl","");
        r.put("phone","");
        r.put("room","");


        return r;
   }

  public String getTableName(){
          return "users";
  }

   public String getFieldNames(){
         return "login,gspwd,firstname,midname,lastname," +
                        "email,dept,npaclogin,"+
                        "url,picurl,phone,room";
   }

   public Object[] values(){
          // Order must match getFieldNames(), since the i-th value pairs with the i-th column
          // name; adding a column means changing both.
          return new Object[] {login, gspwd, firstname, midname, lastname, email, dept, npaclogin,
                               url, picurl, phone, room};
   }

   public String updateSQL(){
           // Keys the statement on login; its ? is left for whoever runs the statement to bind.
           return updateSQL("login=?") ;
   }

   public static String delete(String login){
                           // An empty instance is built only to call deleteSQL; no database read
                           // happens here.
                           user t=new user();
          return t.deleteSQL("login=?");
   }


   public String deleteSQL(){
           return deleteSQL("login=?");
   }




}
