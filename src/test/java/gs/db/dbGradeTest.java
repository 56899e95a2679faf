/*
 * Tests dbGrade.calculateAverage for student 94002 over a course's assignments. graded inserts an
 * assignment with its grading base, weight and publish flag, and the student's grade in it.
 * average runs calculateAverage, which returns the average as a string and fills feedback with
 * WEIGHTED and assigncount. Each test makes the course with RecordsTest.addCourse, and
 * removeCourse deletes it afterwards. Two further tests find a grade by its access code and parse
 * a student's grades with RecordParser.
 */
package gs.db;

import static org.junit.Assert.*;

import gs.Call;
import gs.html.RecordParser;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** dbGrade.calculateAverage: the average of a student over the published assignments of a course. */
public class dbGradeTest {
    static { new Call(); } // the shipped configuration: JDBC driver and URL
    static final String COURSE = "T4AvgFall2030";
    /**
     * An instance field, so JUnit's new test instance gives each test an empty table.
     */
    Hashtable feedback = new Hashtable();

    /** an assignment and the grade of student 94002 in it */
    static void graded(int assignid, String grbase, String weight, String publish, String grade) throws Exception {
        // grbase is the full mark, a number for numeric grading or a letter on the scale for
        // customized grading; an empty weight makes the assignment unweighted.
        update.updateData("INSERT INTO assignments (assignid, course, type, grbase, weight, publish) VALUES (?,?,'A',?,?,?)",
            assignid, COURSE, grbase, weight, publish);
        update.updateData("INSERT INTO grades (accesscode, assignid, course, grade) VALUES ('94002',?,?,?)", assignid, COURSE, grade);
    }

    String average() throws Exception {
        return new dbGrade(COURSE).calculateAverage("94002", feedback);
    }

    @After
    public void removeCourse() throws Exception {
        dbCourse.delete(COURSE);
    }

    @Test
    public void unweightedAverageSkipsUnpublishedAssignments() throws Exception {
        RecordsTest.addCourse(COURSE, "numeric", "NO");
        graded(1, "50", "", "YES", "40");   // 80 of 100
        graded(2, "100", "", "YES", "60");  // 60
        graded(3, "100", "", "NO", "0");    // not published: not counted
        // The published grades are 40 of 50, which is 80%, and 60 of 100, so (80 + 60) / 2 = 70,
        // from 2 counted assignments.
        assertEquals("70", average());
        assertEquals("NO", feedback.get("WEIGHTED"));
        assertEquals("2", feedback.get("assigncount"));
    }

    @Test
    public void weightedAverage() throws Exception {
        RecordsTest.addCourse(COURSE, "numeric", "NO");
        graded(1, "100", "25", "YES", "80");
        graded(2, "50", "75", "YES", "20");  // 40 of 100
        // 80% weighted 25 and 40% weighted 75 give 20 + 30 = 50.
        assertEquals("50", average());
        assertEquals("YES", feedback.get("WEIGHTED"));
        graded(3, "100", "", "YES", "90");   // weighted and unweighted together: no average
        assertTrue(average().startsWith("NAP"));
    }

    @Test
    public void gradeIsFoundByItsAccessCode() throws Exception {
        dbGrade g = new dbGrade();
        g.fields.putAll(dbGrade.getEmptyFields());
        g.fields.putAll(java.util.Map.of("accesscode", "t4amy", "assignid", "1", "course", COURSE, "grade", "77"));
        g.setIdentification();
        // update(true) on a record that was never added still leaves a row that the constructor
        // finds by access code, assignment and course.
        g.update(true);
        assertEquals("t4amy", new dbGrade("t4amy", "1", COURSE).getS("accesscode"));
    }

    @Test
    public void customizedGradesGiveTheHighestGradeReached() throws Exception {
        RecordsTest.addCourse(COURSE, "customized", "NO");
        dbCustomizedGrade g = new dbCustomizedGrade();
        // The scale gives A 4 points, B 3 and C 2; an average between two steps gets the higher
        // grade whose points it reaches.
        g.makeGrade(COURSE, "A", "4");
        g.makeGrade(COURSE, "B", "3");
        g.makeGrade(COURSE, "C", "2");
        graded(1, "A", "", "YES", "B");
        graded(2, "A", "", "YES", "A");  // 3.5 points: a B
        assertEquals("B", average());
        graded(3, "A", "", "YES", "F");  // not on the scale: no points, (3 + 4 + 0) / 3 is a C
        assertEquals("C", average());
        graded(4, "100", "", "YES", "A"); // a base not on the scale: no average
        assertTrue(average().startsWith("NAP"));
    }

    @Test
    public void studentGradesWithoutTheStaffComments() throws Exception {
        RecordsTest.addCourse(COURSE, "numeric", "NO");
        graded(1, "100", "", "YES", "80");
        dbGrade g = new dbGrade(COURSE);
        Hashtable row = new Hashtable();
        // studentGrades and its STUDENT field list are read as one record, and handleRecord
        // returns true when it filled row with that record.
        assertTrue(new RecordParser(g.studentGrades("94002", "STUDENT"), g.studentGradesFields("STUDENT")).handleRecord(row));
        assertEquals("80", row.get("grade"));
    }
}
