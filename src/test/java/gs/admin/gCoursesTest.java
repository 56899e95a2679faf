/*
 * Drives the course servlet gCourses end to end: each test posts form parameters through Call.run
 * and checks the HTML page that comes back, and some also read the stored course through dbCourse
 * or CourseCache. The helpers run, courses and courseForm build the requests. courseForm sends the
 * whole new/update form, so ADD COURSE creates TITLE and UPDATE COURSE edits TITLE or renames it.
 * All tests share the titles TITLE and RENAMED, and removeCourse deletes both after each test.
 * Tests that make other rows, such as the apostrophe course or the survey questions, delete them
 * in their own finally blocks.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.CourseCache;
import gs.db.dbCourse;
import gs.db.dbQuestion;

import org.junit.After;
import org.junit.Test;

/** The course jobs of gCourses, through the servlet and the pages of HtdocsGrdSys/courses/. */
public class gCoursesTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * The title the servlet builds from the course, term and year that courseForm sends by default
     * (T4Course, Fall, 2030), as the page headings asserted below show.
     */
    static final String TITLE = "T4CourseFall2030";
    /**
     * The title TITLE takes when UPDATE COURSE sends the term Spring in place of Fall.
     */
    static final String RENAMED = "T4CourseSpring2030";

    /**
     * Posts to gCourses under the courses/ pages and returns the rendered page. An empty path
     * posts to the directory itself.
     */
    static String run(String path, String... params) throws Exception {
        return Call.run(new gCourses(), "POST", "/HtdocsGrdSys/courses/" + path, params);
    }

    /** a command on the course TITLE, as the pages send it */
    static String courses(String path, String comm, String... params) throws Exception {
        // Adds the pairs comm, unum admin and title TITLE to the caller's own pairs, so each
        // command acts on TITLE as the admin user.
        return run(path, gStudentsTest.join(new String[] {"comm", comm, "unum", "admin", "title", TITLE}, params));
    }

    /**
     * Sends the form for T4Course, Fall 2030, which yields TITLE, with only the instructor and
     * grading type left to choose.
     */
    static String courseForm(String comm, String instructor, String grdtype) throws Exception {
        return courseForm(comm, "T4Course", "Fall", "2030", instructor, grdtype);
    }

    /** the course form as new.html and update.html send it */
    static String courseForm(String comm, String course, String term, String year, String instructor, String grdtype) throws Exception {
        // The 23 field names of the form; every one is sent, so the servlet sees the full form
        // even when most fields are empty.
        String[] p = ("comm unum oldtitle course term year instructor grdtype insurl insemail coinstructor coinsurl"
            + " coinsemail ta taurl taemail team url logourl extracredits publishavg publishfgrd comments").split(" ");
        // Values exist only for the first eight names. oldtitle is empty for any ADD command and
        // TITLE otherwise, so an update always starts from TITLE.
        String[] v = {comm, "admin", comm.startsWith("ADD") ? "" : TITLE, course, term, year, instructor, grdtype};
        String[] params = new String[p.length * 2];
        // Interleaves names and values into 46 strings. For example, i = 2 sets params[4] to
        // "oldtitle" and params[5] to "" for ADD COURSE; from i = 8 on, every value is "".
        for (int i = 0; i < p.length; i++) { params[2 * i] = p[i]; params[2 * i + 1] = i < v.length ? v[i] : ""; }
        return run("", params);
    }

    /**
     * Runs after every test, so the next test can add TITLE again without hitting the "title id
     * exists" error that newCourseIsAddedAndBrowsed expects on a second add.
     */
    @After
    public void removeCourse() throws Exception {
        CourseCache.delete(TITLE);
        CourseCache.delete(RENAMED);
    }

    @Test
    public void selectionPageListsTheCoursesAndGoesOnToNext() throws Exception {
        courseForm("ADD COURSE", "Ann Smith", "numeric");
        // The selection page must carry next and nextcomm on into its own form, so the chosen
        // course goes on to BROWSE.
        String page = run("select.html", "comm", "COURSESELECT", "unum", "admin",
            "next", "gs.admin.gCourses/HtdocsGrdSys/courses/", "nextcomm", "BROWSE");
        assertTrue(page.contains("<option value=\"T4Course\">"));
        assertTrue(page.contains("name=\"comm\" value=\"BROWSE\""));
        // Markup in nextcomm must come back escaped inside the hidden field's value.
        page = run("select.html", "comm", "COURSESELECT", "unum", "admin", "next", "gs.admin.gCourses/HtdocsGrdSys/courses/", "nextcomm", "<b>BROWSE</b>");
        assertTrue(page.contains("name=\"comm\" value=\"&lt;b&gt;BROWSE&lt;/b&gt;\""));
    }

    @Test
    public void studentChoiceStopsAtTheSelectionPage() throws Exception {
        // A guest choosing STUDENT with no course must still get the selection page pointing at
        // the student page, not the state-lost error.
        String page = run("selectname.html", "comm", "STUDENT", "unum", "guest");
        assertTrue(page.contains("/GS/gs.admin.gStudents/HtdocsGrdSys/students/student.html"));
        assertFalse(page.contains("State lost"));
    }

    @Test
    public void newCourseIsAddedAndBrowsed() throws Exception {
        // NEW COURSE returns an empty form whose submit command is ADD COURSE.
        assertTrue(run("", "comm", "NEW COURSE", "unum", "admin", "course", "").contains("value=\"ADD COURSE\""));
        assertTrue(courseForm("ADD COURSE", "Ann Smith", "numeric").contains("<h2>Course " + TITLE + "</h2>"));
        String page = run("", "comm", "BROWSE", "unum", "admin", "course", "T4Course", "term", "Fall", "year", "2030");
        assertTrue(page.contains("Ann Smith"));
        // Adding the same course a second time is refused with the "exists" message.
        assertTrue(courseForm("ADD COURSE", "Ann Smith", "numeric").contains("This course title id exists in the system."));
    }

    @Test
    public void optionSetForANewOrRenamedCourseIsSaved() throws Exception {
        courseForm("ADD COURSE", "Ann Smith", "numeric");
        // Sets an option through the grading pages and then reads the stored course directly, to
        // check the option really reached the database.
        gGradingTest.grading(TITLE, "grading/currentOptions.html", "comm", "SETOPTION-EXTRACR", "prefer", "YES");
        assertEquals("YES", new dbCourse(TITLE).fields.get("extracredits"));
        // UPDATE COURSE with term Spring renames TITLE to RENAMED; the option set afterwards must
        // be saved under the new title.
        courseForm("UPDATE COURSE", "T4Course", "Spring", "2030", "Ann Smith", "numeric");
        gGradingTest.grading(RENAMED, "grading/currentOptions.html", "comm", "SETOPTION-PUBLISHAVG", "prefer", "YES");
        assertEquals("YES", new dbCourse(RENAMED).fields.get("publishavg"));
    }

    @Test
    public void courseIsEditedAndUpdated() throws Exception {
        courseForm("ADD COURSE", "Ann Smith", "numeric");
        String page = courses("", "EDIT");
        assertTrue(page.contains("name=\"oldtitle\" value=\"" + TITLE + "\""));
        assertTrue(page.contains("<input name=\"instructor\" value=\"Ann Smith\">"));
        // Empties the cache first, so the update runs with no cached copy of TITLE. The get below
        // then shows the cache returns the new instructor.
        CourseCache.clear();
        assertTrue(courseForm("UPDATE COURSE", "Bob Jones", "numeric").contains("Bob Jones"));
        assertEquals("Bob Jones", CourseCache.get(TITLE).getS("instructor"));
    }

    @Test
    public void removeAsksThenDeletes() throws Exception {
        courseForm("ADD COURSE", "Ann Smith", "numeric");
        // REMOVE only asks for confirmation, with a form posting to updatemessage.html; the delete
        // happens on the second post, with answer YES.
        String page = courses("", "REMOVE");
        assertTrue(page.contains("Do you really want to delete the course"));
        assertTrue(page.contains("action=\"/GS/gs.admin.gCourses/HtdocsGrdSys/courses/updatemessage.html\""));
        page = courses("updatemessage.html", "REMOVE", "answer", "YES");
        assertTrue(page.contains("Course information has been succesfully deleted!"));
        assertTrue(courses("", "BROWSE").contains("Course could not be found"));
    }

    @Test
    public void courseNamedWithAnApostropheIsRenamedGradedAndRemoved() throws Exception {
        // Ends with the key comm, so the first extra value given to join becomes the command.
        String[] course = {"unum", "admin", "title", "O'NeilFall2030", "comm"};
        courseForm("ADD COURSE", "Ann Smith", "customized");
        try {
            // Renames TITLE to O'NeilFall2030, so the grade, remove and browse steps all run on a
            // title that holds a quote.
            assertTrue(courseForm("UPDATE COURSE", "O'Neil", "Fall", "2030", "Ann Smith", "customized").contains("Ann Smith"));
            String page = run("grades.html", gStudentsTest.join(course, "ADD(overwrite) GRADE", "grade", "A", "points", "90"));
            assertTrue(page.contains("<td>A</td><td>90</td>"));
            assertFalse(run("grades.html", gStudentsTest.join(course, "DELETE GRADE", "oldgrade", "A")).contains("<td>A</td>"));
            run("updatemessage.html", gStudentsTest.join(course, "REMOVE", "answer", "YES"));
            assertTrue(run("", gStudentsTest.join(course, "BROWSE")).contains("Course could not be found"));
        } finally {
            // The course renamed away from TITLE is not covered by removeCourse, so it is deleted
            // here even when an assertion fails.
            CourseCache.delete("O'NeilFall2030");
        }
    }

    @Test
    public void infoPageAndMissingCourseError() throws Exception {
        assertTrue(courses("info.html", "INFO").contains("<h2>Course records</h2>"));
        // BROWSE with neither title nor course fields has no course to work on and ends on the
        // error page.
        String page = run("", "comm", "BROWSE", "unum", "admin");
        assertTrue(page.contains("<h2>Error</h2>"));
        assertTrue(page.contains("State lost: Unknown course!"));
    }

    @Test
    public void customizedGradesAreAddedOverwrittenAndDeleted() throws Exception {
        courseForm("ADD COURSE", "Ann Smith", "customized");
        // Grade B is added with 80 and then overwritten with 75, so the page must show 75 and no
        // 80.
        courses("grades.html", "ADD(overwrite) GRADE", "grade", "A", "points", "90");
        courses("grades.html", "ADD(overwrite) GRADE", "grade", "B", "points", "80");
        String page = courses("grades.html", "ADD(overwrite) GRADE", "grade", "B", "points", "75");
        assertTrue(page.contains("<td>B</td><td>75</td>"));
        assertFalse(page.contains("<td>80</td>"));
        assertFalse(courses("grades.html", "DELETE GRADE", "oldgrade", "A").contains("<td>A</td>"));
        // After A is deleted, the customizing form must still offer B.
        assertTrue(courses("grades.html", "GRDCUSTOMIZEFORM").contains("value=\"B\""));
    }

    @Test
    public void surveyQuestionsAreAddedAndDeleted() throws Exception {
        try {
            // A question's page must list it and offer the next number, 94002, for the next
            // question.
            String page = courses("questions.html", "ADD(overwrite) question", "qn", "94001",
                "question", "Was the course's aim clear?", "catg", "Course");
            assertTrue(page.contains("<td>94001</td><td>Course</td><td>Was the course's aim clear?</td>"));
            assertTrue(page.contains("name=\"qn\" size=\"4\" value=\"94002\""));
            // The delete list names questions as qid=number.
            assertFalse(courses("questions.html", "DELETE selected questions", "list", "qid=94001").contains("<td>94001</td>"));
        } finally {
            // Removes the question even if an assertion fails, since removeCourse does not touch
            // questions.
            dbQuestion.delete("94001");
        }
    }

    @Test
    public void surveysAreMadeShownUpdatedAndDeleted() throws Exception {
        courseForm("ADD COURSE", "Ann Smith", "numeric");
        // The two questions are added straight to the database, so NEW SURVEY has something to
        // list.
        new dbQuestion("94011", "Were the labs useful?", "Labs").add();
        new dbQuestion("94012", "Was the book good?", "Book").add();
        try {
            assertTrue(courses("surveys/", "NEW SURVEY").contains("<td>94011</td>"));
            String page = courses("surveys/added.html", "ADD-OVERWRITE SURVEY", "surveyname", "Students' view", "list", "94011 94012");
            // The apostrophe in the survey name comes back in the message as &#39;.
            assertTrue(page.contains("Survey Students&#39; view of course " + TITLE + " saved"));
            assertTrue(courses("", "QUESTIONAIRE").contains("<option value=\"Students' view\">"));
            page = courses("surveys/", "UPDATE SURVEY", "surveyname", "Students' view");
            // The survey form lists the questions as 94012 94011, the reverse of the order in
            // which they were sent.
            assertTrue(page.contains("class=\"full\">Questions now in the survey:   94012 94011"));
            // A survey name holding markup and an ampersand must come back escaped in the form's
            // value.
            page = courses("surveys/", "UPDATE SURVEY", "surveyname", "Labs & <b>book</b>");
            assertTrue(page.contains("value=\"Labs &amp; &lt;b&gt;book&lt;/b&gt;\""));
            page = courses("surveys/", "PUBLIC'S VIEW", "surveyname", "Students' view");
            // The public view shows each question with its category in parentheses.
            assertTrue(page.contains("<li>(Labs) Were the labs useful?</li>"));
            page = courses("surveys/", "DELETE SURVEY", "surveyname", "Students' view");
            assertTrue(page.contains("Survey Students&#39; view of course " + TITLE + " deleted"));
        } finally {
            // Deletes both questions whatever the outcome, since removeCourse does not touch
            // questions.
            dbQuestion.delete("94011");
            dbQuestion.delete("94012");
        }
    }
}
