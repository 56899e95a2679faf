/*
 * Serves a set of HTML pages for course services through one servlet. Both GET and POST go to
 * processInOut. It reads the user number, the command and the course, checks the user's
 * permission, and then calls one handler. Each handler fills a Hashtable with values for a
 * template, using gSystem.globalValues, the course and often a student record taken from
 * StudentCache. It then calls Parser.parseHtml, which writes the template named by the request's
 * translated path, sometimes with a file name appended, to the response. Any exception from a
 * handler is shown to the user as an error page by the dispatcher.
 */
package gs.admin;

import gs.cache.StudentCache;
import gs.conf.Configuration;
import gs.db.database;
import gs.dbxml.dbxStudent;
import gs.db.dbSurvey;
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

public class gServices extends HttpServlet{  
	 
	/**
	 * One instance for each servlet object, shared by every request it serves; the dispatcher uses
	 * it only for the permission check.
	 */
	public gSystem sys=new gSystem();
	
	/** Handles the HTTP <code>POST</code> method.
	* @param request servlet request
	* @param response servlet response
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response)
								throws java.io.IOException, ServletException {
		processInOut(request, response);
	}

	public void doGet (HttpServletRequest request, HttpServletResponse response)
							 throws java.io.IOException, ServletException {
		processInOut(request, response);
	}


	/**
	 * Routes one request. Commands in "comm" are tested first and the first matching branch wins.
	 * The "request" parameter (action) is tested only when no comm branch matched. Exact equals
	 * tests match fixed command words such as "EDIT", while indexOf tests match any label that
	 * contains the phrase, such as a button reading "Open Class List".
	 */
	public void processInOut(HttpServletRequest request,
								HttpServletResponse response)
								throws java.io.IOException, ServletException {
		// Status and content type are set before any output, so an error reported later by the
		// catch block is still sent with status 200.
		response.setStatus(response.SC_OK);
		response.setContentType("text/html");
		ServletOutputStream out = response.getOutputStream();
		// Some handlers render this path as it is, and others append a file name such as
		// "edit.html". The request's path therefore decides which template is used.
		String path = request.getPathTranslated();
		String unum=request.getParameter("unum");
		String comm=request.getParameter("comm");

		//no command given: nothing to do
		if(comm==null)return;
		String action=request.getParameter("request");
		// Defaulting to an empty string lets every action test below call equals or indexOf
		// without a null check.
		if(action==null) action="";

		try {

		    if(unum==null) throw  new Exception("State lost: Unknown cours or user!.");
		    // The System Services menu needs only the user number, so it is served before the
		    // course is resolved and before the permission check.
		    if(comm.indexOf("System Services")>=0){
			serviceMenu(out, unum, path);
			return;
		    }

		    String course = request.getParameter("course");
		    // Without a course parameter, the course key is built by joining coursename, term and
		    // year, for example "algebra" + "A" + "7" gives "algebraA7". A missing coursename
		    // stops the request with the state-lost message.
		    if(course==null) {
			String coursename = request.getParameter("coursename");
			if(coursename==null || unum==null){
			    throw new Exception("State lost: Unknown course or user!.");
			}
			String term = request.getParameter("term");
			String year = request.getParameter("year");
			course = coursename + term + year;
		    }

		    //check permission for the course
		    sys.accessPermission(unum, course ,"SERVICE:"+comm);
		    if (comm.indexOf("Password Assignment") >= 0)
			passwordAssignPage(out, unum, course, path);
		    else if(comm.equals("PREFERENCES"))
			systemSettings(out, unum, path, request);
		    else if (comm.indexOf("Preferences") >= 0)
			currentSettingsPage(out, unum, course, path);
		    else if (comm.equals("CHANGE"))
			passwordAssign(out, unum, course,
			       request.getParameter("accesscode"),
			       request.getParameter("systemslogin"),
			       request.getParameter("systemspwd"),
			       path);
		    else if (comm.indexOf("Majordomo Subscription") >= 0)
				majordomoPage(out, unum, course, path);
		    else if (comm.indexOf("Backup") >= 0)
				backupPage(out, unum, course, path);
		    else if (comm.equals("SHOW")){
				// The reload value is passed into the template unchanged; the add and update paths
				// pass "reload" instead.
				browseService(out, unum, course, path,
					request.getParameter("accesscode"), "don't reload");
		    }
		    else if (comm.equals("NEW"))
				newService(out, unum, course, path);
		    else if (comm.equals("SKIP"))
				skip(out, unum, course, path);
		    else if (comm.equals("INFO"))
				infoPage(out, unum, course, path);
		    else if (comm.equals("CANCEL"))
				out.println("<script language=JavaScript> history.go(-2);</script>");
		    else if (comm.equals("EDIT"))
				editServiceRecord(out, unum, course, path,
					request.getParameter("accesscode"));
		    else if (comm.equals("DELETE"))
				deleteService(out, unum, course, path,
					request.getParameter("accesscode"),
					request.getParameter("answer"));
		    else if (comm.equals("UPDATE"))
				updateService(out, unum, course,
					readServiceFields(request),
					path);
		    else if (comm.equals("ADD"))
				addService(out, unum, course,
					readServiceFields(request),
					path);
		    else if (comm.equals("BEFORELOGIN"))
				serviceMenu(out, unum, path);
		    else if(action.equals("ACCESS"))
				accessPage(out, unum, course, path,
					request.getParameter("lgn"),
					request.getParameter("pwd"));
		    else if (action.indexOf("Personal Info Access")>= 0)
				personalInfo(out, unum, course, path, "don't reload");
		    else if (action.indexOf("Personal Info Access")>= 0)
				personalInfo(out, unum, course, path, "don't reload");
		    else if (action.indexOf("Personal Record Update")>= 0)
				personalRecordUpdate(out, unum, course, path);
		    else if (action.equals("UPDATE"))
				serviceUpdate(out, unum, course,
					readServiceFields(request),
					path);
		    else if (action.indexOf("Course Grades Access") >= 0)
				showGrades(out, unum, course, path);
		    else if (action.indexOf("Password Change") >= 0)
				changePasswordPage(out, unum, course, path);
		    else if (action.indexOf("Post Office") >= 0)
				postOffice(out, unum, course, path);
		    else if (action.indexOf("Class List") >= 0)
			classList(out, unum, course, path);
		    else if (action.equals("CHANGE"))
			changePassword(out, unum, course,
				request.getParameter("gspwd"), path);
		    else if (action.indexOf("Course Survey") >= 0)
			surveyMenu(out, unum, course, path);
		    else if (action.equals("FILL SURVEY"))
			surveyPage(out, unum, course, path,
				request.getParameter("surveyname"));
		    else if (action.equals("SURVEYCOMPLETE"))
			storeSurvey(out, unum, course, path,
				request.getParameter("surveyname"),
				request.getParameter("survey"));
		} catch (Exception e) {
		    e.printStackTrace();
		    // Handler messages may already contain markup such as <h2>, which is passed through to
		    // the error page.
		    gSystem.error(out, e.getMessage());
		}
		// Reached after both a handled request and a reported error, so the stream is closed in
		// both cases.
		out.close();
	}



