package gs.db;

/**
 * Membership of a user in a group: one row (groupname, login) of groupusers.
 */
public class groupusers extends database{

   public String group, user;

   public groupusers(String group, String user){
       super();
       this.group=group;
       this.user=user;
   }

   public String getTableName(){
          return "groupusers";
   }

   public String getFieldNames(){
          return "groupname,login";
   }

   public Object[] values(){
          // Same order as getFieldNames: groupname, then login.
          return new Object[] {group, user};
   }

   /* an empty group removes the user from every group: the login is the one value, else values() */
   public String deleteSQL(){
          // group must not be null, or equals throws.
          if (group.equals("")) return deleteSQL("login=?");
          return deleteSQL("groupname=? AND login=?");
   }
}
