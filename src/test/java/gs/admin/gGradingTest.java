/*
 * Drives the gGrading servlet for a numeric and a customized course, checking the pages of its
 * menus, lists, grade forms, statistics, ranks, surveys and options. Both courses, their students,
 * assignments and grades are built once before the class and shared by every test, so grades added
 * by one test stay for the others. The helpers add courses and students through the gStudents
 * servlet, assignments through gAssignments, and grades directly as dbGrade records. The numbers
 * are chosen so averages come out even: in NUM t5g1, t5g3 and t5g2 average 90, 80 and 70.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.CourseCache;
import gs.db.RecordsTest;
import gs.db.database;
import gs.db.dbCourse;
import gs.db.dbCustomizedGrade;
import gs.db.dbGrade;
import gs.db.dbQuestion;
import gs.db.dbSurvey;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The grading jobs of gGrading, numeric and customized, through the servlet and HtdocsGrdSys/grading/. */
public class gGradingTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * NUM is graded with numbers and CUS with the letter grades defined for it before the class.
     */
    static final String NUM = "T5GrdFall2030", CUS = "T5CusFall2030";

    /**
     * page is relative to /HtdocsGrdSys/, so the same helper reaches both the grading pages and
     * the student's own grades page; the admin login is always sent.
     */
    static String grading(String course, String page, String... params) throws Exception {
        return Call.run(new gGrading(), "POST", "/HtdocsGrdSys/" + page,
            gStudentsTest.join(new String[] {"unum", "admin", "course", course}, params));
    }

    /**
     * The course's fields are set so the final grade is not published to students while averages
     * are; each student is added with password secret1, first name equal to the login and last
     * name Lee, which is why the grade form shows t5g1 as "Lee, t5g1".
     */
    static void course(String title, String grdtype, String... students) throws Exception {
        dbCourse c = new dbCourse();
        c.fields.putAll(dbCourse.getEmptyFields());
        c.fields.putAll(Map.of("title", title, "grdtype", grdtype, "extracredits", "NO", "publishavg", "YES", "publishfgrd", "NO"));
        c.add();
        for (String s : students)
            Call.run(new gStudents(), "POST", "/HtdocsGrdSys/students/",
                gStudentsTest.join(new String[] {"comm", "ADD", "unum", "admin", "course", title}, gStudentsTest.record(s, "secret1", s)));
    }

    static void assignment(String course, String id, String grbase, String publish) throws Exception {
        // The two-argument form makes every assignment of type A.
        assignment(course, id, "A", grbase, publish);
    }

    static void assignment(String course, String id, String type, String grbase, String publish) throws Exception {
        // Assignments are added through the servlet's ADD with an empty weight, so with equal
        // weight each assignment counts alike in an average.
        Call.run(new gAssignments(), "POST", "/HtdocsGrdSys/assignments/", "comm", "ADD", "unum", "admin", "course", course,
            "assignid", id, "type", type, "grbase", grbase, "weight", "", "notes", "", "partials", "", "publish", publish, "url", "", "commenturl", "");
    }

    static void grade(String course, String accesscode, String assignid, String grade) throws Exception {
        dbGrade g = new dbGrade();
        // The record carries only the grade, with every extra field empty.
        g.fields.putAll(Map.of("accesscode", accesscode, "assignid", assignid, "course", course, "grade", grade, "egrade", "",
            "partials", "", "comment", "", "tacomment", "", "secretcomment", ""));
        g.setIdentification();
        g.update(true);
    }

    @BeforeClass
    public static void addCourses() throws Exception {
        // Of the five students only t5g1, t5g2 and t5g3 get grades here; t5g4 and t5g5 stay
        // ungraded for the tests that grade them.
        course(NUM, "numeric", "t5g1", "t5g2", "t5g3", "t5g4", "t5g5");
        assignment(NUM, "1", "100", "YES");
        assignment(NUM, "2", "50", "YES");
        // Assignment 3 is unpublished, so the 10 that t5g3 gets on it shows only in the staff's
        // view.
        assignment(NUM, "3", "100", "NO");
        // Assignment 1 is out of 100 and assignment 2 out of 50, so each pair is the same
        // percentage twice: t5g1 gets 90/100 and 45/50, both 90.
        String[][] grades = {{"t5g1", "90", "45"}, {"t5g2", "70", "35"}, {"t5g3", "80", "40"}};
        for (String[] g : grades) {
            grade(NUM, g[0], "1", g[1]);
            grade(NUM, g[0], "2", g[2]);
        }
        grade(NUM, "t5g3", "3", "10");
        course(CUS, "customized", "t5c1", "t5c2");
        // The letters are given the values 4, 3 and 2, so t5c1's A and B average 3.5 and t5c2's C
        // and C average 2; the ranks page lists them as B and C.
        for (String[] g : new String[][] {{"A", "4"}, {"B", "3"}, {"C", "2"}}) new dbCustomizedGrade().makeGrade(CUS, g[0], g[1]);
        assignment(CUS, "1", "A", "YES");
        assignment(CUS, "2", "A", "YES");
        grade(CUS, "t5c1", "1", "A");
        grade(CUS, "t5c1", "2", "B");
        grade(CUS, "t5c2", "1", "C");
        grade(CUS, "t5c2", "2", "C");
    }

    @AfterClass
    public static void removeCourses() throws Exception {
        // The survey and its two questions are those made by the survey test; they are removed
        // here because the courses outlive each test.
        new dbSurvey().removeSurvey(NUM, "Students' view");
        dbQuestion.delete("9611");
        dbQuestion.delete("9612");
        CourseCache.delete(NUM);
        CourseCache.delete(CUS);
    }

    @Test
    public void menus() throws Exception {
        // Each menu name sent as comm leads to a page linking the command that it stands for.
        assertTrue(grading(NUM, "grading/menu.html", "comm", "GRMENU").contains("comm=Assignments+listed"));
        assertTrue(grading(NUM, "grading/", "comm", "Assignments listed").contains("comm=LISTASSIGNMENTS"));
        assertTrue(grading(NUM, "grading/", "comm", "Students listed").contains("comm=LISTSTUDENTS"));
        assertTrue(grading(NUM, "grading/", "comm", "Statistics").contains("comm=RECALCULATE_AVG"));
        assertTrue(grading(NUM, "grading/", "comm", "Survey").contains("comm=LISTSURVEYS"));
        assertTrue(grading(NUM, "grading/", "comm", "Set Options").contains("comm=SETOPTIONS"));
        assertTrue(grading(NUM, "grading/info.html", "comm", "INFO").contains("<h2>Grading of " + NUM));
    }

    @Test
    public void refusedCommandsShowTheErrorPageOnce() throws Exception {
        // NEW is not a grading command, and the refusal page must hold the error heading once, not
        // twice.
        String page = grading(NUM, "grading/", "comm", "NEW");
        assertTrue(page.contains("You do not have privileges to continue!"));
        assertEquals(page.indexOf("<h2>Error</h2>"), page.lastIndexOf("<h2>Error</h2>"));
    }

    @Test
    public void lists() throws Exception {
        // The list of assignments links to assignment 3 even though it is unpublished.
        assertTrue(grading(NUM, "grading/listAssignments.html", "comm", "LISTASSIGNMENTS").contains("assignid=3\">Grade</a>"));
        assertTrue(grading(NUM, "grading/listStudents.html", "comm", "LISTSTUDENTS").contains("accesscode=t5g2\">Grade</a>"));
    }

    @Test
    public void gradeAnAssignment() throws Exception {
        String page = grading(NUM, "grading/gradeAssignment.html", "comm", "GRADEASSIGNMENT", "assignid", "1");
        assertTrue(page.contains("name=accesscode value=\"t5g1\">\n<b>t5g1: Lee, t5g1  </b> grade <input name=grade size=3 value=90 >"));
        page = grading(CUS, "grading/gradeAssignment.html", "comm", "GRADEASSIGNMENT", "assignid", "2");
        // For a customized course the grade is a select whose first option is the grade the
        // student has, B for t5c1, followed by the defined grades.
        assertTrue(page.contains("grade <select name=grade><option>B<option> C<option> B<option> A</select>"));
        // t5g4 had no grade, so after getting 60 of 100 on assignment 1 its average is 60 of 1
        // assignment.
        page = grading(NUM, "grading/grades.html", "comm", "UPDATE_A_GRADE", "assignid", "1", "accesscode", "t5g4", "grade", "60",
            "egrade", "", "grbase", "100", "weight", "", "partials", "", "comment", "well", "tacomment", "", "secretcomment", "");
        assertTrue(page.contains("<td>60 </td><td> </td><td>100 </td><td> </td><td> </td><td>well </td>"));
        assertTrue(page.contains("Average: 60 (of 1 assignments"));
    }

    @Test
    public void gradeAStudent() throws Exception {
        String page = grading(NUM, "grading/gradeStudent.html", "comm", "GRADESTUDENT", "accesscode", "t5g5");
        // t5g5 has no grade yet, so its fields are empty; ids lists every assignment of the
        // course.
        assertTrue(page.contains("<input name=grade2 size=3 value= >"));
        assertTrue(page.contains("name=ids value=\"1,2,3\""));
        // The fields of each assignment are named with its id as a suffix, such as grade1 and
        // grade2, and ids says which suffixes to read.
        String[] p = {"comm", "UPDATE_A_STUDENT", "accesscode", "t5g5", "ids", "1,2", "average", "", "finalgrade", "B",
            "remark", "good", "taremark", "", "secretremark", "watch"};
        for (String n : new String[] {"1", "2"})
            p = gStudentsTest.join(p, "grade" + n, n.equals("1") ? "100" : "20", "egrade" + n, "", "grbase" + n, n.equals("1") ? "100" : "50",
                "weight" + n, "", "partials" + n, "", "comment" + n, "", "tacomment" + n, "", "secretcomment" + n, "");
        // 100 of 100 and 20 of 50 are 100% and 40%, averaging 70 over the two assignments sent.
        page = grading(NUM, "grading/grades.html", p);
        assertTrue(page.contains("Average: 70 (of 2 assignments"));
        assertTrue(page.contains("Final grade: B "));
        assertTrue(page.contains("Secret remark: watch "));
    }

    @Test
    public void theStudentSeesOnlyWhatIsPublished() throws Exception {
        // t5g3's own view leaves out the unpublished 10, so the average is 80 over two
        // assignments: 80/100 and 40/50.
        String page = grading(NUM, "students/my/grades.html", "comm", "SHOWSTUDENTSTDVIEWGRADES", "accesscode", "t5g3");
        assertTrue(page.contains("<td>80 </td>"));
        assertFalse(page.contains("<td>10 </td>"));
        assertTrue(page.contains("Average: 80 (of 2 assignments)"));
        // With publishfgrd NO the student page's script hides the final grade; the staff view
        // below keeps it with a script test that is always false.
        assertTrue(page.contains("if ('NO' != 'YES') document.getElementById('fgr')"));
        page = grading(NUM, "grading/grades.html", "comm", "SHOWSTUDENTINSVIEWGRADES", "accesscode", "t5g3");
        assertTrue(page.contains("<td>10 </td>"));
        assertTrue(page.contains("if (false)"));
    }

    @Test
    public void statisticsNumericAndCustomized() throws Exception {
        grading(NUM, "grading/recalculated.html", "comm", "RECALCULATE_AVG");
        // Closing every connection first gives a baseline, so any connection AVERAGE_ST left open
        // would raise the count.
        database.closeAll();
        int open = RecordsTest.connections();
        String page = grading(NUM, "grading/", "comm", "AVERAGE_ST");
        assertTrue(RecordsTest.connections() <= open); // the statistics close the connection they open
        // The averages appear in ascending order, 70 before 80 before 90.
        assertTrue(page.indexOf("<td>70 </td>") < page.indexOf("<td>80 </td>") && page.indexOf("<td>80 </td>") < page.indexOf("<td>90 </td>"));
        // 45 is t5g1's grade on assignment 2; each grade row draws a bar followed by its count.
        assertTrue(grading(NUM, "grading/", "comm", "GRADE_ST", "assignid", "2").contains("<tr><td>45 </td><td><hr align=left size=8 noshade width=91 >"));
        grading(CUS, "grading/recalculated.html", "comm", "RECALCULATE_AVG");
        page = grading(CUS, "grading/", "comm", "AVERAGE_ST");
        // Of CUS's averages one is B and none is A, whose row is still listed with a zero-width
        // bar.
        assertTrue(page.contains("<tr><td>B </td><td><hr align=left size=8 noshade width=20 ></td><td>1 </td></tr>"));
        assertTrue(page.contains("<tr><td>A </td><td><hr align=left size=8 noshade width=0 ></td><td>0 </td></tr>"));
        // On assignment 1 only t5c1 has an A.
        assertTrue(grading(CUS, "grading/", "comm", "GRADE_ST", "assignid", "1").contains("<tr><td>A </td><td><hr align=left size=8 noshade width=20 ></td><td>1 </td></tr>"));
    }

    @Test
    public void ranksGoFromTheBestAverageDown() throws Exception {
        // All five students of NUM are averaged, the ungraded ones included.
        assertTrue(grading(NUM, "grading/recalculated.html", "comm", "RECALCULATE_AVG").contains("The averages of 5 students"));
        String page = grading(NUM, "grading/ranks.html", "comm", "RANKS");
        // Each index must be found after the page start, and the ranks run from the best average
        // down: 90, 80, 70.
        int g1 = page.indexOf("<td>90 </td><td>t5g1 > "), g3 = page.indexOf("<td>80 </td><td>t5g3 > "), g2 = page.indexOf("<td>70 </td><td>t5g2 > ");
        assertTrue(g1 > 0 && g1 < g3 && g3 < g2);
        grading(CUS, "grading/recalculated.html", "comm", "RECALCULATE_AVG");
        page = grading(CUS, "grading/ranks.html", "comm", "RANKS");
        assertTrue(page.indexOf("<td>B </td><td>t5c1 > ") < page.indexOf("<td>C </td><td>t5c2 > "));
    }

    @Test
    public void surveyResultsCountTheAnswers() throws Exception {
        new dbQuestion("9611", "Was the pace right?", "Pace").add();
        new dbQuestion("9612", "Were the labs useful?", "Labs").add();
        dbSurvey s = new dbSurvey();
        s.makeSurvey(NUM, "Students' view", "9611 9612");
        // The answer strings give each question an answer from 0 to 4; both students answer 3 to
        // 9611, and 0 and 4 to 9612.
        s.saveSurvey("t5g1", NUM, "Students' view", "A Q9611 3 ; A Q9612 0 ; ");
        s.saveSurvey("t5g2", NUM, "Students' view", "A Q9611 3 ; A Q9612 4 ; ");
        assertTrue(grading(NUM, "grading/listSurveys.html", "comm", "LISTSURVEYS").contains("surveyname=Students' view\">Students' view </a>"));
        String page = grading(NUM, "grading/surveyResults.html", "comm", "SHOWSURVEY", "surveyname", "Students' view");
        // The five cells after the question count the answers 0 to 4 in order, so 9611's two 3s
        // land in the fourth cell.
        assertTrue(page.contains("<td>9611. Was the pace right? </td><td> </td><td> </td><td> </td><td>2 </td><td> </td>"));
        // 9612's answers 0 and 4 give 1 in the first cell and 1 in the fifth.
        assertTrue(page.contains("<td>9612. Were the labs useful? </td><td>1 </td><td> </td><td> </td><td> </td><td>1 </td>"));
    }

    @Test
    public void options() throws Exception {
        // The options page links the setting that turns the current value over; publishfgrd starts
        // as NO, so the link offers YES.
        assertTrue(grading(NUM, "grading/currentOptions.html", "comm", "SETOPTIONS").contains("comm=SETOPTION-PUBLISHFGR&prefer=YES&"));
        String page = grading(NUM, "grading/currentOptions.html", "comm", "SETOPTION-PUBLISHFGR", "prefer", "YES");
        assertTrue(page.contains("comm=SETOPTION-PUBLISHFGR&prefer=NO&"));
        // Reading the course record again shows that the new value was stored, not just shown.
        assertEquals("YES", new dbCourse(NUM).fields.get("publishfgrd"));
    }
}
