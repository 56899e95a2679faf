/*
 * Serves the student-records pages of a grading system from a single servlet, where every GET or
 * POST goes through processInOut and is routed to one handler method. A request carrying comm
 * follows the staff path and must pass a permission check first, while one carrying request
 * follows the student self-service path and is logged before it runs. Most handlers fill a
 * Hashtable with global values and the course, then have Parser merge it into an HTML template
 * whose path comes from the request, sometimes with a RecordParser over a query result. Records
 * are read and written through StudentCache, and each successful add, update or password change is
 * followed by a call to an external htpasswd command.
 */
package gs.admin;

import gs.cache.CourseCache;
import gs.cache.StudentCache;
import gs.db.database;
import gs.dbxml.dbxStudent;
import gs.db.dbSurvey;
import gs.db.dbUser;
import gs.html.Html;
import gs.html.Parser;
import gs.html.RecordParser;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class gStudents extends HttpServlet
{
    /**
     * Shortest accepted accesscode, checked in readStudentFields and browseStudent: "a" is
     * rejected and "ab" passes.
     */
    public static int MIN_LOGIN_NAME_LENGTH = 2;
    /**
     * Shortest accepted password, checked in readStudentFields: "abcd" (4) is rejected and "abcde"
     * passes.
     */
    public static int MIN_PASSWORD_LENGTH = 5;
    /**
     * One gSystem per servlet instance, used here for accessPermission checks and for reading
     * DONTASKPWD.
     */
    public gSystem sys = new gSystem();

    public gStudents()
    {
    }

    /**
     * POST and GET take the same path, so a form may use either method.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        processInOut(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        processInOut(request, response);
    }

    /**
     * Reads the routing parameters, picks a handler from comm (staff) or request (student), and
     * renders any exception through gSystem.error so the user sees an error page instead of a
     * servlet failure.
     */
    public void processInOut(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("text/html");
        ServletOutputStream stream = response.getOutputStream();
        // unum identifies the current user and course names the course; both travel with every
        // request and are passed to each handler.
        String unum = request.getParameter("unum");
        String comm = request.getParameter("comm");
        String course = request.getParameter("course");
        String request_type = request.getParameter("request");
        // A bare link with neither comm nor request counts as a login entry: v1 and v2 supply unum
        // and course, and a missing one ends the request with an empty response.
        if(comm == null && request_type == null)
        {
            unum = request.getParameter("v1");
            course = request.getParameter("v2");
            if(unum == null || course == null)
            {
                return;
            }
            request_type = "LOGIN GRADING SYSTEM";
        }
        try
        {
            // When no course id came in, it is rebuilt by joining coursename, term and year with
            // no separator, so "X", "Y" and "Z" give "XYZ".
            if(course == null || unum == null)
            {
                String coursename = request.getParameter("coursename");
                if(coursename == null || unum == null)
                {
                    throw new Exception("State lost: Unknown course or user!.");
                }
                String term = request.getParameter("term");
                String year = request.getParameter("year");
                course = coursename + term + year;
            }
            if(comm != null)
            {
                // BEFORELOGIN is handled ahead of accessPermission, so it is the only comm value
                // that renders without that check.
                if(comm.equals("BEFORELOGIN"))
                {
                    System.out.print("<");
                    studentsMainPage(stream, unum, course, request.getPathTranslated());
                    System.out.print(">");
                    return;
                }
                // The permission key is the comm value with a prefix, e.g. comm LIST is checked as
                // "STUDENT_RECORDS:LIST". It runs before the dispatch below, so every other comm
                // is checked first.
                sys.accessPermission(unum, course, "STUDENT_RECORDS:" + comm);
                if(comm.equals("MAIN"))
                {
                    returnMainPage(stream, unum, course, request.getPathTranslated());
                } else
                if(comm.equals("LIST"))
                {
                    listStudents(stream, unum, course, request.getPathTranslated(), false);
                } else
                if(comm.equals("LISTALL"))
                {
                    listStudents(stream, unum, course, request.getPathTranslated(), true);
                } else
                if(comm.equals("SHOW"))
                {
                    String accesscode = request.getParameter("accesscode");
                    String reload = "don't reload";
                    browseStudent(stream, unum, course, request.getPathTranslated(), accesscode, reload);
                } else
                if(comm.equals("NEW"))
                {
                    newStudent(stream, unum, course, request.getPathTranslated());
                } else
                if(comm.equals("SKIP"))
                {
                    skip(stream, unum, course, request.getPathTranslated());
                } else
                if(comm.equals("INFO"))
                {
                    infoPage(stream, unum, course, request.getPathTranslated());
                } else
                if(comm.equals("CANCEL"))
                {
                    stream.println("<script language=JavaScript> history.go(-2);</script>");
                } else
                if(comm.equals("EDIT"))
                {
                    editStudentRecord(stream, unum, course, request.getPathTranslated(), request.getParameter("accesscode"));
                } else
                if(comm.equals("DELETE"))
                {
                    deleteStudent(stream, unum, course, request.getPathTranslated(), request.getParameter("accesscode"), request.getParameter("answer"));
                } else
                if(comm.equals("UPDATE"))
                {
                    updateStudent(stream, unum, course, readStudentFields(request), request.getPathTranslated());
                } else
                if(comm.equals("ADD"))
                {
                    addStudent(stream, unum, course, readStudentFields(request), request.getPathTranslated());
                } else
                if(comm.indexOf("Post Office") >= 0)
                {
                    postOffice(stream, unum, course, request.getPathTranslated());
                } else
                if(comm.indexOf("Class List") >= 0)
                {
                    classList(stream, unum, course, request.getPathTranslated());
                } //end for manager part
            } else
            {
                try
                {
                    // Logs the student action under the access number that StudentCache maps from
                    // unum. If that lookup throws, the action is still logged under "unknown".
                    gSystem.recordAccess(StudentCache.findAccessNumber(unum), course, "STUDENT:" + request_type);
                }
                catch(Exception e)
                {
                    gSystem.recordAccess("unknown", course, "STUDENT:" + request_type);
                }
                if(request_type.equals("LOGIN GRADING SYSTEM"))
                {
                    returnAuthenticationPage(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.equals("ACCESS"))
                {
                    // With DONTASKPWD set, the login name is the container's authenticated remote
                    // user and the lgn form field is ignored.
                    if(!sys.DONTASKPWD)
                    {
                        accessPage(stream, unum, course, request.getPathTranslated(), request.getParameter("lgn"), request.getParameter("pwd"));
                    } else
                    {
                        accessPage(stream, unum, course, request.getPathTranslated(), request.getRemoteUser(), request.getParameter("pwd"));
                    }
                } else
                if(request_type.indexOf("Personal Info Access") >= 0)
                {
                    String reload = "don't reload";
                    personalInfo(stream, unum, course, request.getPathTranslated(), reload);
                } else
                if(request_type.indexOf("Personal Info Access") >= 0)
                {
                    String reload = "don't reload";
                    personalInfo(stream, unum, course, request.getPathTranslated(), reload);
                } else
                if(request_type.indexOf("Personal Record Update") >= 0)
                {
                    personalRecordUpdate(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.equals("UPDATE"))
                {
                    studentUpdate(stream, unum, course, readStudentFields(request), request.getPathTranslated());
                } else
                if(request_type.indexOf("Course Grades Access") >= 0)
                {
                    showGrades(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.indexOf("Password Change") >= 0)
                {
                    changePasswordPage(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.indexOf("Post Office") >= 0)
                {
                    postOffice(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.indexOf("Class List") >= 0)
                {
                    classList(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.equals("CHANGE"))
                {
                    String gspwd = request.getParameter("gspwd");
                    changePassword(stream, unum, course, gspwd, request.getPathTranslated());
                } else
                if(request_type.indexOf("Course Survey") >= 0)
                {
                    surveyMenu(stream, unum, course, request.getPathTranslated());
                } else
                if(request_type.equals("FILL SURVEY"))
                {
                    String surveyname = request.getParameter("surveyname");
                    surveyPage(stream, unum, course, request.getPathTranslated(), surveyname);
                } else
                if(request_type.equals("SURVEYCOMPLETE"))
                {
                    String surveyname = request.getParameter("surveyname");
                    String sans = request.getParameter("survey");
                    storeSurvey(stream, unum, course, request.getPathTranslated(), surveyname, sans);
                } else
                if(request_type.equals("REGISTRATION"))
                {
                    String surveyname = request.getParameter("surveyname");
                    String sans = request.getParameter("survey");
                    registerStudent(stream, unum, course, readStudentFields(request), request.getPathTranslated(), surveyname, sans);
                }
            }
        }
        catch(Exception e)
        {
            // Any failure from the handlers, including the validation messages they throw, is
            // written to the same stream as an error page.
            gSystem.error(stream, e);
        }
        stream.close();
    }

    /**
     * Builds the argument vector for the configured htpasswd command. Both settings are split on
     * whitespace, then login and password are added as their own arguments, e.g. "cmd -b" and "pw"
     * give [cmd, -b, pw, login, pwd]. The process is started without waiting for it or reading its
     * output.
     */
    private static void runHtpasswd(String login, String pwd) throws IOException
    {
        StringTokenizer st = new StringTokenizer(gSystem.htpasswd + " " + gSystem.pwdfile);
        String[] cmd = new String[st.countTokens() + 2];
        int i = 0;
        while(st.hasMoreTokens())
        {
            cmd[i++] = st.nextToken();
        }
        cmd[i++] = login;
        cmd[i] = pwd;
        Runtime.getRuntime().exec(cmd);
    }

    /**
     * Builds a dbxStudent from the submitted form. Each text field has single quotes turned into
     * backquotes, and each parameter read here must be present, because replace is called on it
     * directly.
     */
    public dbxStudent readStudentFields(HttpServletRequest request) throws Exception
    {
        dbxStudent student = new dbxStudent();
        String accesscode = request.getParameter("accesscode");
        accesscode = accesscode.replace('\'', '`');
        String firstname = request.getParameter("firstname");
        firstname = firstname.replace('\'', '`');
        String midname = request.getParameter("midname");
        midname = midname.replace('\'', '`');
        String lastname = request.getParameter("lastname");
        lastname = lastname.replace('\'', '`');
        String gspwd = request.getParameter("gspwd");
        gspwd = gspwd.replace('\'', '`');
        String confirmgspwd = request.getParameter("confirmgspwd");
        confirmgspwd = confirmgspwd.replace('\'', '`');
        // midname is the only name field allowed to be empty. accesscode, first and last name, and
        // both password entries must be filled in.
        if(accesscode.equals("") || firstname.equals("") || lastname.equals("") || gspwd.equals("") || confirmgspwd.equals(""))
        {
            throw new Exception("Please enter in all the fields in red!");
        }
        if(accesscode.length() < MIN_LOGIN_NAME_LENGTH)
        {
            throw new Exception("Students' login names must be at least " + MIN_LOGIN_NAME_LENGTH + "  digits long!");
        }
        // The two password entries must match exactly before the length check, so "abcde" against
        // "abcdf" fails here and not on length.
        if(!gspwd.equals(confirmgspwd))
        {
            throw new Exception("Passwords do not match!");
        }
        if(gspwd.length() < MIN_PASSWORD_LENGTH)
        {
            throw new Exception("Password must be at least " + MIN_PASSWORD_LENGTH + " characters long!");
        }
        student.fields.put("course", request.getParameter("course"));
        student.fields.put("idnum", request.getParameter("idnum"));
        student.fields.put("studentid", request.getParameter("studentid").replace('\'', '`'));
        student.fields.put("class", request.getParameter("class").replace('\'', '`'));
        student.fields.put("email", request.getParameter("email").replace('\'', '`'));
        student.fields.put("dept", request.getParameter("dept").replace('\'', '`'));
        // In both URL fields newlines are also replaced with the NUL character.
        student.fields.put("url", request.getParameter("url").replace('\'', '`').replace('\n', '\0'));
        student.fields.put("picurl", request.getParameter("picurl").replace('\'', '`').replace('\n', '\0'));
        student.fields.put("systemslogin", request.getParameter("systemslogin").replace('\'', '`'));
        student.fields.put("systemspwd", request.getParameter("systemspwd").replace('\'', '`'));
        // oldaccesscode carries the code the record had before editing, which editStudentRecord
        // puts into the form, so an update can still find a record whose accesscode was changed.
        student.fields.put("oldaccesscode", request.getParameter("oldaccesscode"));
        student.fields.put("accesscode", accesscode);
        student.fields.put("firstname", firstname);
        student.fields.put("midname", midname);
        student.fields.put("lastname", lastname);
        student.fields.put("gspwd", gspwd);
        // Called after all fields are set, so whatever setIdentification computes sees the final
        // values.
        student.setIdentification();
        return student;
    }

    void returnMainPage(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        // Renders the template at pathname with only the global values and the course.
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        Parser.parseHtml(pathname, h, out);
    }

    void returnAuthenticationPage(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        // With DONTASKPWD set, the page tells the user to just continue, since the login is taken
        // from the remote user instead of a password.
        if(sys.DONTASKPWD)
        {
            h.put("authmessage", " Already approved, just click on continue button! ");
        } else
        {
            h.put("authmessage", "");
        }
        Parser.parseHtml(pathname, h, out);
    }

    void studentsMainPage(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        // Starts from the course's own fields, so the template can show course data along with the
        // global values.
        Hashtable h = CourseCache.get(course).getFields();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        Parser.parseHtml(pathname, h, out);
    }

    void listStudents(ServletOutputStream out, String unum, String course, String pathname, boolean all) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        
        // The default view shows five columns. With all set, every student field name is shown and
        // every column is selected.
        String showfields = "accesscode,firstname,midname,lastname,url"; 
        String columnfields=showfields;
        dbxStudent student = new dbxStudent();
        if(all == true)
        {
            showfields = student.getFieldNames();
            columnfields="*";
        }
        // Single quotes in course are doubled so the id can sit inside the quoted SQL literal.
        // Rows are sorted by last name, then first name.
        ResultSet rs = student.records(columnfields, "course='" + course.replace("'", "''") + "'", "lastname,firstname");
        Parser.parseHtml(pathname, h, out, new RecordParser(rs, showfields));
    }

    void infoPage(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        h.put("course", course);
        gSystem.globalValues(h, unum);
        Parser.parseHtml(pathname, h, out);
    }

    void browseStudent(ServletOutputStream out, String unum, String course, String pathname, String accesscode, String reload) throws Exception, IOException
    {
        // Codes shorter than MIN_LOGIN_NAME_LENGTH are refused before the cache is read.
        if(accesscode.length() >= MIN_LOGIN_NAME_LENGTH)
        {
            try
            {
                dbxStudent sc = StudentCache.get(accesscode, course);
                Hashtable h = sc.getFields();
                gSystem.globalValues(h, unum);
                h.put("course", course);
                // reload is handed to the template as is; addStudent and updateStudent pass
                // "reload", while the SHOW command passes "don't reload".
                h.put("reload", reload);
                Parser.parseHtml(pathname, h, out);
            }
            catch(Exception e)
            {
                // Any lookup or render failure is rethrown with the accesscode HTML-escaped and
                // wrapped in an h2 heading for the error page.
                throw new Exception("<h2>ERROR at browsing student " + gAssignments.escapeHtml(accesscode) + ": " + e.getMessage() + "</h2>");
            }
        } else
        {
            throw new Exception("<h2>ERROR:Illegal student login name '" + gAssignments.escapeHtml(accesscode) + "'.</h2>");
        }
    }

    void newStudent(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        // pathname is used as a prefix here, so it must end where "new.html" can be appended.
        Parser.parseHtml(pathname + "new.html", h, out);
    }

    void editStudentRecord(ServletOutputStream out, String unum, String course, String pathname, String accesscode) throws Exception, IOException
    {
        dbxStudent sc = StudentCache.get(accesscode, course);
        Hashtable h = sc.getFields();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        // accesscode and oldaccesscode start equal, so after the form is edited oldaccesscode
        // still names the stored record.
        h.put("accesscode", accesscode);
        h.put("oldaccesscode", accesscode);
        Parser.parseHtml(pathname + "edit.html", h, out);
    }

    /**
     * Runs in three steps. With no answer it shows confirm.html, which posts DELETE back with the
     * escaped accesscode. YES deletes the record from the cache and shows a message. NO sends the
     * browser back two pages.
     */
    void deleteStudent(ServletOutputStream out, String unum, String course, String pathname, String accesscode, String question) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        if(question == null)
        {
            pathname += "confirm.html";
            h.put("message", "<br>Do you really want to delete the student <i>" + gAssignments.escapeHtml(accesscode) + "</i>?");
            h.put("actionurl", "updatemessage.html");
            h.put("comm", "DELETE");
            h.put("course", course);
            h.put("accesscode", gAssignments.escapeHtml(accesscode));
        } else
        if(question.equals("YES"))
        {
            StudentCache.delete(accesscode, course);
            h.put("message", "Student information has been succesfully deleted!");
        } else
        if(question.equals("NO"))
        {
            out.println("<script language=JavaScript> history.go(-2);</script>");
        }
        Parser.parseHtml(pathname, h, out);
    }

    /**
     * uniqueness fills fields with data from any record already holding the accesscode: fields[1]
     * is read as its course and fields[0] as its password. A code already used in this course is
     * refused. A code used in another course is accepted only when the password matches.
     */
    void addStudent(ServletOutputStream out, String unum, String course, dbxStudent student, String pathname) throws Exception, IOException
    {
        try
        {
            String fields[] = new String[2];
            if(student.uniqueness(fields) == false)
            {
                if(student.course.equals(fields[1]))
                {
                    throw new Exception("This student's  accesscode exists in the system. <br> Please try another one.<br> Please press back button of your browser to keep your data.");
                }
                if(!student.gspwd.equals(fields[0]))
                {
                    throw new Exception("The accesscode exists in the system for another course, but your password did not match. Please give correct password if you want to use this accesscode, or you may select another accesscode.<br> Please press back button of your browser to keep your data.");
                }
            }
            // A code held by a system user (dbUser) is refused even when no student record has it.
            if(dbUser.existence(student.accesscode))
            {
                throw new Exception("This accesscode exists in the system. <br> Please try another one.");
            }
            StudentCache.add(student);
            // After the insert, the new record is shown from browse.html with reload set.
            browseStudent(out, unum, course, pathname + "browse.html", student.accesscode, "reload");
            try //execute htpasswd
            {
                // An htpasswd failure is ignored, so the database record stays added even if the
                // password file is not updated.
                runHtpasswd(student.accesscode, student.gspwd);
            }
            catch(Exception e)
            {
            }
        }
        catch(Exception e)
        {
            String msg = e.getMessage();
            // Errors whose text contains "unique", such as a unique-constraint failure from the
            // insert, are replaced with a readable message. Other messages pass through unchanged.
            if(msg.indexOf("unique") >= 0)
            {
                msg = new String("This student login id exists in the system. <br> Please try another one.");
            }
            throw new Exception(msg);
        }
    }

        void registerStudent(ServletOutputStream out, String unum, String course, dbxStudent student, String pathname, String surveyname, String sans) throws Exception, IOException
        {
            // Self-registration is allowed only while the course says registration is open. The
            // accesscode checks that follow match addStudent.
            if(CourseCache.get(course).allowRegistration() == false)
            {
                throw new Exception("The course registration is closed.");
            }
            try
            {
                String fields[] = new String[2];
                if(student.uniqueness(fields) == false)
                {
                    if(student.course.equals(fields[1]))
                    {
                        throw new Exception("This student's  accesscode exists in the system. <br> Please try another one.");
                    }
                    if(!student.gspwd.equals(fields[0]))
                    {
                        throw new Exception("The accesscode exists in the system for another course, but your password did not match. Please give correct password if you want to use this accesscode, or you may select another accesscode.");
                    }
                }
                if(dbUser.existence(student.accesscode))
                {
                    throw new Exception("This accesscode exists in the system. <br> Please try another one.");
                }
                StudentCache.add(student);
                dbSurvey dbs = new dbSurvey();
                String sacode = student.accesscode;
                // The survey answers sent with the registration form are stored under the new
                // student's accesscode, after the record is added.
                dbs.saveSurvey(sacode, course, surveyname, sans);
                Hashtable h = new Hashtable();
                gSystem.globalValues(h, unum);
                h.put("course", course);
                // Unlike addStudent, the confirmation is the template at pathname itself, not a
                // browse page.
                Parser.parseHtml(pathname, h, out);
                try //execute htpasswd
                {
                    runHtpasswd(sacode, student.gspwd);
                }
                catch(Exception e)
                {
                }
            }
            catch(Exception e)
            {
                String msg = e.getMessage();
                if(msg.indexOf("unique") >= 0)
                {
                    msg = new String("This student's  accesscode exists in the system. <br> Please try another one.");

                }
                throw new Exception(msg);
            }
        }

        void updateStudent(ServletOutputStream out, String unum, String course, dbxStudent student, String pathname) throws Exception, IOException
        {
            try
            {

                Hashtable h = new Hashtable();
                gSystem.globalValues(h, unum);

                // StudentCache.update is expected to find the stored record through the
                // oldaccesscode field set by the caller.
                StudentCache.update(student);
                browseStudent(out, unum, course, pathname + "browse.html", student.accesscode, "reload");
                try //execute htpasswd
                {
                    runHtpasswd(student.accesscode, student.gspwd);
                }
                catch(Exception e)
                {
                }

            }
            catch(Exception e)
            {
                // The header is written before the error is rethrown, so the error page that
                // processInOut renders appears under it.
                out.println(Html.header("Student Records"));
                String msg = e.getMessage();
                if(msg.indexOf("unique") >= 0)
                {
                    msg = new String("This student login id exists in the system. <br> Please try another one.");
                }
                throw new Exception(msg);
            }
        }

        void skip(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
        {
            Hashtable h = new Hashtable();
            gSystem.globalValues(h, unum);
            h.put("course", course);
            // SKIP shows info.html under the given path.
            Parser.parseHtml(pathname + "info.html", h, out);
        }

    void accessPage(ServletOutputStream out, String unum, String course, String pathname, String accesscode, String pwd) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        String myunum;
        try
        {
            // accessCheck returns the student's unum on success. On success the student menu is
            // shown, and every global value below uses that returned unum, not the incoming one.
            myunum = StudentCache.accessCheck(course, accesscode, pwd, gSystem.DONTASKPWD);
            pathname += "studentMenu.html";
        }
        catch(Exception e)
        {
            // only "GS:" failures mean access denied; anything else is passed on
            try
            {
                // A message containing "GS:" is treated as a refused login. Any other failure,
                // including a null message that makes indexOf throw, is rethrown unchanged.
                if(e.getMessage().indexOf("GS:") < 0)
                {
                    throw e;
                }
            }
            catch(Exception f)
            {
                throw e;

            }
            // A refused login shows denied.html with the global values built for "unknown".
            pathname += "denied.html";
            myunum = "unknown";
        }
        gSystem.globalValues(h, myunum);
        h.put("course", course);
        Parser.parseHtml(pathname, h, out);
    }

    void personalInfo(ServletOutputStream out, String unum, String course, String pathname, String reload) throws Exception, IOException
    {
        try
        {
            // Students are looked up by their unum instead of an accesscode, so this page only
            // ever shows the caller's own record.
            dbxStudent sc = StudentCache.getbyID(unum, course);
            Hashtable h = sc.getFields();
            gSystem.globalValues(h, unum);
            h.put("course", course);
            h.put("reload", reload);
            Parser.parseHtml(pathname + "browse.html", h, out);
            // reload is removed again after rendering, since h is the map returned by getFields.
            h.remove("reload");
        }
        catch(Exception e)
        {
            // Unlike browseStudent, unum is not HTML-escaped in this message.
            throw new Exception("<h2>ERROR at browsing student " + unum + e.getMessage() + "</h2>");
        }
    }

        void personalRecordUpdate(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
        {
            // Opens edit.html already filled with the student's own stored record.
            dbxStudent sc = StudentCache.getbyID(unum, course);
            Hashtable h = sc.getFields();
            gSystem.globalValues(h, unum);
            h.put("course", course);
            Parser.parseHtml(pathname + "edit.html", h, out);
        }

        void studentUpdate(ServletOutputStream out, String unum, String course, dbxStudent student, String pathname) throws Exception, IOException
        {
            // Self-service update. accesscode, oldaccesscode, password and idnum are copied from
            // the stored record over the submitted ones, so the form cannot change them. Because
            // readStudentFields ran first, the password fields must still be filled in and match.
            dbxStudent sc = StudentCache.getbyID(unum, course);
            student.fields.put("oldaccesscode", sc.fields.get("accesscode"));
            student.fields.put("accesscode", sc.fields.get("accesscode"));
            student.fields.put("gspwd", sc.fields.get("gspwd"));
            student.fields.put("idnum", sc.fields.get("idnum"));
            // The stored object takes the merged field map and is passed to updateStudent, which
            // shows browse.html on success.
            sc.fields = student.fields;
            updateStudent(out, unum, course, sc, pathname);
        }

        void showGrades(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
        {
            dbxStudent sc = StudentCache.getbyID(unum, course);
            Hashtable h = sc.getFields();
            gGrading gg = new gGrading();
            // Grades are looked up by the record's accesscode and rendered in STUDENT mode.
            gg.showGrades(out, unum, course, (String) h.get("accesscode"), pathname + "grades.html", "", "STUDENT");
        }

        void postOffice(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
        {
            Hashtable h = new Hashtable();
            gSystem.globalValues(h, unum);
            h.put("course", course);
            dbxStudent student = new dbxStudent();
            // The office value joins the student addresses and the user addresses for the course,
            // in that order, with nothing added in between.
            String emails = student.postOffice(course);
            dbUser user = new dbUser();
            emails += user.postOffice(course);
            h.put("office", emails);
            Parser.parseHtml(pathname + "postOffice.html", h, out);
        }

        void classList(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
        {
            Hashtable h = new Hashtable();
            gSystem.globalValues(h, unum);
            h.put("course", course);
            dbxStudent dbs = new dbxStudent();
            // The class list rows and the list of columns to show both come from dbxStudent for
            // this course.
            Parser.parseHtml(pathname + "classList.html", h, out, new RecordParser(dbs.classList(course), dbs.classListFields(course)));
        }

    void changePasswordPage(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        dbxStudent sc = StudentCache.getbyID(unum, course);
        Hashtable h = sc.getFields();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        // Opens password.html filled with the student's record and the global values.
        Parser.parseHtml(pathname + "password.html", h, out);
    }

    void changePassword(ServletOutputStream out, String unum, String course, String pwd, String pathname) throws Exception, IOException
    {
        dbxStudent sc = StudentCache.getbyID(unum, course);
        // oldaccesscode is set to the current accesscode so the update finds this same record.
        // setIdentification then runs again with the new password.
        sc.fields.put("gspwd", pwd);
        sc.fields.put("oldaccesscode", sc.fields.get("accesscode"));
        sc.setIdentification();
        StudentCache.update(sc);
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        Parser.parseHtml(pathname, h, out);
        try //execute htpasswd
        {
            // The htpasswd entry is refreshed after the database update. A failure here is
            // ignored.
            runHtpasswd(String.valueOf(sc.fields.get("accesscode")), String.valueOf(pwd));
        }
        catch(Exception e)
        {
        }
    }

    void surveyMenu(ServletOutputStream out, String unum, String course, String pathname) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        database db = new dbSurvey();
        String showfields = "surveyname";
        // DISTINCT returns each survey name once, however many rows the survey has, and course is
        // quoted the same way as in listStudents.
        ResultSet rs = db.records("DISTINCT surveyname", "course='" + course.replace("'", "''") + "'", "");
        Parser.parseHtml(pathname + "survey/surveyMenu.html", h, out, new RecordParser(rs, showfields));
    }

    void surveyPage(ServletOutputStream out, String unum, String course, String pathname, String surveyname) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        h.put("course", course);
        // Submitting without choosing a survey leaves surveyname null, which is refused before any
        // query runs.
        if(surveyname == null)
        {
            throw new Exception("Please select an existing  survey first!");
        }
        h.put("surveyname", surveyname);
        dbSurvey dbs = new dbSurvey();
        // The RecordParser iterates over this survey's questions for the course, with the fields
        // that dbSurvey reports for them.
        Parser.parseHtml(pathname, h, out, new RecordParser(dbs.surveyQuestions(course, surveyname), dbs.surveyQuestionsFields(course, surveyname)));
    }

    void storeSurvey(ServletOutputStream out, String unum, String course, String pathname, String surveyname, String sans) throws Exception, IOException
    {
        Hashtable h = new Hashtable();
        gSystem.globalValues(h, unum);
        dbSurvey dbs = new dbSurvey();
        // Answers are stored under the student's access number, found from unum. If no student
        // matches, the exception goes to the error page and nothing is saved.
        String sacode = StudentCache.findAccessNumber(unum);
        dbs.saveSurvey(sacode, course, surveyname, sans);
        Parser.parseHtml(pathname, h, out);
    }

}
