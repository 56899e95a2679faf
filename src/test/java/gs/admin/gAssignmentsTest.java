/*
 * Drives the gAssignments servlet through Call.run with POST requests under
 * /HtdocsGrdSys/assignments/ and checks substrings of the HTML pages it returns. A fresh course
 * record is added before each test and removed after it, with the assignment cache cleared, so
 * every test starts with a course that has no assignments. The helpers put the staff login in unum
 * and the course title in course ahead of each command's own pairs. The access test adds two users
 * whose privilege and ACL decide which commands the servlet refuses.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.AssignmentCache;
import gs.cache.CourseCache;
import gs.cache.UserCache;
import gs.db.dbAssignment;
import gs.db.dbCourse;
import gs.db.dbUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The assignment jobs of gAssignments and its access control, through the servlet and HtdocsGrdSys/assignments/. */
public class gAssignmentsTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * The title joins name, term and year: the MAIN test sends T4Asg, Spring and 2030 separately
     * and expects this title in the heading.
     */
    static final String COURSE = "T4AsgSpring2030";

    /**
     * The pairs become unum, course, then the caller's pairs, so a command's own fields always
     * follow the two fixed ones; path is appended to the assignments directory, and "" posts to
     * the directory itself.
     */
    static String assignments(String path, String unum, String... params) throws Exception {
        return Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/" + path, gStudentsTest.join(new String[] {"unum", unum, "course", COURSE}, params));
    }

    /** the form of new.html and edit.html */
    static String form(String comm, String assignid, String publish, String weight) throws Exception {
        // oldassignid is always 1, so an UPDATE through this form always changes assignment 1,
        // even when assignid names another id; grbase is fixed at 50, which the list and edit
        // pages are checked against.
        return assignments("", "admin", "comm", comm, "oldassignid", "1", "assignid", assignid, "type", "A",
            "grbase", "50", "weight", weight, "partials", "", "publish", publish, "url", "http://example.org/hw",
            "commenturl", "", "notes", "first homework");
    }

    @Before
    public void addCourse() throws Exception {
        // Starting from the empty fields gives every column a value before the few the tests rely
        // on are set; numeric grading makes the edit form show grbase as a text input.
        dbCourse c = new dbCourse();
        c.fields.putAll(dbCourse.getEmptyFields());
        c.fields.put("title", COURSE);
        c.fields.put("name", "T4Asg");
        c.fields.put("grdtype", "numeric");
        c.add();
    }

    @After
    public void removeCourse() throws Exception {
        // Clearing the cache lets no assignment held for this course carry into the next test,
        // which adds the course again under the same title.
        AssignmentCache.clear();
        CourseCache.delete(COURSE);
    }

    @Test
    public void mainPageFromTheCourseSelection() throws Exception {
        // MAIN is reached from the course selection, so it sends coursename, term and year instead
        // of course.
        String page = Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/main.html", "comm", "MAIN",
            "unum", "admin", "coursename", "T4Asg", "term", "Spring", "year", "2030");
        assertTrue(page.contains("<h2>Assignments of course " + COURSE + "</h2>"));
    }

    @Test
    public void newAssignmentIsAddedListedAndShown() throws Exception {
        // With no assignment yet in the course, the NEW form proposes 1 as the id.
        assertTrue(assignments("", "admin", "comm", "NEW").contains("name=\"assignid\" size=\"4\" value=\"1\""));
        // An empty weight is accepted on ADD.
        assertTrue(form("ADD", "1", "YES", "").contains("Assignment 1 of course " + COURSE));
        String page = assignments("list.html", "admin", "comm", "LIST");
        // A list row starts with the id, the type and the publish flag.
        assertTrue(page.contains("<tr><td>1</td><td>A</td><td>YES</td>"));
        assertTrue(assignments("listall.html", "admin", "comm", "LISTALL").contains("<td>50</td>"));
        assertTrue(assignments("", "admin", "comm", "SHOW", "assignid", "1").contains("first homework"));
        // SHOW leaves the assignment in the cache; after the revert, get returns a different
        // object.
        dbAssignment shown = AssignmentCache.get("1", COURSE);
        AssignmentCache.revert("1", COURSE); // the next page reads it again
        assertNotSame(shown, AssignmentCache.get("1", COURSE));
        // The same id added a second time is refused with this message, and an empty id with the
        // next.
        assertTrue(form("ADD", "1", "YES", "").contains("This assignment login id exists in the system."));
        assertTrue(form("ADD", "", "YES", "").contains("Please enter assignment id!"));
    }

    @Test
    public void assignmentIsEditedAndUpdated() throws Exception {
        // Assignment 1 must exist before it can be edited and renamed.
        form("ADD", "1", "YES", "");
        String page = assignments("", "admin", "comm", "EDIT", "assignid", "1");
        assertTrue(page.contains("name=\"oldassignid\" value=\"1\""));
        assertTrue(page.contains("<input name=grbase size=5 value=\"50\">"));
        // Because oldassignid is 1, this renames assignment 1 to 2 and sets weight 30 and publish
        // NO, so the list afterwards has no row with id 1.
        page = form("UPDATE", "2", "NO", "30");
        assertTrue(page.contains("Assignment 2 of course " + COURSE));
        assertTrue(page.contains("<tr><td>Weight</td><td>30</td></tr>"));
        assertFalse(assignments("list.html", "admin", "comm", "LIST").contains("<td>1</td>"));
    }

    @Test
    public void assignmentOfACourseNamedWithAnApostrophe() throws Exception {
        // No course record is added for this title; assignments are stored under it all the same,
        // and the finally block deletes assignment 1 of it directly.
        String course = "O'NeilSpring2030";
        String[] form = {"unum", "admin", "course", course, "comm", "ADD", "oldassignid", "1", "assignid", "1", "type", "A", "grbase", "50",
            "weight", "", "partials", "", "publish", "YES", "url", "http://example.org/O'Neil", "commenturl", "", "notes", ""};
        try {
            assertTrue(Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", form).contains("<td>YES</td>"));
            // The post office output of the course carries the apostrophe of the URL escaped with
            // a backslash.
            assertTrue(new dbAssignment().postOffice(course).contains(",'Assignments','http://example.org/O\\'Neil'"));
            // form[5] is the value of comm and form[19] the value of publish, so the same fields
            // are sent again as an UPDATE that unpublishes.
            form[5] = "UPDATE";
            form[19] = "NO";
            assertTrue(Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", form).contains("<td>NO</td>"));
            // With the cache emptied, the SHOW below reads the assignment as stored and so checks
            // that the update reached the record.
            AssignmentCache.clear();
            // The array ends with the name comm, so join supplies the command as its value.
            String[] asgn = {"unum", "admin", "course", course, "assignid", "1", "answer", "YES", "comm"};
            assertTrue(Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", gStudentsTest.join(asgn, "SHOW")).contains("<td>NO</td>"));
            Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/updatemessage.html", gStudentsTest.join(asgn, "DELETE"));
            assertTrue(Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", gStudentsTest.join(asgn, "SHOW")).contains("could not be found"));
        } finally {
            AssignmentCache.clear();
            dbAssignment.delete("1", course);
        }
    }

    @Test
    public void editFormShowsTheGradingBaseAsText() throws Exception {
        // A grading base holding markup is added through the assignments form; the edit form shows
        // it escaped inside the input's value.
        gGradingTest.assignment(COURSE, "1", "50 & <b>up</b>", "YES");
        String page = assignments("", "admin", "comm", "EDIT", "assignid", "1");
        assertTrue(page.contains("<input name=grbase size=5 value=\"50 &amp; &lt;b&gt;up&lt;/b&gt;\">"));
        // In a customized course the edit form offers grbase as a select, whose first option is
        // the stored base, escaped as well.
        gGradingTest.course("T4AsgCusSpring2030", "customized");
        try {
            gGradingTest.assignment("T4AsgCusSpring2030", "1", "A <b>", "YES");
            page = Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", "comm", "EDIT", "unum", "admin", "course", "T4AsgCusSpring2030", "assignid", "1");
            assertTrue(page.contains("<select name=grbase><option>A &lt;b&gt;"));
        } finally {
            CourseCache.delete("T4AsgCusSpring2030");
        }
    }

    @Test
    public void deleteAsksThenDeletes() throws Exception {
        form("ADD", "1", "YES", "");
        // A DELETE without an answer only asks for confirmation; the page with answer YES deletes.
        String page = assignments("", "admin", "comm", "DELETE", "assignid", "1");
        assertTrue(page.contains("Do you really want to delete the assignment <i>1</i>?"));
        page = assignments("updatemessage.html", "admin", "comm", "DELETE", "assignid", "1", "answer", "YES");
        assertTrue(page.contains("Assignment information has been succesfully deleted!"));
        assertFalse(assignments("list.html", "admin", "comm", "LIST").contains("<td>1</td>"));
    }

    @Test
    public void publishTurnsPublicationOver() throws Exception {
        form("ADD", "1", "YES", "");
        // PUBLISH with publish YES turns the flag over, so the row then shows NO.
        String page = assignments("list.html", "admin", "comm", "PUBLISH", "assignid", "1", "publish", "YES");
        assertTrue(page.contains("<tr><td>1</td><td>A</td><td>NO</td>"));
    }

    @Test
    public void infoSkipAndCancel() throws Exception {
        assertTrue(assignments("info.html", "admin", "comm", "INFO").contains("Assignment records of course " + COURSE));
        assertTrue(assignments("", "admin", "comm", "SKIP").contains("Assignment records of course " + COURSE));
        // CANCEL answers with a script that goes two pages back.
        assertTrue(assignments("", "admin", "comm", "CANCEL").contains("history.go(-2)"));
    }

    @Test
    public void accessIsRefusedOutsideTheAclAndBelowThePrivilege() throws Exception {
        // Both users have privilege 6; t4browser's ACL holds another course, t4reader's holds this
        // one.
        addUser("t4browser", "6", "T4OtherFall2030");
        addUser("t4reader", "6", COURSE);
        try {
            String page = assignments("main.html", "t4browser", "comm", "MAIN");
            assertTrue(page.contains("<h2>Error</h2>"));
            // The refusal names the servlet's records area and the refused command.
            assertTrue(page.contains("You do not have privileges to continue! <br>ASSIGNMENT_RECORDS:MAIN"));
            assertTrue(assignments("main.html", "t4reader", "comm", "MAIN").contains("Assignments of course " + COURSE));
            // The reader may open MAIN but is refused NEW.
            assertTrue(assignments("", "t4reader", "comm", "NEW").contains("You do not have privileges to continue!"));
        } finally {
            UserCache.delete("t4browser");
            UserCache.delete("t4reader");
        }
    }

    /**
     * The field name privilige is the column the user record is stored with; only login, privilege
     * and ACL are set.
     */
    static void addUser(String login, String privilege, String acl) throws Exception {
        dbUser u = new dbUser();
        u.fields.put("login_name", login);
        u.fields.put("privilige", privilege);
        u.fields.put("ACL", acl);
        u.add();
    }
}
