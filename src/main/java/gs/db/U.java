/*
 * Defines the numbered privilege levels 0 to 6 and turns a level back into its name by indexing an
 * array kept in the same order.
 */
package gs.db;

public class U
{
  public static Integer SUPER = 0;
  public static Integer SUPERVISOR = 1;
  public static Integer INSTRUCTOR = 2;
  public static Integer CO_INSTRUCTOR = 3;
  public static Integer TA = 4;
  public static Integer SYSTEM = 5;
  public static Integer BROWSER = 6;
  
  private static String[] prv = {"SUPER","SUPERVISOR",
      "INSTRUCTOR","CO_INSTRUCTOR","TA","SYSTEM","BROWSER"};
  
 U() {}
 
 public static String getPrivilige(int p)
 {
  return prv[p];
  }
 
}
