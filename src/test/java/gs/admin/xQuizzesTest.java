/*
 * Drives the quiz servlet xQuizzes for COURSE: it makes quizzes through the edit form in save,
 * then lists, shows, renames and deletes them. It also carries exam grades into a quiz assignment
 * in two steps. Some rows are written straight to the database and read back through value.
 * removeRows empties the caches and the five tables of COURSE after every test, so each test
 * starts with no quiz, assignment or grade.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.AssignmentCache;
import gs.cache.CourseCache;
import gs.db.query;
import gs.db.update;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The quiz jobs of xQuizzes and RETURN, through the servlet, the layouts rows and HtdocsGrdSys/xsl/. */
public class xQuizzesTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * The course of every quiz; the title the course form builds from T6Quiz, Spring and 2030.
     */
    static final String COURSE = "T6QuizSpring2030";

    /**
     * Posts to menu.xsl as admin on COURSE.
     */
    static String quizzes(String... params) throws Exception {
        return Call.run(new xQuizzes(), "POST", "/HtdocsGrdSys/xsl/menu.xsl", gStudentsTest.join(new String[] {"unum", "admin", "course", COURSE}, params));
    }

    /** the form of quizEDIT.xsl */
    static String save(String comm, String oldname, String name, String points) throws Exception {
        // Sends a fixed schedule (2030-3-1 9:00 to 2030-3-2 9:00, 60 minutes), publish NO and
        // settings allowing 2 attempts; only the names and points vary.
        return quizzes("comm", comm, "oldquizname", oldname, "quizname", name, "starttime", "", "endtime", "",
            "startyear", "2030", "startmonth", "3", "startday", "1", "starthour", "9", "startmin", "0", "endyear", "2030",
            "endmonth", "3", "endday", "2", "endhour", "9", "endmin", "0", "duration", "60", "points", points,
            "publish", "NO", "xslfile", "", "public", "", "private", "", "settings", "<settings><attempts>2</attempts></settings>");
    }

    /**
     * Returns the first column of the first row, or null when the query finds no row.
     */
    static String value(String sql, Object... values) throws Exception {
        ResultSet rs = query.queryData(sql, values);
        return rs.next() ? rs.getString(1) : null;
    }

    /** an assignment made through the form of assignments/new.html, its type the value of the option shown */
    static void assignment(String assignid, String shown) throws Exception {
        // The option's value attribute is optional. When the option has none, the shown text is
        // the type that is sent; otherwise the value is sent.
        Matcher option = Pattern.compile("<option(?: value=\"(\\w+)\")?>" + shown + "</option>").matcher(
            Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", "unum", "admin", "course", COURSE, "comm", "NEW"));
        assertTrue(option.find());
        gGradingTest.assignment(COURSE, assignid, option.group(1) == null ? shown : option.group(1), "50", "YES");
    }

    /**
     * Clears the assignment cache and removes the course and all rows of COURSE, so leftover
     * quizzes or grades cannot leak into the next test.
     */
    @After
    public void removeRows() throws Exception {
        AssignmentCache.clear();
        CourseCache.delete(COURSE);
        for (String table : new String[] {"quizzes", "xquestions", "exam_grades", "grades", "assignments"})
            update.updateData("DELETE FROM " + table + " WHERE course=?", COURSE);
    }

    @Test
    public void returnRendersTheQuizMenuOfTheSelectedCourse() throws Exception {
        // RETURN chooses the course by coursename, term and year, which must resolve to COURSE.
        String page = Call.run(new xQuizzes(), "POST", "/HtdocsGrdSys/xsl/menu.xsl", "comm", "RETURN", "unum", "admin",
            "coursename", "T6Quiz", "term", "Spring", "year", "2030");
        assertTrue(page.contains("<h2>Quizzes of " + COURSE + "</h2>"));
        assertTrue(page.contains("menu.xsl?unum=admin&amp;course=" + COURSE + "&amp;comm=LIST"));
    }

    @Test
    public void newQuizFormPostsAdd() throws Exception {
        String page = quizzes("comm", "NEW");
        assertTrue(page.contains("<h2>New quiz of " + COURSE + "</h2>"));
        assertTrue(page.contains("<input name=\"comm\" type=\"hidden\" value=\"ADD\">"));
        assertTrue(page.contains("<textarea cols=\"60\" name=\"settings\""));
    }

    @Test
    public void quizIsMadeWithItsSettings() throws Exception {
        // "--!NEW!--" as the old name marks the form as a new quiz.
        String page = save("ADD", "--!NEW!--", "Midterm", "50");
        assertTrue(page.contains("<h2>Quiz Midterm of " + COURSE + "</h2>"));
        assertTrue(page.contains("<th>points</th><td>50</td>"));
        assertTrue(page.contains("&lt;settings&gt;&lt;attempts&gt;2&lt;/attempts&gt;&lt;/settings&gt;"));
    }

    @Test
    public void quizzesAreListedAndShown() throws Exception {
        save("ADD", "--!NEW!--", "Midterm", "50");
        save("ADD", "--!NEW!--", "Final", "80");
        String page = quizzes("comm", "LIST");
        assertTrue(page.contains("quizname=Midterm&amp;comm=SHOWQUIZ\">Midterm</a>"));
        assertTrue(page.contains("quizname=Final&amp;comm=SHOWQUIZ\">Final</a>"));
        // The start is shown without zero padding: month 3, hour 9 and minute 0 give 2030-3-1 9:0.
        assertTrue(page.contains("<td>2030-3-1 9:0</td>"));
        page = quizzes("comm", "SHOWQUIZ", "quizname", "Final");
        assertTrue(page.contains("<th>points</th><td>80</td>"));
    }

    @Test
    public void editFormHoldsTheQuizAndRenamingKeepsItsQuestions() throws Exception {
        save("ADD", "--!NEW!--", "Midterm", "50");
        // A question row is written straight into xquestions, so the rename below can be checked
        // to carry it along.
        update.updateData("INSERT INTO xquestions (course, quizname, qid, qtitle) VALUES (?,?,1,'Evens')", COURSE, "Midterm");
        String page = quizzes("comm", "EDIT", "quizname", "Midterm");
        assertTrue(page.contains("<input name=\"oldquizname\" type=\"hidden\" value=\"Midterm\">"));
        assertTrue(page.contains("<input name=\"comm\" type=\"hidden\" value=\"UPDATE\">"));
        assertTrue(page.contains("&lt;settings&gt;&lt;attempts&gt;2&lt;/attempts&gt;&lt;/settings&gt;</textarea>"));
        page = save("UPDATE", "Midterm", "Midterm1", "60");
        assertTrue(page.contains("<h2>Quiz Midterm1 of " + COURSE + "</h2>"));
        assertTrue(page.contains("<th>points</th><td>60</td>"));
        // The question row now belongs to the new name Midterm1.
        assertEquals("Midterm1", value("SELECT quizname FROM xquestions WHERE course=?", COURSE));
    }

    @Test
    public void deletedQuizIsGone() throws Exception {
        save("ADD", "--!NEW!--", "Midterm", "50");
        assertTrue(quizzes("comm", "DELETE", "quizname", "Midterm").contains("succesfully deleted"));
        assertFalse(quizzes("comm", "LIST").contains("Midterm"));
    }

    @Test
    public void gradesAreCarriedIntoAQuizAssignment() throws Exception {
        save("ADD", "--!NEW!--", "Midterm", "50");
        // The quiz assignments need the course row, made here with no instructor.
        gCoursesTest.courseForm("ADD COURSE", "T6Quiz", "Spring", "2030", "", "numeric");
        // Assignment 7 is of the Quiz type and 8 of the Assignment type; only 7 may take quiz
        // grades.
        assignment("7", "Quiz");
        assignment("8", "Assignment");
        update.updateData("INSERT INTO exam_grades (accesscode, course, quizname, grade) VALUES ('T6S1',?,'Midterm',40)", COURSE);
        String page = quizzes("comm", "INCLUDEINTOAVERAGE1", "quizname", "Midterm");
        // The first step offers assignment 7, with type Q, as the target.
        assertTrue(page.contains("<input name=\"assignid\" type=\"hidden\" value=\"7\"><input name=\"type\" type=\"hidden\" value=\"Q\">"));
        // form[5] is the assignid, form[7] the type and form[9] the mode, and these are changed
        // below.
        String[] form = {"comm", "INCLUDEINTOAVERAGE2", "quizname", "Midterm", "assignid", "7", "type", "Q", "mode", "OW"};
        assertTrue(quizzes(form).contains("transfered into assignment7"));
        assertEquals("40", value("SELECT grade FROM grades WHERE course=? AND assignid=7 AND comment='Midterm'", COURSE));
        // After the exam grade is raised to 45, mode MU must bring 45 into the grades table as
        // well.
        update.updateData("UPDATE exam_grades SET grade=45 WHERE course=?", COURSE);
        form[9] = "MU";
        quizzes(form);
        assertEquals("45", value("SELECT grade FROM grades WHERE course=? AND assignid=7 AND comment='Midterm'", COURSE));
        form[5] = "8"; form[7] = "A";
        // Pointing the transfer at assignment 8, of type A, is refused.
        assertTrue(quizzes(form).contains("restricted only to 'QUIZ' type"));
    }

    @Test
    public void unknownQuizShowsTheErrorPage() throws Exception {
        String page = quizzes("comm", "SHOWQUIZ");
        // With no quizname, the message shows an empty name, hence two spaces after Record.
        assertTrue(page.contains("<h2>Error</h2>") && page.contains("<p>GS:quizzes:NotFound: Record  could not be found! </p>"));
    }
}
