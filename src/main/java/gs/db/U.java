package gs.db;

public class U
{
  public static int SUPER         = 0;
  public static int SUPERVISOR    = 1;
  public static int INSTRUCTOR    = 2;
  public static int CO_INSTRUCTOR = 3;
  public static int TA            = 4;
  public static int SYSTEM        = 5;
  public static int BROWSER       = 6;
  
  private static String[] prv = {"SUPER","SUPERVISOR",
      "INSTRUCTOR","CO_INSTRUCTOR","TA","SYSTEM","BROWSER"};
  
 U() {}
 
 public static String getPrivilige(int p)
 {
  return prv[p];
  }
 
}
