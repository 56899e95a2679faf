package gs.db;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;

public abstract class database
{
  public Hashtable fields = new Hashtable();

  public String hasval;

  public static void closeAll()
  {
   query.closeAll();
  }

  public void closeDB() throws Exception
  {
   query.Close();
  }

  public String deleteSQL(String condition)
  {
   return (new StringBuffer("DELETE FROM ").append(getTableName()).
           append(" WHERE ").append(condition)).toString();
  }

  /**
   * returns stored string value for key, or default value if none exists
   **/
  public String get(String key, String def)
  {
   String rfield;
   try
   {
    // A value that is not a String fails the cast and is treated as missing.
    rfield = (String) fields.get(key);
   }
   catch(Exception e)
   {
    if (def.equals("'")) return "''"; else return "0";  //default value
   }
   if (rfield == null)
   {
    if (def.equals("'")) return "''"; else return "0";//default value
   }
   // The value is wrapped in def on both sides, so def "'" turns abc into 'abc'. A missing value
   // gives "''" for a quote def and "0" for any other def.
   return def + rfield + def;
  }

  public abstract String getFieldNames();

  /**
   * A ? for each field of getFieldNames(): values() gives them
   */
  public String getFieldValues()
  {
   // Each run of non-comma characters becomes one ?, so "a,b,c" gives "?,?,?".
   return getFieldNames().replaceAll("[^,]+", "?");
  }

  /**
   * Get the key value pairs
   */
  public Hashtable getFields()
  {
   return fields;
  }

  /**
   * returns stored string value for key, or "" if none exists
   */
  public String getS(String key)
  {
   String rfield;
   try
   {
    rfield = (String) fields.get(key);
   }
   catch(Exception e)
   {
    return ""; //default value
   }
   if (rfield == null) return ""; //default value
   return rfield;
  }

  /**
   * returns stored string value for key, or default value if none exists
   */
   //the difference between this method and the get method above this method
   // has single quotes as addon.
  public String getS(String key, String def)
  {
   String rfield;
   try
   {
    rfield = (String) fields.get(key);
   }
   catch(Exception e)
   {
    return def; //default value
   }
   if (rfield == null) return def; //default value
   return rfield;
  }

  /**
   * field=? for each field of getFieldNames(): values() gives them
   */
  public String getSetValues()
  {
   // "a,b,c" gives "a=?,b=?,c=?", one ? per name in getFieldNames() order.
   return getFieldNames().replace(",", "=?,") + "=?";
  }

  public abstract String getTableName();

  public boolean has(String key)
  {
   try
   {
    // hasval keeps the value last found, so it can be read after has() returns true. It keeps its
    // old value when the cast fails.
    hasval = (String) fields.get(key);
   }
   catch(Exception e)
   {
    return false;
   }
   if (hasval == null) return false;
   return true;
  }

  /**
   * Build an insert statement
   */
  public String insertSQL()
  {
   String sql = (new StringBuffer("INSERT INTO ").append(getTableName()).
                 append(" (").append(getFieldNames()).append(") ").
                 append("VALUES (").append(getFieldValues()).append(")")).
                toString();
   return sql;
  }

  /**
   * Convert the null to an empty string
   */
  public static String null2str(String l)
  {
   if (l==null) return "";
   return l;
  }

  public void openDB() throws Exception
  {
   query.Open();
  }

  /**
   * Wrapper to query.queryData
   */
  public static ResultSet query(String sql) throws Exception
  {
   return query.queryData(sql);
  }

  /**
   * Return the records
   */
  public ResultSet records(String fields,String where,String sortfield,Object... values) throws Exception
  {
    // Empty strings drop their clause, and empty fields means all columns. where must not include
    // WHERE itself. values bind its ?s in order.
    if (fields.equals("")) fields = "*";
    if (!where.equals("")) where = " WHERE " + where;
    if (!sortfield.equals("")) sortfield = " ORDER BY " + sortfield;
    String ex_query = (new StringBuffer("SELECT ").append(fields).
                       append(" FROM ").append(getTableName()).append(where).
                       append(sortfield)).toString();
    ResultSet rs = null;
    try
    {
      rs = query.queryData(ex_query, values);
    }
    catch(Exception e)  {throw e;}
    return rs;
  }

  public ResultSet select(String where,Object... values) throws Exception
  {
   // where is appended unchanged, so it must carry its own WHERE keyword.
   String ex_query = (new StringBuffer("SELECT *  FROM ").append(getTableName()).
                      append(" ").append(where)).toString();
   return query.queryData(ex_query, values);
  }

  /**
   * The values for the ?s of getFieldValues() and getSetValues(), in their order:
   * by default the stored fields named by getFieldNames()
   */
  public Object[] values()
  {
   // Splitting on ", ?" accepts names written "a,b" or "a, b". Keys with no stored value give "".
   String[] names = getFieldNames().split(", ?");
   Object[] v = new Object[names.length];
   for (int i = 0; i < names.length; i++) v[i] = getS(names[i]);
   return v;
  }

  /**
   * The values for the ?s of updateSQL(where): those of getSetValues(), then the where clause's
   */
  public Object[] setValues(Object... where)
  {
   // SET values come first and WHERE values last, matching the ? order of updateSQL(where).
   Object[] set = values();
   Object[] all = Arrays.copyOf(set, set.length + where.length);
   System.arraycopy(where, 0, all, set.length, where.length);
   return all;
  }

  public void updateAllTables(String join) throws Exception
  {
   // Each table is updated by a separate statement. If one throws, the tables after it are not
   // updated.
   update.updateData((new StringBuffer("UPDATE courses ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE questions ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE surveys ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE answers ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE students ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE customizedgrades ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE assignments ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE grades ").append(join)).toString());
   update.updateData((new StringBuffer("UPDATE performances ").append(join)).toString());
  }

  public String updateFieldsSQL(String fieldvalues, String where)
  {
   // fieldvalues and where are used as given, with no ?s added.
   String sql=(new StringBuffer("UPDATE ").append(getTableName()).
               append(" SET ").append(fieldvalues).append(" WHERE ").
               append(where)).toString();
   return sql;
  }

  public String updateSQL(String where)
  {
   String sql = (new StringBuffer("UPDATE ").append(getTableName()).
                 append(" SET ").append(getSetValues()).append(" WHERE ").
                 append(where)).toString();
   return sql;
  }
}
