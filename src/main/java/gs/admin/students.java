/*
 * Serves the student administration pages. GET requests choose an action from the comm parameter:
 * list students, show one record in an edit form, show an empty form for a new student, or ask for
 * and then carry out a deletion. POST requests validate the submitted form and then insert or
 * update the record. Each page is the HTML template at the request's translated path, filled by
 * Parser from a Hashtable of values and wrapped between Html.header and Html.footer. A new student
 * is written to the student table and also added to the "students" group. A delete removes both
 * rows by SSN.
 */
package gs.admin;

import gs.db.groupusers;
import gs.db.student;
import gs.db.update;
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

public class students extends HttpServlet
{
  /**
   * Exact length that doPost requires of the assembled SSN; browseStudent uses it only as a lower
   * bound. The field is public, static and not final, so any code can change it.
   */
  static public int MIN_SSN_LENGTH = 9;
  static public int MIN_PASSWORD_LENGTH = 5;
  /**
   * Group that doPost adds every newly inserted student to.
   */
  private final String DEFAULT_USER_GROUP = "students";

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType("text/html");
    ServletOutputStream out = response.getOutputStream();
    out.println(Html.header("Student Addition"));
    String comm = request.getParameter("comm");
    // The SSN arrives as three form fields that are simply joined, e.g. "123" + "45" + "6789"
    // gives the nine characters "123456789"; no digit check is made.
    String ssn = request.getParameter("ssn1") + request.getParameter("ssn2") + request.getParameter("ssn3");
    String firstName = request.getParameter("firstname");
    String midName = request.getParameter("midname");
    String lastName = request.getParameter("lastname");
    String password = request.getParameter("gspwd");
    String confirmPassword = request.getParameter("confirmgspwd");
    // The middle name and the later optional fields are not checked. Each failed check writes one
    // error line and returns before the footer is written.
    if ((ssn.equals("")) || (firstName.equals("")) || (lastName.equals("")) || (password.equals("")) || (confirmPassword.equals("")))
    {
      out.println("<h2>ERROR: Please enter in all the fields in red!");
      return;
    }
    // The length must equal 9 exactly, so both 8 and 10 characters are rejected.
    if (ssn.length() != MIN_SSN_LENGTH)
    {
      out.println("<h2>ERROR: Social security number must be 9 digits long!");
      return;
    }
    // This comparison runs before the length check, so a mismatch is reported even when the
    // password is too short.
    if (!password.equals(confirmPassword))
    {
      out.println("<h2>ERROR: Passwords do not match!");
      return;
    }
    if (password.length() < MIN_PASSWORD_LENGTH)
    {
      out.println("<h2>ERROR: Password must be at least 5 characters long!");
      return;
    }
    String studentID = request.getParameter("student_id");
    String email = request.getParameter("email");
    String dept = request.getParameter("dept");
    String year = request.getParameter("year");
    String login = request.getParameter("login");
    // The address is not read from the form; the record always gets an empty string.
    String address = "";
    String url = request.getParameter("url");