	/**
	 * Builds a student record from the service form. The five values checked below must be present
	 * and not empty; the other parameters are stored as they arrive. oldaccesscode carries the
	 * code the record had before editing, so that an update can be made even when the user changed
	 * accesscode in the form.
	 */
	public dbxStudent readServiceFields(HttpServletRequest request)
							throws Exception{
		dbxStudent student=new dbxStudent();

		String accesscode = request.getParameter("accesscode");
		String firstname = request.getParameter("firstname");
		String midname = request.getParameter("midname");
		String lastname = request.getParameter("lastname");
		String gspwd = request.getParameter("gspwd");
		String confirmgspwd = request.getParameter("confirmgspwd");

		// If any one of these fields is empty, nothing is stored and the message asks the user to
		// fill in the fields marked in red.
		if(accesscode.equals("") || firstname.equals("") ||
		    lastname.equals("") || gspwd.equals("")||
							confirmgspwd.equals("")){
			throw new Exception("Please enter in all the fields in red!");
		}

		student.fields.put("course",request.getParameter("course"));
		student.fields.put("idnum",request.getParameter("idnum"));
		student.fields.put("serviceid",request.getParameter("serviceid"));
		student.fields.put("class",request.getParameter("class"));
		student.fields.put("email",request.getParameter("email"));
		student.fields.put("dept",request.getParameter("dept"));
		student.fields.put("url",request.getParameter("url"));
		student.fields.put("picurl",request.getParameter("picurl"));

		student.fields.put("systemslogin",request.getParameter("systemslogin"));
		student.fields.put("systemspwd",request.getParameter("systemspwd"));
		student.fields.put("oldaccesscode",request.getParameter("oldaccesscode"));

		student.fields.put("accesscode",accesscode);
		student.fields.put("firstname",firstname);
		student.fields.put("midname",midname);
		student.fields.put("lastname",lastname);
		student.fields.put("gspwd",gspwd);
		// Called only after every field, gspwd included, is in the map.
		student.setIdentification();
		return student;
	}

