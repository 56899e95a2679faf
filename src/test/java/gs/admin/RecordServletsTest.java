/*
 * Drives the users, system, students and courses servlets through Call with the pages under
 * HtdocsGrdSys/admin, in the order a person would use them: new form, add, list, browse, update,
 * list all, delete with a question and then the answer. Each test removes its own record in
 * finally, so a failed run leaves no row behind. Keys and values include apostrophes and markup to
 * check quoting and escaping.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.conf.Configuration;
import gs.db.JDBC;

import java.io.File;

import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The old record servlets users, system, students and courses with the pages of HtdocsGrdSys/admin/. */
public class RecordServletsTest {
    static { new Call(); } // the configuration before any servlet loads it

    /** GET with the page's query, or POST of a record form (comm first) to message.html */
    static String call(HttpServlet s, String dir, String page, String... params) throws Exception {
        // A null page means a POST of a record form, answered with message.html; otherwise a GET
        // of that page.
        return Call.run(s, page == null ? "POST" : "GET", "/HtdocsGrdSys/admin/" + dir + (page == null ? "message.html" : page), params);
    }

    /**
     * The apostrophe checks that the login is quoted in SQL and in the pages.
     */
    static final String U = "t4o'user";

    /** new form, add, list, browse, update, listall, delete question then answer: the jobs of users and system */
    void userJobs(HttpServlet s) throws Exception {
        assertTrue(call(s, "users/", "record.html", "comm", "new").contains("name=\"comm\" value=\"new\""));
        // Index 1 is the comm value, 13 the last name and 17 the department.
        String[] form = {"comm", "new", "user", U, "gspwd", "secret", "confirmgspwd", "secret", "firstname", "Tom",
            "midname", "", "lastname", "Fourth", "email", "tom@example.org", "dept", "CS", "login", "", "url", "",
            "picurl", "", "phone", "", "room", ""};
        try {
            assertTrue(call(s, "users/", null, form).contains("User addition comleted successfully!"));
            assertTrue(call(s, "users/", "list.html", "comm", "list").contains("user=" + U + "\">" + U + "</a></td><td>Tom</td>"));
            assertTrue(call(s, "users/", "record.html", "comm", "browse", "user", U).contains("value=\"tom@example.org\""));
            form[1] = "null"; // what record.html sends for a browsed user
            form[13] = "O'Brien";
            form[17] = "EE";
            assertTrue(call(s, "users/", null, form).contains("User information update comleted successfully!"));
            assertTrue(call(s, "users/", "listall.html", "comm", "listall").contains("Brien</td><td>tom@example.org</td><td>EE</td>"));
            // Without an answer the delete only asks; the page shows the record as full.
            assertTrue(call(s, "users/", "message.html", "comm", "delete", "user", U).contains("class=\"full\""));
            String page = call(s, "users/", "message.html", "comm", "delete", "user", U, "answer", "YES");
            assertTrue(page.contains("User information has been succesfully deleted!"));
            assertTrue(page.contains("class=\"empty\""));
            assertFalse(gs.db.dbUser.existence(U));
        } finally {
            // Runs even when an assertion fails, removing the user if it is still there.
            gs.db.dbUser.delete(U);
        }
    }

    /** the servlets web.xml makes at the start load the configuration, so a records page may be the first opened */
    @Test
    public void recordsPageOpenedFirstAfterTheStart() throws Exception {
        // Saved so that finally can restore it for the other tests.
        String driver = JDBC.driver;
        JDBC.driver = "com.garnoria.sql.msql.MsqlDriver"; // as before any loading
        // With LOADED false, the configuration must be loaded again before anything uses it.
        Configuration.LOADED = false;
        try {
            NodeList servlets = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("servlet");
            for (int i = 0; i < servlets.getLength(); i++) {
                Element servlet = (Element) servlets.item(i);
                // Every servlet with load-on-startup in web.xml is built with its no-argument
                // constructor, as the container does when it starts.
                if (servlet.getElementsByTagName("load-on-startup").getLength() > 0)
                    Class.forName(servlet.getElementsByTagName("servlet-class").item(0).getTextContent()).getConstructor().newInstance();
            }
            // Loading the configuration again overwrote the folder Call set.
            gSystem.localdir = "src/main/webapp/"; // as Call points it
            // The admin user must already be listed on the first page opened.
            assertTrue(call(new users(), "users/", "list.html", "comm", "list").contains("user=admin\">admin</a>"));
        } finally {
            JDBC.driver = driver;
            Configuration.LOADED = true;
            gSystem.localdir = "src/main/webapp/";
        }
    }

