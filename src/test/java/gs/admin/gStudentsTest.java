/*
 * Drives the gStudents servlet from both sides: the staff side sends the admin login in unum and a
 * command in comm, the student side sends a request and the session id got at login. A course is
 * added once with a registration survey over question 9601 and a student t5ann, which several
 * tests log in as. join, record and the page helpers are also used by the other test classes. Some
 * tests change shared settings of StudentCache and restore them in finally blocks. One test drives
 * gs.xml.xStudents with the same forms and reads its records back through gStudents.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.CourseCache;
import gs.cache.StudentCache;
import gs.db.dbCourse;
import gs.db.dbQuestion;
import gs.db.dbSurvey;
import gs.db.query;
import gs.db.update;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The staff and the student jobs of gStudents, through the servlet and HtdocsGrdSys/students/. */
public class gStudentsTest {
    static { new Call(); } // the configuration before any servlet loads it
    static final String COURSE = "T5StuFall2030";

    /**
     * Returns a new array with b after a, for example {"a","b"} joined with "c" gives
     * {"a","b","c"}; neither argument changes.
     */
    static String[] join(String[] a, String... b) {
        String[] p = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, p, a.length, b.length);
        return p;
    }

    static String staff(String page, String... params) throws Exception {
        // page is relative to the students directory, and "" posts to the directory itself.
        return Call.run(new gStudents(), "POST", "/HtdocsGrdSys/students/" + page, join(new String[] {"unum", "admin", "course", COURSE}, params));
    }

    static String add(String... record) throws Exception {
        return staff("", join(new String[] {"comm", "ADD"}, record));
    }

    /** a student's request; unum is the session id given at login */
    static String student(String page, String request, String unum, String... params) throws Exception {
        // A student names the action in request rather than comm; the pairs after course belong to
        // that action.
        return Call.run(new gStudents(), "POST", "/HtdocsGrdSys/students/" + page,
            join(new String[] {"request", request, "unum", unum, "course", COURSE}, params));
    }

    /** the fields of new.html, edit.html and register.html */
    static String[] record(String login, String pwd, String first) {
        // The positions are used directly: index 5 is the accesscode value, 9 the password
        // confirmation and 21 the email.
        return new String[] {"idnum", "", "oldaccesscode", login, "accesscode", login, "gspwd", pwd, "confirmgspwd", pwd,
            "firstname", first, "midname", "", "lastname", "Lee", "studentid", "7", "class", "2", "email", login + "@example.org",
            "dept", "CS", "url", "", "picurl", "", "systemslogin", "", "systemspwd", ""};
    }

    /** the session id of the student menu, or null on the denied page */
    static String login(String login, String pwd) throws Exception {
        // Logs in as guest with lgn and pwd, then takes the first unum value followed by &, which
        // may be negative, from the links of the returned menu.
        Matcher m = Pattern.compile("unum=(-?\\d+)&").matcher(student("my/", "ACCESS", "guest", "lgn", login, "pwd", pwd));
        return m.find() ? m.group(1) : null;
    }

    @BeforeClass
    public static void addCourse() throws Exception {
        dbCourse c = new dbCourse();
        c.fields.putAll(dbCourse.getEmptyFields());
        // Name, term and year are set separately because the student page before login finds the
        // course by them.
        c.fields.putAll(Map.of("title", COURSE, "name", "T5Stu", "term", "Fall", "year", "2030", "grdtype", "numeric"));
        c.add();
        new dbQuestion("9601", "Was the pace right?", "Pace").add();
        // The registration survey lets guests register for the course and answer 9601 as they do.
        new dbSurvey().makeSurvey(COURSE, "registration", "9601");
        add(record("t5ann", "secret1", "Ann"));
    }

    @AfterClass
    public static void removeCourse() throws Exception {
        new dbSurvey().removeSurvey(COURSE, "registration");
        dbQuestion.delete("9601");
        CourseCache.delete(COURSE);
    }

    @Test
    public void addedStudentIsShownAndItsLoginRefusedTwice() throws Exception {
        assertTrue(add(record("t5bob", "secret2", "Bob")).contains("<h2>Student t5bob of " + COURSE));
        // The same login added twice is refused.
        assertTrue(add(record("t5bob", "secret2", "Bob")).contains("exists in the system"));
        String[] mismatch = record("t5dan", "secret2", "Dan");
        // Changing only the confirmation makes the two passwords differ.
        mismatch[9] = "other";
        assertTrue(add(mismatch).contains("Passwords do not match!"));
    }

    @Test
    public void listsShowTheStudents() throws Exception {
        assertTrue(staff("list.html", "comm", "LIST").contains("accesscode=t5ann\">t5ann </a>"));
        assertTrue(staff("listall.html", "comm", "LISTALL").contains("<td>t5ann@example.org </td>"));
    }

    @Test
    public void showEditAndUpdate() throws Exception {
        assertTrue(staff("browse.html", "comm", "SHOW", "accesscode", "t5ann").contains("<h2>Student t5ann of " + COURSE));
        assertTrue(staff("", "comm", "EDIT", "accesscode", "t5ann").contains("name=oldaccesscode value=\"t5ann\""));
        String page = staff("", join(new String[] {"comm", "UPDATE"}, record("t5ann", "secret1", "Anne")));
        // The middle name is empty, so the full name shows two spaces between first and last name.
        assertTrue(page.contains("<td>Anne  Lee </td>"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        add(record("t5del", "secret3", "Del"));
        // The confirmation form posts to updatemessage.html, where DELETE with answer YES deletes.
        assertTrue(staff("", "comm", "DELETE", "accesscode", "t5del").contains("action=\"/GS/gs.admin.gStudents/HtdocsGrdSys/students/updatemessage.html\""));
        assertTrue(staff("updatemessage.html", "comm", "DELETE", "accesscode", "t5del", "answer", "YES").contains("succesfully deleted"));
        assertTrue(staff("browse.html", "comm", "SHOW", "accesscode", "t5del").contains("Student could not be found"));
        // A login holding markup is shown escaped both in the confirmation and in the not-found
        // page.
        assertTrue(staff("", "comm", "DELETE", "accesscode", "t5 <b>").contains("<i>t5 &lt;b&gt;</i>"));
        assertTrue(staff("browse.html", "comm", "SHOW", "accesscode", "t5 <b>").contains("browsing student t5 &lt;b&gt;:"));
        assertTrue(staff("browse.html", "comm", "SHOW", "accesscode", "<").contains("login name '&lt;'"));
    }

    @Test
    public void menuFormAndCoursePages() throws Exception {
        assertTrue(staff("main.html", "comm", "MAIN").contains("<h2>Student records of " + COURSE));
        assertTrue(staff("", "comm", "NEW").contains("<input type=submit name=comm value=ADD>"));
        assertTrue(staff("info.html", "comm", "INFO").contains("<h2>Student records of " + COURSE));
        assertTrue(staff("", "comm", "SKIP").contains("<h2>Student records of " + COURSE));
        assertTrue(staff("", "comm", "CANCEL").contains("history.go(-2)"));
        // Before login the course is found by coursename, term and year, with the guest login.
        String page = Call.run(new gStudents(), "POST", "/HtdocsGrdSys/students/student.html", "comm", "BEFORELOGIN", "unum", "guest",
            "coursename", "T5Stu", "term", "Fall", "year", "2030");
        assertTrue(page.contains("<h2>T5Stu, Fall 2030 </h2>"));
    }

    @Test
    public void postOfficeAndClassList() throws Exception {
        assertTrue(staff("", "comm", "Post Office").contains("recipient[n++] = new Recipient('Lee, Ann"));
        // Students reach the post office and class list by request with any unum, here x.
        assertTrue(student("", "Post Office", "x").contains("'t5ann@example.org');"));
        assertTrue(staff("", "comm", "Class List").contains("mailto:t5ann@example.org"));
        assertTrue(student("", "Class List", "x").contains("mailto:t5ann@example.org"));
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        assertTrue(student("login.html", "LOGIN GRADING SYSTEM", "guest").contains("name=request value=ACCESS"));
        assertTrue(student("my/", "ACCESS", "guest", "lgn", "t5ann", "pwd", "wrong").contains("<h2>Access denied</h2>"));
        // A login holding an apostrophe is denied like any unknown one.
        assertTrue(student("my/", "ACCESS", "guest", "lgn", "o'brien", "pwd", "x").contains("<h2>Access denied</h2>"));
        String id = login("t5ann", "secret1");
        assertNotNull(id);
        assertTrue(student("my/", "Personal Info Access", id).contains("<tr><td>Login</td><td>t5ann </td></tr>"));
        assertTrue(student("my/", "Course Grades Access", id).contains("(t5ann), " + COURSE));
    }

    @Test
    public void recordUpdateKeepsTheSessionAfterARestart() throws Exception {
        add(record("t5up", "secret7", "Uma"));
        // The student's idnum is changed straight in the table, and clearing the cache makes later
        // requests read the stored record.
        update.updateData("UPDATE students SET idnum='Z0' WHERE accesscode='t5up'"); // as the staff's look at it left it
        StudentCache.clear(); // a restart
        String id = login("t5up", "secret7");
        assertTrue(student("my/", "Personal Record Update", id).contains("name=lastname value=\"Lee\""));
        String[] r = record("t5up", "secret7", "Uma");
        // Only the email changes; both the update page and a later info page must show the new
        // one.
        r[21] = "new@example.org";
        assertTrue(student("my/", "UPDATE", id, r).contains("<td>new@example.org </td>"));
        assertTrue(student("my/", "Personal Info Access", id).contains("<td>new@example.org </td>"));
    }

    @Test
    public void passwordChange() throws Exception {
        add(record("t5pw", "secret4", "Pat"));
        String id = login("t5pw", "secret4");
        assertTrue(student("my/", "Password Change", id).contains("name=request value=CHANGE"));
        // The new password has an apostrophe and a space; afterwards the old one no longer logs in
        // and the new one does.
        assertTrue(student("my/changed.html", "CHANGE", id, "gspwd", "don't tell").contains("Your password is changed."));
        assertNull(login("t5pw", "secret4"));
        assertNotNull(login("t5pw", "don't tell"));
    }

    @Test
    public void surveyIsFilledAndStored() throws Exception {
        String id = login("t5ann", "secret1"), sn = "Students' view";
        new dbSurvey().makeSurvey(COURSE, sn, "9601");
        try {
            assertTrue(student("my/", "Course Survey", id).contains("surveyname=" + sn + "\">" + sn + " </a>"));
            assertTrue(student("my/survey/survey.html", "FILL SURVEY", id, "surveyname", sn).contains("name=\"Q9601\" value=4"));
            assertTrue(student("my/survey/stored.html", "SURVEYCOMPLETE", id, "surveyname", sn, "survey", "A Q9601 3 ; ")
                .contains("your answers are stored"));
            // The answer must be stored as its own row in the answers table, with the question id
            // and the answer 3.
            assertTrue(query.queryData("SELECT 1 FROM answers WHERE surveyname=? AND accesscode='t5ann' AND qid=9601 AND answer='3'", sn).next());
            // answered already: the second answers are not stored, and the page says so
            assertTrue(student("my/survey/stored.html", "SURVEYCOMPLETE", id, "surveyname", sn, "survey", "A Q9601 4 ; ")
                .contains("<h2>Error</h2>"));
        } finally {
            new dbSurvey().removeSurvey(COURSE, sn);
        }
    }

    @Test
    public void registrationUntilTheCourseClosesIt() throws Exception {
        // A guest may open the registration survey and sees its question.
        assertTrue(student("register.html", "FILL SURVEY", "guest", "surveyname", "registration").contains("Was the pace right?"));
        String[] r = join(record("t5reg", "secret6", "Reg"), "surveyname", "registration", "survey", "A Q9601 1 ; ");
        assertTrue(student("registered.html", "REGISTRATION", "guest", r).contains("You are registered for " + COURSE));
        assertNotNull(login("t5reg", "secret6"));
        dbCourse c = CourseCache.get(COURSE);
        // The command in the course notes closes registration.
        c.fields.put("notes", "<command>close registration</command>");
        CourseCache.update(c);
        // A new login is used so only the closed registration, not a duplicate login, can refuse
        // it.
        r[5] = "t5late";
        assertTrue(student("registered.html", "REGISTRATION", "guest", r).contains("The course registration is closed."));
    }

    /** gs.xml.xStudents, the lesser copy, takes the same forms */
    static String x(String page, String... params) throws Exception {
        // Only course is fixed; each call adds its own unum.
        return Call.run(new gs.xml.xStudents(), "POST", "/HtdocsGrdSys/students/" + page, join(new String[] {"course", COURSE}, params));
    }

    @Test
    public void xStudentsStoresAddedUpdatedAndRegisteredStudents() throws Exception {
        assertTrue(x("", join(new String[] {"unum", "admin", "comm", "ADD"}, record("t5xa", "secret8", "Xia"))).contains("<h2>Student t5xa of " + COURSE));
        x("", join(new String[] {"unum", "admin", "comm", "UPDATE"}, record("t5xa", "secret8", "Xena")));
        // Clearing the cache makes the gStudents SHOW read what xStudents stored, the updated
        // first name Xena.
        StudentCache.clear();
        assertTrue(staff("browse.html", "comm", "SHOW", "accesscode", "t5xa").contains("<td>Xena  Lee </td>"));
        assertTrue(x("browse.html", "unum", "admin", "comm", "SHOW", "accesscode", "t5xa").contains("<td>Xena  Lee </td>"));
        // A guest registering through xStudents must be able to log in afterwards.
        x("registered.html", join(new String[] {"unum", "guest", "request", "REGISTRATION", "surveyname", "registration", "survey", "A Q9601 2 ; "},
            record("t5xr", "secret9", "Rex")));
        assertNotNull(login("t5xr", "secret9"));
    }

    @Test
    public void sessionExpires() throws Exception {
        int expire = StudentCache.EXPIRE;
        // A negative lifetime makes a freshly made session count as expired; the old value is
        // restored in finally.
        StudentCache.EXPIRE = -1;
        try {
            assertTrue(student("my/", "Course Grades Access", login("t5ann", "secret1")).contains("Expired ID checked!"));
        } finally {
            StudentCache.EXPIRE = expire;
        }
        // An id that no login gave is illegal, not expired.
        assertTrue(student("my/", "Course Grades Access", "12345").contains("Illegal ID checked!"));
    }

    @Test
    public void sessionOfAStudentOutOfTheCacheIsFoundByItsIdNumber() throws Exception {
        int size = StudentCache.size;
        StudentCache.clear();
        // With room for one student, the next student the servlet handles takes t5ann's place in
        // the cache.
        StudentCache.size = 1;
        try {
            String id = login("t5ann", "secret1");
            add(record("t5ev", "secret5", "Eve")); // its page puts t5ann out of the cache
            // The session still works, so the servlet finds the student again after it has left
            // the cache.
            assertTrue(student("my/", "Personal Info Access", id).contains("<tr><td>Login</td><td>t5ann </td></tr>"));
        } finally {
            StudentCache.size = size;
            StudentCache.clear();
        }
    }
}
