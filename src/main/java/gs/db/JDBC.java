package gs.db;

/**
 * This object holds information which construct a JDBC connection object.
 */
public class JDBC 
{
  /**
   * Static and mutable, so a change is seen by every later reader.
   */
  public static String driver = "com.garnoria.sql.msql.MsqlDriver";
  public static String url    = "jdbc:msql://db.example:1114/try";
  public static String uid    = "hzMsavhzEBsrafhzOrashzOraihzAra"; 
  public static String pwd    = "";
  
 JDBC() {}
 
}