    @Test
    public void usersRecords() throws Exception {
        userJobs(new users());
    }

    @Test
    public void systemRecordsUseTheSamePages() throws Exception {
        userJobs(new system());
    }

    @Test
    public void studentRecords() throws Exception {
        students s = new students();
        // A new student form is expected to have 2026 preselected as the year.
        assertTrue(call(s, "students/", "record.html", "comm", "new").contains("<option SELECTED>2026</option>"));
        String[] form = {"comm", "new", "ssn1", "904", "ssn2", "44", "ssn3", "1234", "gspwd", "secret",
            "confirmgspwd", "secret", "firstname", "Sue", "midname", "", "lastname", "O'Brien", "student_id", "S4",
            "email", "", "dept", "CS", "year", "2026", "login", "sue", "url", ""};
        try {
            assertTrue(call(s, "students/", null, form).contains("Student addition comleted successfully!"));
            String list = call(s, "students/", "list.html", "comm", "list");
            // The three SSN parts 904, 44 and 1234 join into the key 904441234.
            assertTrue(list.contains("user=904441234\">904441234</a></td><td>Sue</td>"));
            assertFalse(list.contains("</record>")); // the page goes on after the records
            assertTrue(call(s, "students/", "record.html", "comm", "browse", "user", "904441234").contains("name=\"ssn2\" size=\"2\" value=\"44\""));
            form[1] = "null";
            // Index 25 is the year; 1 becomes "null", as for a browsed record.
            form[25] = "2027";
            assertTrue(call(s, "students/", null, form).contains("Student information update comleted successfully!"));
            assertTrue(call(s, "students/", "listall.html", "comm", "listall").contains("<td>CS</td><td>2027</td><td>sue</td>"));
            // ssn1 of 90 makes the parts 2 + 2 + 4 = 8 digits, which must be refused.
            form[3] = "90";
            assertTrue(call(s, "students/", null, form).contains("Social security number must be 9 digits long!"));
            assertTrue(call(s, "students/", "message.html", "comm", "delete", "user", "904441234").contains("Do you really want to delete"));
            call(s, "students/", "message.html", "comm", "delete", "user", "904441234", "answer", "YES");
            assertFalse(call(s, "students/", "list.html", "comm", "list").contains("904441234"));
        } finally {
            // Deletes with the statement student.delete gives for the key, with the key as its
            // value.
            gs.db.update.updateData(gs.db.student.delete("904441234"), "904441234");
        }
    }

    @Test
    public void courseRecords() throws Exception {
        courses s = new courses();
        assertTrue(call(s, "courses/", "record.html", "comm", "new").contains("name=\"comm\" value=\"new\""));
        String[] form = {"comm", "new", "reference", "T4REF", "code", "CS404", "term", "Fall", "year", "2030",
            "title", "Writer's Workshop", "days", "MW", "times", "10-11", "room", "R1", "grading", "numeric", "url", "", "comments", ""};
        try {
            assertTrue(call(s, "courses/", null, form).contains("Course addition comleted successfully!"));
            assertTrue(call(s, "courses/", "list.html", "comm", "list").contains("course=T4REF\">T4REF</a></td><td>CS404</td>"));
            assertTrue(call(s, "courses/", "record.html", "comm", "browse", "course", "T4REF").contains("value=\"Writer's Workshop\""));
            // Courses send update here, not "null" as users and students do; index 17 is the room.
            form[1] = "update";
            form[17] = "R2";
            assertTrue(call(s, "courses/", null, form).contains("Course information update comleted successfully!"));
            assertTrue(call(s, "courses/", "listall.html", "comm", "listall").contains("<td>R2</td>"));
            assertTrue(call(s, "courses/", "message.html", "comm", "delete", "course", "T4REF").contains("value=\"T4REF\""));
            // A course key with markup is shown escaped in the question.
            assertTrue(call(s, "courses/", "message.html", "comm", "delete", "course", "T4 <b>").contains("<i>T4 &lt;b&gt;</i>"));
            call(s, "courses/", "message.html", "comm", "delete", "course", "T4REF", "answer", "YES");
            assertFalse(call(s, "courses/", "list.html", "comm", "list").contains("T4REF"));
        } finally {
            gs.db.update.updateData(gs.db.course.delete("T4REF"), "T4REF");
        }
    }
}
