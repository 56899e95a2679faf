package gs.admin;

import gs.db.course;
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

/**
 * Manages course records.
 */
public class courses extends HttpServlet {

	/**
	 * Adds a course or updates its information.
	 * @param request The parsed request from the client.
	 * @param response The service object for servicing the client's request
	 * @exception IOException if the response cannot be sent.
	 * @exception ServletException if the servlet cannot be served for some
	 * reason.
	**/
	public void doPost (HttpServletRequest request,
		HttpServletResponse response) throws IOException, ServletException {

		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/html");
		ServletOutputStream out = response.getOutputStream();

		
		// Get the basic parameters
		out.println(Html.header("Course Addition"));
		String comm = request.getParameter("comm");
		String reference = request.getParameter("reference");
		String code = request.getParameter("code");
		String term = request.getParameter("term");
		String year = request.getParameter("year");
		
		// All four key fields must be non-empty. Otherwise only the error heading is written and
		// nothing is stored or rendered.
		if (reference.equals("") || code.equals("") || term.equals("") || year.equals("")) {
			out.println("<h2>ERROR: Please enter in all the fields in red!</h2>");
		}
		else {

			String title = request.getParameter("title");
			String days = request.getParameter("days");
			String times = request.getParameter("times");
			String room = request.getParameter("room");
			String grading = request.getParameter("grading");
			String url = request.getParameter("url");
			String comments = request.getParameter("comments");

			course course = 
			  new course(reference, code, term, year, title, days, times, room, grading, 
			    url, comments);

			String sql;
			try {
				String fileName = request.getPathTranslated();
				Hashtable attrib = new Hashtable();
				// Only comm "new" inserts. Any other value takes the update path for the given
				// reference.
				if (comm.equals("new")) {
					sql = course.insertSQL();
					update.updateData(sql, course.values());
					attrib.put("message", "Course addition comleted successfully!");
				}
				else {
					sql = course.updateSQL();
					update.updateData(sql, course.setValues(reference));
					attrib.put("message", "Course information update comleted successfully!");
				}
				// The template at the request's translated path is rendered with the outcome
				// message.
				Parser.parseHtml(fileName, attrib, out);
			}
			catch (Exception e) {
				// Any failure in storing or rendering is reported inline, and the footer is still
				// written afterwards.
				out.println("<h2>ERROR: "+e.getMessage());
			}
			out.println(Html.footer());
		}
	}
	
	/**
	 * Responds to various GET commands to list, browse, add or delete course information
	 * @param request The parsed request from the client.
	 * @param response The service object for servicing the client's request
	 * @exception IOException if the response cannot be sent.
	 * @exception ServletException if the servlet cannot be served for some
	 * reason.
	**/
	public void doGet (HttpServletRequest request, HttpServletResponse response) 
	  throws IOException, ServletException {

		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/html");
		ServletOutputStream out = response.getOutputStream();

		out.println(Html.header("Course Records"));

		String comm = request.getParameter("comm");

		// An unrecognised command writes only the header and footer.
		if (comm.equals("list")) {
			listCourses(out, request.getPathTranslated(), false);
		}
		else if (comm.equals("listall")) {
			listCourses(out, request.getPathTranslated(), true);
		}
		else if (comm.equals("browse")) {
			browseCourse(out, request.getPathTranslated(),request.getParameter("course"));
		}
		else if (comm.equals("new")) {
			newCourse(out, request.getPathTranslated());
		}
		else if (comm.equals("delete")) {
			deleteCourse(out, request.getPathTranslated(),
			  request.getParameter("course"), request.getParameter("answer"));
		}

		out.println(Html.footer());
		out.close();
 	}
 	
 	/**
 	 * Lists the courses with the keys (reference, code, term and year) or all fields.
 	 * @param out the output stream to write the list (in HTML)
 	 * @see course
 	 */
 	void listCourses(ServletOutputStream out, String fileName, boolean all) throws IOException {
 		try {
 			Hashtable attrib = new Hashtable();
 			// params names the columns the record parser emits, and fields is what is requested
 			// from the table. With all set, every column is requested ("*") and params comes from
 			// getFieldNames.
 			String params = "reference,code,term,year";
			String fields = params;
			course c = new course();
 			if( all ) {
				params = c.getFieldNames();
				fields = "*";
			}
 			ResultSet rs = c.records(fields, "", "code,year");
 			
 			Parser.parseHtml(fileName, attrib, out, new RecordParser(rs, params));
			out.println("<p>testing...");
 		}
 		catch (Exception e) {
			out.println("<h2>ERROR: "+e.getMessage()+"</h2>");
 		}
 	}
 	
 	/**
 	 * Browses the detailed information about the course specified.
 	 * @param out the output stream to write the details
 	 * @param courseref the reference number of the course 
 	 * @see course
 	 */
 	void browseCourse(ServletOutputStream out, String fileName, 
 	  String courseref) 
 	  throws IOException {
		
 		try {
	 		// The template is filled with the stored fields of the given course reference.
	 		Parser.parseHtml(fileName, course.getFields(courseref), out);
 		}
 		catch (Exception e) {
			out.println("<h2>ERROR:"+e.getMessage()+"</h2>");
		}
 	}
 	
 	/**
 	 * Returns an HTML form for new entry of course data.
 	 * @param out the output stream to write to
 	 * @see course
 	 */
 	void newCourse(ServletOutputStream out, String fileName) throws IOException {
		try {
	 		// Empty field values make the form start blank.
	 		Parser.parseHtml(fileName, course.getEmptyFields(), out);
  		}
 		catch (Exception e) {
			out.println("<h2>ERROR:"+e.getMessage()+"</h2>");
		}
 	}
 	
 	/**
 	 * Deletes information about the course specified by the course reference.
 	 * @param out the output stream to write to
 	 * @param courseref the course reference number
 	 * @param answer the user's confirmation that the record should be deleted
 	 * @see course
 	 */
  void deleteCourse(ServletOutputStream out, String fileName,
    String courseref, String answer) throws IOException {

		try {
			Hashtable attrib = new Hashtable();
			// Deletion takes two steps. With no answer, a confirmation page is rendered that
			// resubmits comm=delete and the course. Only the exact answer "YES" deletes. Any other
			// answer renders the template with no message and deletes nothing.
			if (answer == null) {
				StringBuffer message = new StringBuffer();
				message.append("Do you really want to delete the course <i>");
				// The reference is HTML-escaped both in the message text and in the value carried
				// back by the form.
				message.append(gAssignments.escapeHtml(courseref));
				message.append("</i>?");
				attrib.put("message", message.toString());
				attrib.put("actionurl", "message.html");
				attrib.put("comm", "delete");
				attrib.put("course", gAssignments.escapeHtml(courseref));
			}
			else if (answer.equals("YES")) {
				String sql = course.delete(courseref);
				update.updateData(sql, courseref);
				attrib.put("message", "Course information has been succesfully deleted!");
			}

			Parser.parseHtml(fileName, attrib, out);
		}
		catch (Exception e) {
			out.println("<h2>ERROR:"+e.getMessage()+"</h2>");
 		}

  }
}
