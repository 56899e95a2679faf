/*
 * Tests the quiz grader servlet against the database, from the rendered pages and from stored
 * rows. Before each test, addQuiz makes quiz Midterm with a 10-point multiple-choice question 1
 * scored nc and a 20-point hand-scored program question 2; removeRows deletes them afterwards.
 * Requests go through grader, which posts the admin, course and quiz fields with the test's own
 * pairs and returns the page, whose snippets are then checked. exam stores a student's answers and
 * grades as the exam pages do, so the result pages have data, and grade scores a built exam
 * document with xQGrader.grade directly.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.db.query;
import gs.db.update;
import gs.dbxml.dbxAnswers;
import gs.dbxml.dbxQuiz;

import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/** Quiz grading with xQGrader: questions graded from a submitted form, results from stored exam answers, and its rules. */
public class xQGraderTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * Course title on every row the tests insert; removeRows deletes the students by it.
     */
    static final String COURSE = "T6GradeSpring2030";
    /**
     * Answer detail of the multiple-choice questions: each answer has a text and a val, so 2 and 4
     * are worth 5 each and 3 is worth nothing, and choosing 2 and 4 gives 10.
     */
    static final String EVENS = "<detail><answer><text>2</text><val>5</val></answer><answer><text>4</text><val>5</val></answer>"
        + "<answer><text>3</text><val>0</val></answer></detail>";

    static String grader(String... params) throws Exception {
        // Every request acts as the admin on quiz Midterm of this course; a name given twice, as
        // ans1 is, posts two values for it.
        return Call.run(new xQGrader(), "POST", "/HtdocsGrdSys/xsl/menu.xsl", gStudentsTest.join(new String[] {"unum", "admin", "course", COURSE, "quizname", "Midterm"}, params));
    }

    /**
     * Each question gets title "Q" plus its number and text "Pick"; its scoring rule goes in the
     * option XML, where the grader reads it.
     */
    static void question(int qid, String type, int points, String scoring, String detail) throws Exception {
        update.updateData("INSERT INTO xquestions (course, quizname, qid, qtitle, type, points, qtext, detail, option) VALUES (?,'Midterm',?,?,?,?,'Pick',?,?)",
            COURSE, qid, "Q" + qid, type, points, detail, "<option><scoring>" + scoring + "</scoring></option>");
    }

    /** the answers and grades as the exam pages store them */
    static void exam(String accesscode, String answer1, String answer2, int grade1, int grade) throws Exception {
        // The answer strings list the chosen answers separated by |: "2|4" and "2" from two
        // students count answer 2 twice and answer 4 once in questionResultsCountTheAnswers.
        dbxAnswers answers = new dbxAnswers(accesscode, COURSE, "Midterm");
        answers.storeAnswers(answer2, "2");
        answers.storeAnswers(answer1, "1");
        // Only question 1 gets a stored question grade; grade is the whole exam's total that the
        // result pages average.
        answers.storeAnswersGrade(Integer.toString(grade1), "1");
        answers.storeGrade(grade);
        // ssn and accesscode are both the access code, and the last name is "Lee" plus that code,
        // so pages show names such as "LeeT6S1, Ann".
        update.updateData("INSERT INTO students (ssn, accesscode, course, firstname, lastname) VALUES (?,?,?,'Ann',?)",
            accesscode, accesscode, COURSE, "Lee" + accesscode);
    }

    @Before
    public void addQuiz() throws Exception {
        // The quiz is worth 50 points, the number the percentage grading scales to, and its
        // one-hour window has not opened, which examIsMadeOnlyInItsTimeWindow relies on.
        update.updateData("INSERT INTO quizzes (course, quizname, points, startyear, startmonth, startday, starthour, startmin,"
            + " endyear, endmonth, endday, endhour, endmin) VALUES (?,'Midterm','50','2030','3','1','9','0','2030','3','1','10','0')", COURSE);
        question(1, "mc", 10, "nc", EVENS);
        question(2, "prg", 20, "hand", "");
    }

    @After
    public void removeRows() throws Exception {
        dbxQuiz.delete(COURSE, "Midterm");
        update.updateData("DELETE FROM students WHERE course=?", COURSE);
        // Removes the bank question that bankQuestionIsGraded inserts, which has no course to
        // delete it by.
        update.updateData("DELETE FROM xqbank WHERE qid=96001");
    }

    @Test
    public void multipleChoiceQuestionIsGradedFromTheForm() throws Exception {
        // Both evens are chosen, so the page marks 2 and 4 YES and scores 5 + 5 = 10.
        String page = grader("comm", "GRADEQUESTION", "qid", "1", "ans1", "2", "ans1", "4");
        assertTrue(page.contains("<td>2</td><td>5</td><td>YES</td>"));
        assertTrue(page.contains("<td>3</td><td>0</td><td></td>"));
        assertTrue(page.contains("Score: 10 of 10 points"));
        // nc scoring: a part of the points gives none
        assertTrue(grader("comm", "GRADEQUESTION", "qid", "1", "ans1", "2").contains("Score: 0 of 10 points"));
        // Choosing only 3 scores its val, 0.
        assertTrue(grader("comm", "GRADEQUESTION", "qid", "1", "ans1", "3").contains("Score: 0 of 10 points"));
    }

    @Test
    public void programQuestionShowsTheWrittenAnswer() throws Exception {
        // A program question has no answer values: the page shows the written answer preformatted
        // and gives NaN for the score.
        String page = grader("comm", "GRADEQUESTION", "qid", "2", "ans2", "puts(\"hi\");");
        assertTrue(page.contains("<pre>puts(\"hi\");</pre>"));
        assertTrue(page.contains("Score: NaN of 20 points"));
    }

    @Test
    public void bankQuestionIsGraded() throws Exception {
        update.updateData("INSERT INTO xqbank (qid, qtitle, type, points, detail, option) VALUES (96001,'T6 Evens','mc',10,?,?)",
            EVENS, "<option><scoring>pc</scoring></option>");
        // Under pc scoring only 2 chosen still earns its 5 of the 10 points, where nc scoring in
        // the first test gave 0.
        String page = grader("comm", "GRADEQUESTIONFROMQB", "qid", "96001", "ans96001", "2");
        assertTrue(page.contains("<h2>Bank question 96001: T6 Evens</h2>"));
        assertTrue(page.contains("Score: 5 of 10 points"));
    }

    @Test
    public void quizResultsAndStudentsFromTheStoredGrades() throws Exception {
        exam("T6S1", "2|4", "main(){}", 10, 30);
        exam("T6S2", "2", "", 0, 15);
        // The two stored totals 30 and 15 average to (30 + 15) / 2 = 22.5.
        String page = grader("comm", "QUIZRESULTS");
        assertTrue(page.contains("Students graded: 2"));
        assertTrue(page.contains("Average: 22.5"));
        assertTrue(page.contains("<td>LeeT6S1, Ann </td><td>30</td>"));
        page = grader("comm", "LISTSTUDENTS");
        // Each student row carries a hidden accesscode field, so a row's form picks that student.
        assertTrue(page.contains("<td>LeeT6S2</td><td>Ann</td><td></td><td>T6S2</td><td>15</td>"));
        assertTrue(page.contains("<input name=\"accesscode\" type=\"hidden\" value=\"T6S2\">"));
    }

    @Test
    public void questionResultsCountTheAnswers() throws Exception {
        exam("T6S1", "2|4", "main(){}", 10, 30);
        exam("T6S2", "2", "", 0, 15);
        // Both students answered question 1, so the count is 2, and each answer row ends with how
        // many chose it.
        String page = grader("comm", "QUESTIONRESULTS", "qid", "1");
        assertTrue(page.contains("Answers given: 2"));
        assertTrue(page.contains("<td>2</td><td>5</td><td>2</td>"));
        assertTrue(page.contains("<td>4</td><td>5</td><td>1</td>"));
        page = grader("comm", "QUESTIONRESULTS", "qid", "2");
        assertTrue(page.contains("<pre>main(){}</pre>"));
        // 30 is the points of the two questions, 10 + 20.
        assertTrue(grader("comm", "LISTQUESTIONSCORES-I").contains("Total points: 30"));
    }

    @Test
    public void handGradeIsChanged() throws Exception {
        exam("T6S1", "2|4", "main(){}", 10, 30);
        // Only question 2 of student T6S1 is rescored; the new score is read back from
        // exam_answers, not just from the page.
        String page = grader("comm", "HANDGRADEQUESTION", "accesscode", "T6S1", "qid", "2", "score", "15");
        assertTrue(page.contains("<b>Score changed for question # 2</b>"));
        ResultSet rs = query.queryData("SELECT grade FROM exam_answers WHERE course=? AND accesscode='T6S1' AND qid=2", COURSE);
        assertTrue(rs.next());
        assertEquals(15, rs.getInt(1));
    }

    @Test
    public void examIsMadeOnlyInItsTimeWindow() throws Exception {
        try {
            dbxQuiz.makeExam(new dbxQuiz(COURSE, "Midterm")); // March 2030: not open yet
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Exam is not available"));
        }
    }

    /**
     * Kept after grade returns so the test can read the total that xQGrader.grade wrote into the
     * exam document.
     */
    static Document doc;

    /** the quiz's exam graded: question 1 answered with ans1, question 2 (now multiple choice, scoring2) with ans2 */
    static int grade(String scoring2, boolean percentage, String[] ans1, String[] ans2) throws Exception {
        // Question 2 becomes a second 10-point EVENS question with the given scoring, so both
        // questions score automatically and the questions' total is 20.
        update.updateData("UPDATE xquestions SET type='mc', points=10, detail=?, option=? WHERE course=? AND qid=2",
            EVENS, "<option><scoring>" + scoring2 + "</scoring></option>", COURSE);
        // ht maps each question number, "1" and "2", to a table keyed by the chosen answer texts.
        Hashtable ht = new Hashtable();
        String[][] ans = {ans1, ans2};
        for (int i = 0; i < 2; i++) {
            Hashtable a = new Hashtable();
            for (String s : ans[i]) a.put(s, "NaN");
            ht.put(Integer.toString(i + 1), a);
        }
        // This makeExam form builds the document here, although the one-argument call in
        // examIsMadeOnlyInItsTimeWindow fails for the same quiz.
        doc = dbxQuiz.makeExam(COURSE, "Midterm", true);
        return xQGrader.grade(doc, ht, percentage);
    }

    @Test
    public void gradingRulesPointsNcAndPercentage() throws Exception {
        // points: the values of the chosen answers; nc: nothing below the question's points, other scorings keep them
        assertEquals(15, grade("pc", false, new String[] {"2", "4", "3"}, new String[] {"2"}));
        // Question 1 (nc) with only 2 scores 0, and question 2 (nc) with both evens scores 10, so
        // 0 + 10; in the case above, 2, 4 and 3 give 5 + 5 + 0 = 10 under nc and 2 alone gives 5
        // under pc, so 15.
        assertEquals(10, grade("nc", false, new String[] {"2"}, new String[] {"4", "2"}));
        // percentage: scaled to the quiz's points (50) over the questions' total (20)
        assertEquals(37, grade("pc", true, new String[] {"2", "4"}, new String[] {"2"}));
        // Question 1 scores 10 and question 2 scores 5, so 15 of 20 scaled to 50 points is 37.5,
        // truncated to 37 both in the returned grade and in the quiz's std-total.
        assertEquals("37", gSystem.xml.getTxt(gSystem.xml.get(doc, "quiz"), "std-total"));
    }
}