    // These objects are built before the try block, so any exception from their constructors is
    // not caught by the handler below.
    student studentTable = new student (ssn,password,firstName,midName,lastName,studentID,email,dept,year,login,address,url);
    groupusers userGroupTable = new  groupusers(DEFAULT_USER_GROUP,ssn);
    try
    {
      String templateFileName = request.getPathTranslated();
      Hashtable hashtable = new Hashtable();
      // comm "new" inserts and any other value updates the row for this SSN. The insert writes the
      // student row first and the group row second in separate calls, so an exception from the
      // second is reported after the first has run.
      if (comm.equals("new"))
      {
        update.updateData(studentTable.insertSQL(), studentTable.values());
        update.updateData(userGroupTable.insertSQL(), userGroupTable.values());
        hashtable.put("message","Student addition comleted successfully!");
      }
      else
      {
        update.updateData(studentTable.updateSQL(), studentTable.setValues(ssn));
        hashtable.put("message","Student information update comleted successfully!");
      }
    // The same template path that received the post renders the result, with only the message key
    // set.
    Parser.parseHtml(templateFileName,hashtable,out);
    }
    catch (Exception ex)
    {
      // An exception from the database calls or the template becomes the page body, and the footer
      // still follows.
      out.println("<h2>ERROR: " + ex.getMessage());
    }
    out.println(Html.footer());
  }

  public void doGet (HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType("text/html");
    ServletOutputStream out = response.getOutputStream();
    out.println(Html.header("Student Records"));
    String comm = request.getParameter("comm");

    // A comm value that matches none of these branches yields a page with only the header and
    // footer.
    if (comm.equals("list"))
      listStudents(out, request.getPathTranslated(),false);
    else if (comm.equals("listall"))
      listStudents(out, request.getPathTranslated(),true);
    else if (comm.equals("browse"))
      browseStudent(out, request.getPathTranslated(), request.getParameter("user"));
    else if (comm.equals("new"))
      newStudent(out, request.getPathTranslated());
      else if (comm.equals("delete"))
      deleteStudent(out, request.getPathTranslated(), request.getParameter("user"),request.getParameter("answer"));
    out.println(Html.footer());
    out.close();
  }

  /**
   * Renders every student row into the template through a RecordParser. By default only the SSN
   * and name columns are shown. With listAll the query selects "*" and the headers come from the
   * table's field names, so header count matches the columns; "lastname" is passed as the third
   * argument of records.
   */
  void listStudents(ServletOutputStream out, String templateFileName, boolean listAll) throws IOException
  {
    try
    {
       Hashtable hashtable = new Hashtable();
       String fieldList = "ssn,firstname,midname,lastname";
       String headerList = fieldList;
       student studentTable = new student();
       if (listAll)
       {
         headerList = studentTable.getFieldNames();
         fieldList = "*";
       }
       ResultSet rs = studentTable.records (fieldList,"","lastname");
       Parser.parseHtml(templateFileName,hashtable,out, new RecordParser(rs,headerList));
       out.println("<p>testing...");
    }
    catch (Exception e)
    {
      out.println("<h2>" + "ERROR: " + e.getMessage() + "</h2>");
    }
   }

  void browseStudent(ServletOutputStream out, String templateFileName, String ssn)  throws IOException
  {
    // Only a minimum is checked here, so a longer value passes and its extra characters land in
    // the third part below. The value is escaped because it is echoed into the page.
    if (ssn.length() < MIN_SSN_LENGTH)
    {
      out.println("<h2>" + "ERROR:Illegal SSN '" + escapeHtml(ssn) + "'." + "</h2>");
      return;
    }
    Hashtable hTable;
    try
    {
      hTable = student.getFields(ssn);
      // Splits the SSN back into the form's three fields at offsets 3 and 5, e.g. "123456789"
      // gives "123", "45" and "6789", the reverse of the joining in doPost.
      hTable.put("ssn1",ssn.substring(0,3));
      hTable.put("ssn2",ssn.substring(3,5));
      hTable.put("ssn3",ssn.substring(5));
      Parser.parseHtml(templateFileName,hTable,out);
    }
    catch (Exception e)
    {
      out.println("<h2>" + "ERROR:" + e.getMessage() + "</h2>");
    }
  }

  void newStudent(ServletOutputStream out, String templateFileName) throws IOException
  {
    try
    {
      // Of the eight year keys only year5 holds "SELECTED", the HTML attribute that preselects an
      // option, so the template's option bound to year5 is chosen by default. comm "new" sends the
      // submitted form down the insert branch of doPost.
      Hashtable hTable = student.getEmptyFields();
      hTable.put("ssn1","");
      hTable.put("ssn2","");
      hTable.put("ssn3","");
      hTable.put("year0","");
      hTable.put("year1","");
      hTable.put("year2","");
      hTable.put("year3","");
      hTable.put("year4","");
      hTable.put("year5","SELECTED");
      hTable.put("year6","");
      hTable.put("year7","");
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
   * and user so the next request carries them back. With answer "YES", it deletes the student row
   * and then the group rows for that SSN. Any other answer renders the template with an empty
   * table and deletes nothing.
   */
  void deleteStudent(ServletOutputStream out, String templateFileName, String ssn, String answer) throws IOException
  {
    try
    {
      Hashtable hashtable = new Hashtable();
      if (answer == null)
      {
        /* no answer yet: ask for confirmation */
        hashtable.put("message","Do you really want to delete the student <i>" + escapeHtml(ssn) + "</i>?");
        hashtable.put("actionurl","message.html");
        hashtable.put("comm","delete");
        hashtable.put("user",escapeHtml(ssn));
      }
      else if (answer.equals("YES"))
      {
        // An empty group name is passed; both delete statements are run with the SSN as their only
        // value.
        groupusers userGroupTable = new groupusers("",ssn);
        update.updateData (student.delete(ssn), ssn);
        update.updateData (userGroupTable.deleteSQL(), ssn);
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
   * Replaces the five characters that are special in HTML text and attribute values with entities,
   * e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Other characters are copied unchanged, and null
   * returns null.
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
