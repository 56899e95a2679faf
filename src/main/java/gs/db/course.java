/*
 * Holds one row of the courses table and supplies the table-specific parts that the inherited
 * database methods turn into parameterised SQL. A row is built either from the eleven constructor
 * arguments into the public fields, or by the reference lookup into the inherited fields map.
 * values() reads the public fields in the order getFieldNames() lists them, so the placeholders
 * from insertSQL() and updateSQL() line up with it.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * This class holds one tuple course record and builds the SQL statements for it
 */
public class course extends database
{
  public String reference;
  public String code;
  public String term;
  public String year;
  public String title;
  public String days;
  public String times;
  public String room;
  public String grading;
  public String url;
  public String comments;

public course() {};

public course(String areference, String acode, String aterm, String ayear,
              String atitle, String adays, String atimes, String aroom,
              String agrading, String aurl, String acomments   )
{
 reference = areference;
 code = acode;
 term = aterm;
 year = ayear;
 title = atitle;
 days = adays;
 times = atimes;
 room = aroom;
 grading = agrading;
 url = aurl;
 comments = acomments;
}

/**
 * Fills only the fields map, from the first row whose reference matches ref, and throws when no
 * row matches.
 */
public course(String ref) throws Exception
{
 String sql = (new StringBuffer("SELECT * from ").append(getTableName()).
 append(" WHERE reference =?")).toString();
 try
 {
  ResultSet rs = query.queryData(sql, ref);
  if (rs.next()) 
  {
   fields.put("reference",rs.getString("reference"));
   fields.put("code",rs.getString("code"));
   fields.put("term",rs.getString("term"));
   fields.put("year",rs.getString("year"));
   fields.put("title",rs.getString("title"));
   fields.put("days",rs.getString("days"));
   fields.put("times",rs.getString("times"));
   fields.put("room",rs.getString("room"));
   fields.put("grading",rs.getString("grading"));
   fields.put("url",rs.getString("url"));
   fields.put("comments",rs.getString("comments"));
  }
  else throw new Exception("Course could not be found.");
 }
 catch (Exception e) {throw e;}
}

 public static Hashtable getEmptyFields() throws Exception
 {
  Hashtable ntable = new Hashtable();
  ntable.put("reference","");
  ntable.put("code","");
  ntable.put("term","");
  ntable.put("year","");
  ntable.put("title","");
  ntable.put("days","");
  ntable.put("times","");
  ntable.put("room","");
  ntable.put("grading","");
  ntable.put("url","");
  ntable.put("comments","");

  return ntable;
 }

 
 public String getTableName()
 {
  return "courses";
 }

 public String getFieldNames()
 {
  // This order must match values(), since one ? is made per name and the values fill them by
  // position.
  String fieldNames = "reference,code,term,year,title,days,times,room,grading,url,comments";
  return fieldNames;
 }

 public Object[] values()
 {
  return new Object[] {reference, code, term, year, title, days, times, room, grading, url, comments};
 }

 public String updateSQL()
 {
  // Eleven SET placeholders come before the reference one, so setValues(ref) gives twelve
  // parameters in that order.
  return updateSQL("reference=?");
 }

 public static String delete(String ref)
 {
  // An empty instance is enough here, since deleteSQL only needs the table name.
  course c = new course();
  return c.deleteSQL("reference=?");
 }

 public String deleteSQL()
 {
  return deleteSQL("reference=?");
 }

 public static Hashtable getFields(String id) throws Exception
 {
  course x = new course(id);
  return x.getFields();
 }

}
