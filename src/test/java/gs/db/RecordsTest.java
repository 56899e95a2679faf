/*
 * Round-trip tests for the database record classes: each builds a record through its fields map,
 * adds it, reads it back by its key, updates it and deletes it, checking the database after each
 * step. addCourse and connections are static so other tests can use them; dbGradeTest makes its
 * courses with addCourse. cleanUp deletes the course titles, user and surveys after each test, so
 * a failed assertion leaves no rows behind.
 */
package gs.db;

import static org.junit.Assert.*;

import gs.Call;
import gs.dbxml.dbxStudent;

import org.junit.After;
import org.junit.Test;

/** Each record class added, read, updated and deleted on the database. */
public class RecordsTest {
    static { new Call(); } // the shipped configuration: JDBC driver and URL
    static final String COURSE = "T4RecSpring2030";

    /**
     * getEmptyFields fills every column first, so only title, grading type and extra credits need
     * setting; dbGradeTest uses this with "numeric" and "customized" grading.
     */
    static void addCourse(String title, String grdtype, String extracredits) throws Exception {
        dbCourse c = new dbCourse();
        c.fields.putAll(dbCourse.getEmptyFields());
        c.fields.put("title", title);
        c.fields.put("grdtype", grdtype);
        c.fields.put("extracredits", extracredits);
        c.add();
    }

    /**
     * Counts the PostgreSQL sessions open on the current database, from pg_stat_activity.
     */
    public static int connections() throws Exception {
        java.sql.ResultSet rs = query.queryData("SELECT count(*) FROM pg_stat_activity WHERE datname=current_database()");
        rs.next();
        return rs.getInt(1);
    }

    @After
    public void cleanUp() throws Exception {
        dbCourse.delete(COURSE);
        dbCourse.delete("T4RecFall2030");
        dbUser.delete("t4rec");
        update.updateData("DELETE FROM surveys WHERE course=?", COURSE);
    }

    @Test
    public void userRecord() throws Exception {
        dbUser u = new dbUser();
        u.fields.put("login_name", "t4rec");
        u.fields.put("privilige", "4");
        u.add();
        assertTrue(dbUser.existence("t4rec"));
        // The one-argument constructor loads the stored row for that login, so the value read back
        // comes from the database.
        u = new dbUser("t4rec");
        assertEquals("4", u.getS("privilige"));
        u.fields.put("ACL", COURSE);
        u.update();
        assertEquals(COURSE, new dbUser("t4rec").getS("ACL"));
        dbUser.delete("t4rec");
        assertFalse(dbUser.existence("t4rec"));
    }

    @Test
    public void courseRecordAndItsTitleChange() throws Exception {
        addCourse(COURSE, "numeric", "NO");
        update.updateData("INSERT INTO assignments (assignid, course) VALUES (1, ?)", COURSE);
        dbCourse c = new dbCourse(COURSE);
        assertEquals("numeric", c.gradingType());
        c.fields.put("title", "T4RecFall2030");
        // setIdentification is called after the title changes and before update.
        c.setIdentification();
        c.update(); // the assignments follow the new title
        assertEquals("numeric", new dbCourse("T4RecFall2030").gradingType());
        // findMaxAI returns the highest assignid of the course, so 1 shows the assignment moved to
        // the new title; after the delete it is 0, so the assignments went with the course.
        assertEquals(1, new dbAssignment("T4RecFall2030").findMaxAI());
        dbCourse.delete("T4RecFall2030");
        assertFalse(query.queryData("SELECT title FROM courses WHERE title='T4RecFall2030'").next());
        assertEquals(0, new dbAssignment("T4RecFall2030").findMaxAI());
    }

    @Test
    public void studentRecord() throws Exception {
        dbxStudent s = new dbxStudent();
        s.fields.putAll(dbxStudent.getEmptyFields());
        s.fields.put("accesscode", "94001");
        s.fields.put("course", COURSE);
        s.fields.put("lastname", "Fourth");
        s.add();
        // Students are looked up by access code and course together, while existence below takes
        // the access code alone.
        s = new dbxStudent("94001", COURSE);
        assertEquals("Fourth", s.getS("lastname"));
        s.fields.put("email", "s4@example.org");
        s.update();
        assertEquals("s4@example.org", new dbxStudent("94001", COURSE).getS("email"));
        dbxStudent.delete("94001", COURSE);
        assertFalse(dbxStudent.existence("94001"));
    }

    @Test
    public void gradeRecord() throws Exception {
        dbGrade g = new dbGrade();
        g.fields.putAll(dbGrade.getEmptyFields());
        g.fields.put("accesscode", "94001");
        g.fields.put("assignid", "3");
        g.fields.put("course", COURSE);
        g.fields.put("grade", "88");
        g.setIdentification();
        g.add(false);
        // The session count is taken after the first add, so only a session left open by the
        // failing insert raises it; <= allows other sessions to close meanwhile.
        int open = connections();
        try { g.add(false); fail(); } catch (Exception e) { } // the row is there: the insert fails
        assertTrue(connections() <= open);
        g = new dbGrade("94001", "3", COURSE);
        assertEquals("88", g.getS("grade"));
        g.fields.put("grade", "91");
        g.update(false);
        assertEquals("91", dbGrade.getFields("94001", "3", COURSE).get("grade"));
        // Deleting by assignment and course removes every grade of assignment 3 in the course,
        // which the query below checks.
        dbGrade.delete("3", COURSE);
        assertFalse(query.queryData("SELECT grade FROM grades WHERE course=?", COURSE).next());
    }

    @Test
    public void surveyRecord() throws Exception {
        new dbQuestion("94021", "Was it fun?", "Fun").add();
        try {
            // Attaches question 94021 to survey Final of the course, which the three-argument
            // constructor then reads back with the question's text.
            new dbSurvey().makeSurvey(COURSE, "Final", "94021");
            dbSurvey s = new dbSurvey(COURSE, "Final", "94021");
            assertEquals("Was it fun?", s.getS("question"));
            s.fields.put("question", "Was it really fun?");
            s.update();
            assertEquals("Was it really fun?", dbSurvey.getFields(COURSE, "Final", "94021").get("question"));
            new dbSurvey().removeSurvey(COURSE, "Final");
            // Once the survey is removed, the question list comes back as a single space.
            assertEquals(" ", new dbSurvey().currentQuestionList(COURSE, "Final"));
        } finally {
            // The question row is removed even when an assertion above fails.
            dbQuestion.delete("94021");
        }
    }
}
