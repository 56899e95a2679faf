/*
 * Plain data holder for one user's login, password, name, access, contact and notes fields, all
 * public strings with no checks.
 */
package gs.object;

//Object user
public class aUser {
	public String login_name;
	public String gspwd;
	public String idnum;
	public String firstname;
	public String midname;
	public String lastname;	
	public String privilige;	
	public String ACL;
	public String email;
	public String dept;
	public String url;
	public String picurl;
	public String phone;
	public String room;	
	public String comments;
	
	public void aUser(){	
	}	
}
