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

public course(String ppl0, String ppl1, String ppl2, String ppl3,
              String ppl4, String ppl5, String ppl6, String ppl7,
              String ppl8, String ppl9, String ppl10   )
{
 reference = ppl0;
 code = ppl1;
 term = ppl2;
 year = ppl3;
 title = ppl4;
 days = ppl5;
 times = ppl6;
 room = ppl7;
 grading = ppl8;
 url = ppl9;
 comments = ppl10;
}

public course(String ref) throws Exception
{
 String qq = (new StringBuffer("SELECT * from ").append(getTableName()).
 append(" WHERE reference =?")).toString();
 try
 {
  ResultSet zz = query.queryData(qq, ref);
  if (zz.next()) 
  {
   fields.put("reference",zz.getString("reference"));
   fields.put("code",zz.getString("code"));
   fields.put("term",zz.getString("term"));
   fields.put("year",zz.getString("year"));
   fields.put("title",zz.getString("title"));
   fields.put("days",zz.getString("days"));
   fields.put("times",zz.getString("times"));
   fields.put("room",zz.getString("room"));
   fields.put("grading",zz.getString("grading"));
   fields.put("url",zz.getString("url"));
   fields.put("comments",zz.getString("comments"));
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
  String xxx = "reference,code,term,year,title,days,times,room,grading,url,comments";
  return xxx;
 }

 public String getFieldValues()
 {
  return "?,?,?,?,?,?,?,?,?,?,?";
 }

 public String getSetValues()
 {
  return "reference=?,code=?,term=?,year=?,title=?,days=?,times=?,room=?,grading=?,url=?,comments=?";
 }

 public Object[] values()
 {
  return new Object[] {reference, code, term, year, title, days, times, room, grading, url, comments};
 }

 public String updateSQL()
 {
  return updateSQL("reference=?");
 }

 public static String delete(String ref)
 {
  course xxx = new course();
  return xxx.deleteSQL("reference=?");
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