	/**
	 * Global values go in first, and then the current configuration values are read into the same
	 * table for the preferences template.
	 */
	void currentSettingsPage(ServletOutputStream out, String unum,
			String course, String path) throws Exception, java.io.IOException {
		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);
		//get the current settings
		Configuration.readConfiguration(table);
		Parser.parseHtml(path,table,out);
	}


	void serviceMenu(ServletOutputStream out, String unum, String path)
		    throws  Exception, java.io.IOException{
		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);
		Parser.parseHtml(path,table,out);
	}

	/**
	 * With everything false, five fixed columns are read and the same list names them for
	 * RecordParser. With everything true, "*" selects all columns and getFieldNames supplies the
	 * matching names. In both cases there is no filter and rows are ordered by lastname.
	 */
	void listServices(ServletOutputStream out, String unum, String course,
			String path, boolean everything)
							throws  Exception, java.io.IOException{
		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);
		table.put("course",course);

		String names="accesscode,firstname,midname,lastname,url";
		String fields=names;
		dbxStudent student=new dbxStudent();
		if(everything){
			names=student.getFieldNames();
			fields="*";
		}
		ResultSet rs=student.records(fields, "", "lastname");

		Parser.parseHtml(path,table,out,new RecordParser(rs, names));
	}

	void infoPage(ServletOutputStream out, String unum,
			String course, String path)
			    throws Exception, java.io.IOException{

		Hashtable table = new Hashtable();
		table.put("course", course);
		gSystem.globalValues(table, unum);
	    Parser.parseHtml(path,table,out);
	}



	/**
	 * Shows one service record. The access code must have at least three characters, so "ab" is
	 * rejected before any lookup. Any failure in the lookup or the rendering is rethrown as one
	 * <h2> message that names the access code.
	 */
	void browseService(ServletOutputStream out,
			String unum, String course, String path,
			String accesscode, String reload)
						throws Exception, java.io.IOException{
		if(accesscode.length() < 3){
			throw new Exception("<h2>ERROR:Illegal service login name '" +
					accesscode + "'.</h2>");
		}

		Hashtable table;
		try{
			// The record is found by access code and course. Its field map becomes the template
			// table, with the global values, course and reload flag added.
			dbxStudent serv = StudentCache.get(accesscode, course);
			table = serv.getFields();
			gSystem.globalValues(table, unum);
			table.put("course", course);
			table.put("reload", reload);
			Parser.parseHtml(path,table,out);
		}
		catch(Exception e){
			throw new Exception("<h2>ERROR at browsing service " +
						accesscode + ": "+ e.getMessage()+"</h2>");
		}
	}

	void newService(ServletOutputStream out, String unum, String course,
		    String path) throws Exception, java.io.IOException{

		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);
		table.put("course",course);
		// Blank form for a new record; only the global values and the course are filled in.
		Parser.parseHtml(path+"new.html",table,out);
	}


	/**
	 * Fills edit.html with the stored record. The current code is also sent as oldaccesscode,
	 * which readServiceFields reads back when the edited form is submitted.
	 */
	void editServiceRecord(ServletOutputStream out, String unum, String course,
		    String path, String accesscode)
					throws Exception, java.io.IOException{

		dbxStudent student=StudentCache.get(accesscode, course);
		Hashtable table = student.getFields();

		gSystem.globalValues(table, unum);
		table.put("course",course);
		table.put("accesscode",accesscode);
		table.put("oldaccesscode",accesscode);

		Parser.parseHtml(path+"edit.html",table,out);
	}


	/**
	 * Deletion takes two requests. With no answer it shows confirm.html, which posts comm DELETE
	 * back to updatemessage.html. An answer of "YES" deletes the record and shows a success
	 * message. The access code is HTML-escaped before it is placed in the question or the hidden
	 * field.
	 */
	void deleteService(ServletOutputStream out, String unum, String course,
		    String path, String accesscode, String answer)
					throws Exception, java.io.IOException{
		Hashtable table = new Hashtable();
                gSystem.globalValues(table, unum);

		// no answer yet: ask for confirmation
		if(answer==null){
			path=path+"confirm.html";
			table.put("message","<br>Do you really want to delete the service <i>"+
				gAssignments.escapeHtml(accesscode)+
				"</i>?");
			table.put("actionurl","updatemessage.html");
			table.put("comm","DELETE");
			table.put("course",course);
			table.put("accesscode",gAssignments.escapeHtml(accesscode));
		}
		else if(answer.equals("YES")){
		    StudentCache.delete(accesscode, course);
		    table.put("message","Service information has been succesfully deleted!");
		}
		else if(answer.equals("NO")){
		    out.println("<script language=JavaScript> history.go(-2);</script>");
		}
		Parser.parseHtml(path,table,out);
	}


	/**
	 * Adds the record, then shows it from browse.html with the "reload" flag. Any error message
	 * containing "unique", such as a unique-key violation from the database, is replaced by a
	 * message saying the login id already exists.
	 */
	void addService(ServletOutputStream out, String unum, String course,
		    dbxStudent service,
		    String path) throws Exception, java.io.IOException{
		try{
			StudentCache.add(service);
			browseService(out, unum, course, path+"browse.html",
					service.accesscode, "reload");
		}
		catch(Exception e){
			String message=e.getMessage();
			if(message.indexOf("unique")>=0)
				message = new String("This service login id exists in the system. <br> Please try another one.");
			throw new Exception(message);
		}

	}

    /**
     * Same flow as addService but updates the record. On failure a page header is written before
     * the exception goes back to the dispatcher, so the error text follows that header.
     */
    void updateService(ServletOutputStream out, String unum, String course,
		dbxStudent service,
		String path) throws Exception, java.io.IOException{
	try{
	    Hashtable table = new Hashtable();
	    gSystem.globalValues(table, unum);
	    StudentCache.update(service);
	    browseService(out, unum, course, path+"browse.html",
				service.accesscode,"reload");
	}
	catch(Exception e){
	    out.println(Html.header("Service Records"));
	    String message=e.getMessage();
	    if(message.indexOf("unique") >= 0)
		message = new String("This service login id exists in the system. <br> Please try another one.");
	    throw new Exception(message);
	}
    }


    /**
     * Renders info.html with the global values and the course.
     */
    void skip(ServletOutputStream out, String unum, String course,
		String path) throws Exception, java.io.IOException{

	Hashtable table = new Hashtable();
	gSystem.globalValues(table, unum);
	table.put("course", course);

	Parser.parseHtml(path+"info.html",table,out);
    }


    /**
     * Checks a student login for the course. On success it shows serviceMenu.html, with global
     * values built from the user number that accessCheck returns rather than the request's number.
     * A failure whose message contains "GS:" shows denied.html with the user "unknown". Any other
     * exception goes back to the dispatcher.
     */
    void accessPage(ServletOutputStream out, String unum, String course,
			String path, String lgn, String pwd)
				throws Exception, java.io.IOException{

	Hashtable table = new Hashtable();
	String accessUnum;
	try{
		accessUnum=StudentCache.accessCheck(course,lgn,pwd,false);
		path=path+"serviceMenu.html";
	}
	catch(Exception e){
		if(e.getMessage().indexOf("GS:") >= 0){
			path=path+"denied.html";
			accessUnum="unknown";
		}
		else
			throw e;
	}
	gSystem.globalValues(table, accessUnum);
	table.put("course", course);
	Parser.parseHtml(path,table,out);
    }


    /**
     * Looks up the caller's own record by user number rather than by access code. It renders
     * browse.html and turns any failure into one <h2> message.
     */
    void personalInfo(ServletOutputStream out, String unum,
		    String course, String path, String reload)
				throws Exception, java.io.IOException{
	try{
		dbxStudent serv = StudentCache.getbyID(unum, course);
		Hashtable table = serv.getFields();

		gSystem.globalValues(table, unum);
		table.put("course",course);
		table.put("reload", reload);

		Parser.parseHtml(path+"browse.html",table,out);

	    }
	    catch(Exception e){
		throw new Exception("<h2>ERROR at browsing service " +
				    unum + e.getMessage()+"</h2>");
	    }
    }


    /**
     * Opens the caller's own record in edit.html. No oldaccesscode is set here, because
     * serviceUpdate copies it from the stored record.
     */
    void personalRecordUpdate(ServletOutputStream out, String unum,
			    String course, String path)
					throws Exception, java.io.IOException{
	dbxStudent student=StudentCache.getbyID(unum, course);
	Hashtable table = student.getFields();

	gSystem.globalValues(table, unum);
	table.put("course",course);

	Parser.parseHtml(path+"edit.html",table,out);
    }


    /**
     * Applies a user's edit of their own record. The stored accesscode and gspwd are written over
     * the submitted values, and oldaccesscode is set to the stored code, so this form cannot
     * change the login or the password. The stored record then takes the new field map and goes
     * through updateService.
     */
    void serviceUpdate(ServletOutputStream out, String unum, String course,
				dbxStudent newStudent,   String path)
					throws Exception, java.io.IOException{
	dbxStudent student= StudentCache.getbyID(unum, course);

	newStudent.fields.put("oldaccesscode",student.fields.get("accesscode"));
	newStudent.fields.put("accesscode",student.fields.get("accesscode"));
	newStudent.fields.put("gspwd",student.fields.get("gspwd"));
	student.fields=newStudent.fields;

	updateService(out, unum, course, student, path);
    }


    /**
     * Renders grades.html from the caller's own record.
     */
    void showGrades(ServletOutputStream out, String unum,
			String course, String path)
			    throws Exception, java.io.IOException{

	Hashtable table = StudentCache.getbyID(unum, course).getFields();
	gSystem.globalValues(table, unum);
	table.put("course",course);

	Parser.parseHtml(path+"grades.html",table,out);
    }


    void postOffice(ServletOutputStream out, String unum, String course,
			String path) throws Exception, java.io.IOException{

	Hashtable table = new Hashtable();
	gSystem.globalValues(table, unum);

	table.put("course", course);

	dbxStudent student=new dbxStudent();
	// The value returned by postOffice for this course goes to the template under "office".
	table.put("office", student.postOffice(course));
	Parser.parseHtml(path+"postOffice.html",table,out);
	}


    void backupPage(ServletOutputStream out, String unum,
			String course, String path)
				throws Exception, java.io.IOException{
		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);

		table.put("course", course);

		Parser.parseHtml(path,table,out);
	}



	/**
	 * majordomoList fills the three-element array. Element 0 goes to "emails", element 1 to
	 * "nologin" and element 2 to "noemail", so the template keys must keep this order.
	 */
	void majordomoPage(ServletOutputStream out, String unum, String course,
			String path) throws Exception, java.io.IOException{
		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);
		table.put("course", course);

		dbxStudent student=new dbxStudent();
		String[] array= new String[3];
		student.majordomoList(course, array);
		table.put("emails", array[0]);
		table.put("noemail", array[2]);
		table.put("nologin", array[1]);

		Parser.parseHtml(path,table,out);
	}


	/**
	 * Lists the class password rows for the course. The result set and the column names from
	 * classPasswordListFields are given together to RecordParser.
	 */
	void passwordAssignPage(ServletOutputStream out, String unum,
			String course, String path) throws Exception, java.io.IOException{

		Hashtable table = new Hashtable();
		gSystem.globalValues(table, unum);
		table.put("course", course);

		dbxStudent student=new dbxStudent();
		ResultSet rs=student.classPasswordList(course);
		String names=student.classPasswordListFields(course);
		Parser.parseHtml(path,table,out,new RecordParser(rs, names));
	}


	/**
	 * Changes the login and password for one access code. StudentCache.revert is then called with
	 * the same code and course, after the change. The template is rendered with an empty table.
	 */
	void passwordAssign(ServletOutputStream out, String unum,
			String course, String code, String login, String pwd,
			String path) throws Exception, java.io.IOException{
		Hashtable table = new Hashtable();
		dbxStudent student=new dbxStudent();
		student.changePassword(code, course, login, pwd);
		StudentCache.revert(code, course);
		Parser.parseHtml(path,table,out);
	}


    /**
     * Renders the class list. The caller's own fields come first, so a user with no record in the
     * course fails before the list is read.
     */
    void classList(ServletOutputStream out, String unum,
			String course, String path)
			    throws Exception, java.io.IOException{

	Hashtable table = StudentCache.getbyID(unum, course).getFields();
	gSystem.globalValues(table, unum);
	table.put("course",course);

	dbxStudent student=new dbxStudent();
	ResultSet rs=student.classList(course);
	String names=student.classListFields(course);
	Parser.parseHtml(path+"classList.html",table,out,new RecordParser(rs, names));
    }

	/**
	 * Renders password.html from the caller's own record.
	 */
	void changePasswordPage(ServletOutputStream out, String unum,
			String course, String path) throws Exception, java.io.IOException{
		Hashtable table = StudentCache.getbyID(unum, course).getFields();
		gSystem.globalValues(table, unum);
		table.put("course",course);

		Parser.parseHtml(path+"password.html",table,out);
	}

	/**
	 * Sets the new password, then calls setIdentification on the changed record before
	 * StudentCache.update stores it.
	 */
	void changePassword(ServletOutputStream out, String unum,
		String course, String gspassword,
		String path)throws  Exception, java.io.IOException{
		Hashtable table = new Hashtable();

		dbxStudent student=StudentCache.getbyID(unum, course);
		student.fields.put("gspwd",gspassword);

		student.setIdentification();
		StudentCache.update(student);

		gSystem.globalValues(table, unum);
                Parser.parseHtml(path,table,out);
	}

    /**
     * Lists each survey name for the course once. The single quotes in the course are doubled so
     * the name stays inside the SQL literal. No order is given.
     */
    void surveyMenu(ServletOutputStream out, String unum,
		    String course, String path)
			    throws Exception, java.io.IOException{

    	Hashtable table = new Hashtable();
        gSystem.globalValues(table, unum);
        table.put("course", course);

	database survey=new dbSurvey();
	// quotes in the course name are doubled for the SQL literal
	ResultSet rs=survey.records("DISTINCT surveyname", "course='"+course.replace("'", "''")+"'", "");
	String names="surveyname";
	Parser.parseHtml(path+"survey/surveyMenu.html",table,out,new RecordParser(rs, names));
    }

    /**
     * A null survey name stops the request with a message before the questions are read. The
     * questions and their column names are rendered through RecordParser.
     */
    void surveyPage(ServletOutputStream out, String unum,
		    String course, String path, String surveyname)
			    throws Exception, java.io.IOException{

    	Hashtable table = new Hashtable();
        gSystem.globalValues(table, unum);
        table.put("course", course);

	if(surveyname == null)
	    throw new Exception("Please select an existing " +
						" survey first!");

	table.put("surveyname", surveyname);

        dbSurvey survey=new dbSurvey();
        ResultSet rs=survey.surveyQuestions(course, surveyname);
        String names=survey.surveyQuestionsFields(course, surveyname);
        Parser.parseHtml(path,table,out,new RecordParser(rs, names));
    }


    /**
     * Survey answers are stored under the access number found for the caller's user number,
     * together with the course and survey name. The answers are the raw "survey" parameter.
     */
    void storeSurvey(ServletOutputStream out, String unum, String course,
		    String path, String surveyname, String input)
					throws Exception, java.io.IOException{
       	Hashtable table = new Hashtable();
        gSystem.globalValues(table, unum);

	String accesscode=StudentCache.findAccessNumber(unum);
	dbSurvey survey=new dbSurvey();
	survey.saveSurvey(accesscode, course, surveyname, input);
        Parser.parseHtml(path,table,out);
    }





    /**
     * Writes the configuration from the request parameters. Reaching this point still required a
     * course and a passed permission check in the dispatcher, although the course is not used
     * here.
     */
    void systemSettings(ServletOutputStream out, String unum,
	String path, HttpServletRequest request )
					throws Exception, java.io.IOException{
	Hashtable table = new Hashtable();
	gSystem.globalValues(table, unum);

	Configuration.setConfiguration(request);

	Parser.parseHtml(path,table,out);
    }



}
