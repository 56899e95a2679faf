/*
 * Tests the question editor servlet xQuestions through its pages: each request posts the admin,
 * course and quiz fields with the test's own pairs, and the rendered page is checked for snippets.
 * addQuiz inserts a bare quiz row before each test. save posts a whole question form as the edit
 * pages do, with the job named by comm. removeRows deletes the quiz, the course's questions and
 * any bank copy titled "T6 Evens". One test checks gSystem.xml copying a detail string into a DOM
 * element.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.db.update;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The question jobs of xQuestions, through the servlet and HtdocsGrdSys/xsl/. */
public class xQuestionsTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * Course title shared by the quiz and question rows, and the key removeRows deletes them by.
     */
    static final String COURSE = "T6QuestSpring2030";
    /**
     * Three answers: 2 and 4 with val 5, 3 with val 0.
     */
    static final String EVENS = "<detail><answer><text>2</text><val>5</val></answer><answer><text>4</text><val>5</val></answer>"
        + "<answer><text>3</text><val>0</val></answer></detail>";

    static String questions(String... params) throws Exception {
        return Call.run(new xQuestions(), "POST", "/HtdocsGrdSys/xsl/menu.xsl", gStudentsTest.join(new String[] {"unum", "admin", "course", COURSE, "quizname", "Midterm"}, params));
    }

    /** the form of questionEDIT_META.xsl and question.xsl */
    static String save(String comm, String oldqid, String qid, String title, String detail) throws Exception {
        // oldqid names the stored question and qid the number to save it as, so UPDATE with 1 and
        // 5 renumbers question 1 to 5; category, type, points, text and the nc scoring are the
        // same for every question saved here.
        return questions("comm", comm, "oldqid", oldqid, "qid", qid, "qtitle", title, "category", "arith", "type", "mc",
            "points", "10", "qtext", "Which are even?", "detail", detail, "option", "<option><scoring>nc</scoring></option>");
    }

    @Before
    public void addQuiz() throws Exception {
        // Only course and quiz name are set, enough for questions to belong to the quiz.
        update.updateData("INSERT INTO quizzes (course, quizname) VALUES (?,'Midterm')", COURSE);
    }

    @Test
    public void detailIsCopiedIntoAnotherDocument() throws Exception {
        org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        org.w3c.dom.Element question = gSystem.xml.makeMeRoot(doc, "question");
        // The detail string is parsed into child elements of the question root, so its val
        // elements can be read through the DOM, as the 5 below shows.
        gSystem.xml.addMySubTree(doc, question, EVENS);
        assertEquals("5", gSystem.xml.getVal(question, "val"));
    }

    @After
    public void removeRows() throws Exception {
        update.updateData("DELETE FROM quizzes WHERE course=?", COURSE);
        update.updateData("DELETE FROM xquestions WHERE course=?", COURSE);
        // The bank copy made by questionIsCopiedIntoTheBank is found by its title, since the
        // RECYCLE page shows its bank number only in text.
        update.updateData("DELETE FROM xqbank WHERE qtitle='T6 Evens'");
    }

    @Test
    public void newQuestionFormShowsTheAnswerFormat() throws Exception {
        // The new-question form posts ADD next and shows, escaped as text, the answer format to
        // fill: an answer with empty text and val 0.
        String page = questions("comm", "NEW");
        assertTrue(page.contains("<input name=\"comm\" type=\"hidden\" value=\"ADD\">"));
        assertTrue(page.contains("&lt;detail&gt;&lt;answer&gt;&lt;text&gt;&lt;/text&gt;&lt;val&gt;0&lt;/val&gt;"));
    }

    @Test
    public void questionIsAddedWithItsAnswersAndListed() throws Exception {
        // The saved question's page reads the scoring back out of the option XML and lists each
        // answer as its text followed by its val in brackets.
        String page = save("ADD", "1", "1", "Evens", EVENS);
        assertTrue(page.contains("<h2>Question 1 of quiz Midterm</h2>"));
        assertTrue(page.contains("<th>scoring</th><td>nc</td>"));
        assertTrue(page.contains("<td>2 (5)"));
        save("ADD", "2", "2", "Odds", "");
        page = questions("comm", "LISTQUESTIONS");
        // Each title links to its question's METADATA page; the last column is 3 for the three
        // EVENS answers and 0 for the empty detail of Odds.
        assertTrue(page.contains("qid=1&amp;comm=METADATA\">Evens</a></td><td>arith</td><td>mc</td><td>10</td><td>3</td>"));
        assertTrue(page.contains("qid=2&amp;comm=METADATA\">Odds</a></td><td>arith</td><td>mc</td><td>10</td><td>0</td>"));
    }

    @Test
    public void questionIsEdited() throws Exception {
        save("ADD", "1", "1", "Evens", EVENS);
        String page = questions("comm", "EDIT", "qid", "1");
        // The edit form keeps the stored number in a hidden oldqid field, so the qid field can be
        // changed, and shows the detail escaped.
        assertTrue(page.contains("<input name=\"oldqid\" type=\"hidden\" value=\"1\">"));
        assertTrue(page.contains("&lt;answer&gt;&lt;text&gt;4&lt;/text&gt;&lt;val&gt;5&lt;/val&gt;&lt;/answer&gt;"));
        page = save("UPDATE", "1", "5", "Even numbers", EVENS);
        assertTrue(page.contains("<h2>Question 5 of quiz Midterm</h2>"));
        assertTrue(page.contains("<th>qtitle</th><td>Even numbers</td>"));
    }

    @Test
    public void answersAreAddedAndDeletedFromTheQuestionPage() throws Exception {
        save("ADD", "1", "1", "Evens", EVENS);
        // ADDANSWER saves the posted detail with a fourth answer 6, and the question page shows
        // one checkbox per answer, named ans plus the question number.
        String page = save("ADDANSWER", "1", "1", "Evens", EVENS.replace("</detail>", "<answer><text>6</text><val>0</val></answer></detail>"));
        assertTrue(page.contains("<input name=\"ans1\" type=\"checkbox\" value=\"6\">"));
        // the first answer's delete form posts the detail without that answer
        Matcher m = Pattern.compile("name=\"detail\" type=\"hidden\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find());
        // The captured value is posted back exactly as it stands in the attribute.
        page = save("DELETEANSWER", "1", "1", "Evens", m.group(1));
        assertFalse(page.contains("<input name=\"ans1\" type=\"checkbox\" value=\"2\">"));
        assertTrue(page.contains("<input name=\"ans1\" type=\"checkbox\" value=\"4\">"));
        assertTrue(page.contains("<input name=\"ans1\" type=\"checkbox\" value=\"6\">"));
    }

    @Test
    public void questionIsDeleted() throws Exception {
        save("ADD", "1", "1", "Evens", EVENS);
        // The confirmation is matched exactly as the page prints it.
        assertTrue(questions("comm", "DELETE", "qid", "1").contains("succesfully deleted"));
        assertFalse(questions("comm", "LISTQUESTIONS").contains("Evens"));
    }

    @Test
    public void questionIsCopiedIntoTheBank() throws Exception {
        save("ADD", "1", "1", "T6 Evens", EVENS);
        // RECYCLE copies question 1 into the question bank, and the bank list of xQuestionBank
        // then links to it by title.
        String page = questions("comm", "RECYCLE", "qid", "1");
        assertTrue(page.contains("Question T6 Evens of quiz Midterm has been copied into the question bank as question "));
        assertTrue(Call.run(new xQuestionBank(), "POST", "/", "unum", "admin", "course", COURSE, "quizname", "Midterm",
            "comm", "QUESTIONBANKLIST").contains(">T6 Evens</a>"));
    }

    @Test
    public void questionWithoutNumberShowsTheErrorPage() throws Exception {
        // No qid is posted, so the page asks for the missing fields; the two spaces match the page
        // text exactly.
        String page = questions("comm", "ADD", "qtitle", "Evens");
        assertTrue(page.contains("<p>Please enter  all the fields in red! </p>"));
    }
}
