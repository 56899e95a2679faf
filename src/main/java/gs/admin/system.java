/*
 * Serves the administration pages for general user accounts, keyed by login name. GET requests
 * choose an action from the comm parameter: list, browse one record, show a new-user form, or ask
 * for and then perform a delete. POST requests validate the form and insert or update the user.
 * Output comes from the template at the request's translated path, filled by Parser from a
 * Hashtable and wrapped in Html.header and Html.footer. A new user also gets a row in the "users"
 * group, and a delete removes both the user row and its group rows.
 */
package gs.admin;

import gs.db.groupusers;
import gs.db.update;
import gs.db.user;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class system extends HttpServlet
{
  static public int MIN_LOGIN_NAME_LENGTH = 3;
  static public int MIN_PASSWORD_LENGTH = 5;
  /**
   * Group that doPost adds every newly inserted user to.
   */
  private final String DEFAULT_USER_GROUP = "users";

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType("text/html");
    ServletOutputStream out = response.getOutputStream();
    out.println(Html.header("User Addition"));
    String comm = request.getParameter("comm");
    String user = request.getParameter("user");
    String firstName = request.getParameter("firstname");
    String midName = request.getParameter("midname");
    String lastName = request.getParameter("lastname");
    String password = request.getParameter("gspwd");
    String confirmPassword = request.getParameter("confirmgspwd");
    // The middle name and the later fields are optional and unchecked. Each failed check prints
    // one error and returns before the footer is written.
    if ((user.equals("")) || (firstName.equals("")) || (lastName.equals("")) || (password.equals("")) || (confirmPassword.equals("")))
    {
      out.println("<h2>ERROR: Please enter in all the fields in red!");
      return;
    }
    // Both length limits in this method and in browseUser are read from the users servlet's static
    // fields, not this class's own, so changing users.MIN_LOGIN_NAME_LENGTH changes these checks
    // too. Three characters is the shortest name accepted, e.g. "abc" passes and "ab" fails.
    if (user.length() < users.MIN_LOGIN_NAME_LENGTH)
    {
      out.println("<h2>ERROR: Users' login names must be at least 3 digits long!");
      return;
    }
    // The match is checked before the length, so a mismatch is reported even for a short password.
    if (!password.equals(confirmPassword))
    {
      out.println("<h2>ERROR: Passwords do not match!");
      return;
    }
    if (password.length() < users.MIN_PASSWORD_LENGTH)
    {
      out.println("<h2>ERROR: Password must be at least 5 characters long!");
      return;
    }
    String email = request.getParameter("email");
    String dept = request.getParameter("dept");
    String login = request.getParameter("login");
    String url = request.getParameter("url");
    String picUrl = request.getParameter("picurl");
    String phone = request.getParameter("phone");
    String room = request.getParameter("room");

    // The user parameter is the record's key and also the group member name, while the separate
    // login parameter is passed to the record as its own value.
    user userTable = new user (user,password,firstName,midName,lastName,email,dept,login,url,picUrl,phone,room);
    groupusers userGroupTable = new  groupusers(DEFAULT_USER_GROUP,user);

    try
    {
      String templateFileName = request.getPathTranslated();
      Hashtable hashtable = new Hashtable();
      // comm "new" inserts the user row and then the group row in separate calls, so an exception
      // from the second is reported after the first has run. Any other comm value updates the
      // existing row for this login name.
      if (comm.equals("new"))
      {
        update.updateData(userTable.insertSQL(), userTable.values());
        update.updateData(userGroupTable.insertSQL(), userGroupTable.values());
        hashtable.put("message","User addition comleted successfully!");
      }
      else
      {
        update.updateData(userTable.updateSQL(), userTable.setValues(user));
        hashtable.put("message","User information update comleted successfully!");
      }
      Parser.parseHtml(templateFileName,hashtable,out);
    }
    catch (Exception ex)
    {
      // An exception from the database or the template becomes the page body, and the rule and
      // footer still follow.
      out.println("<h2>ERROR: " + ex.getMessage());
    }
    out.println("<HR>");
    out.println(Html.footer());
  }

  public void doGet (HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType("text/html");
    ServletOutputStream out = response.getOutputStream();
    out.println(Html.header("User Records"));
    String comm = request.getParameter("comm");

    // A comm value that matches no branch yields only the header and footer.
    if (comm.equals("list"))
      listUsers(out, request.getPathTranslated(), false);
    else if (comm.equals("listall"))
      listUsers(out, request.getPathTranslated(), true);
    else if (comm.equals("browse"))
      browseUser(out, request.getPathTranslated(), request.getParameter("user"));
    else if (comm.equals("new"))
      newUser(out, request.getPathTranslated());
    else if (comm.equals("delete"))
      deleteUser(out, request.getPathTranslated(), request.getParameter("user"),request.getParameter("answer"));
    out.println(Html.footer());
    out.close();
  }

  /**
   * Renders every user row through a RecordParser. By default it shows the login and name columns.
   * With listAll the query selects "*" and takes its headers from the table's field names so they
   * line up with the columns; "lastname" is passed as the third argument of records.
   */
  void listUsers(ServletOutputStream out, String templateFileName, boolean listAll) throws IOException
  {
    try
    {
       Hashtable hashtable = new Hashtable();
       String fieldList = "login,firstname,midname,lastname";
       String headerList = fieldList;
       user userTable = new user();
       if (listAll)
       {
         headerList = userTable.getFieldNames();
         fieldList = "*";
       }
       ResultSet rs = userTable.records (fieldList,"","lastname");
       Parser.parseHtml(templateFileName,hashtable,out, new RecordParser(rs,headerList));
       out.println("<p>testing...");
    }
    catch (Exception e)
    {
      out.println("<h2>" + "ERROR: " + e.getMessage() + "</h2>");
    }
  }

  void browseUser(ServletOutputStream out, String templateFileName, String loginName)  throws IOException
  {
    // Only a minimum is checked. The rejected name is escaped because it is echoed into the page.
    if (loginName.length() < users.MIN_LOGIN_NAME_LENGTH)
    {
      out.println("<h2>" + "ERROR:Illegal user login name '" + escapeHtml(loginName) + "'." + "</h2>");
      return;
    }
    try
    {
      // The record's fields go straight to the template; unlike the student page, no extra keys
      // are added.
      Parser.parseHtml(templateFileName, user.getFields(loginName), out);
    }
    catch (Exception e)
    {
      out.println("<h2>" + "ERROR:" + e.getMessage() + "</h2>");
    }
  }

  void newUser(ServletOutputStream out, String templateFileName) throws IOException
  {
    try
    {
      // Starts from the empty field set and adds only comm "new", so the submitted form takes the
      // insert branch of doPost.
      Hashtable hTable = user.getEmptyFields();
      hTable.put("comm","new");
      Parser.parseHtml(templateFileName, hTable, out);
    }
    catch (Exception e)
    {
      out.println("<h2>" + "ERROR:" + e.getMessage() + "</h2>");
    }
  }

  /**
   * Delete takes two requests. With no answer, it renders a confirmation and fills actionurl, comm
   * and user so the next request returns them. With answer "YES", it deletes the user row and then
   * the group rows for that name. Any other answer renders the template with an empty table and
   * deletes nothing.
   */
  void deleteUser(ServletOutputStream out, String templateFileName, String loginName, String answer) throws IOException
  {
    try
    {
      Hashtable hashtable = new Hashtable();
        if (answer == null)
        {
          /* no answer yet: ask for confirmation */
          hashtable.put("message","Do you really want to delete the user <i>" + escapeHtml(loginName) + "</i>?");
          hashtable.put("actionurl","message.html");
          hashtable.put("comm","delete");
          hashtable.put("user",escapeHtml(loginName));
        }
        else if (answer.equals("YES"))
        {
          // An empty group name is passed; both delete statements receive the login name as their
          // only value.
          groupusers userGroupTable = new groupusers("",loginName);
          update.updateData (user.delete(loginName), loginName);
          update.updateData (userGroupTable.deleteSQL(), loginName);
          hashtable.put("message","User information has been succesfully deleted!");
        }
        Parser.parseHtml(templateFileName,hashtable,out);
    }
    catch (Exception ex)
    {
      out.println("<h2>" + "ERROR:" + ex.getMessage() + "</h2>");
    }
  }

  /**
   * Replaces the five characters that are special in HTML text and attributes with entities, e.g.
   * O'Neil becomes O&#39;Neil. Other characters pass through unchanged, and null returns null.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
