/*
 * Drives the question-bank servlet xQuestionBank for the quiz Midterm of COURSE, and checks both
 * the pages and the database rows. Each test first adds a question through addFromNewForm, using
 * the number the new-question form offers, then edits, lists, picks or deletes it. removeRows
 * clears the bank rows whose titles start with "T6 " and the quiz rows of COURSE after each test.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.db.query;
import gs.db.update;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The question bank jobs of xQuestionBank, through the servlet and HtdocsGrdSys/xsl/. */
public class xQuestionBankTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * The course whose quiz Midterm the bank questions are picked into.
     */
    static final String COURSE = "T6BankSpring2030";
    /**
     * The answer detail XML: answer 4 with val 4 and answer 3 with val 0.
     */
    static final String SQUARE = "<detail><answer><text>4</text><val>4</val></answer><answer><text>3</text><val>0</val></answer></detail>";

    static String bank(String... params) throws Exception {
        // Every request goes to menu.xsl as admin, with COURSE and the quiz Midterm.
        return Call.run(new xQuestionBank(), "POST", "/HtdocsGrdSys/xsl/menu.xsl", gStudentsTest.join(new String[] {"unum", "admin", "course", COURSE, "quizname", "Midterm"}, params));
    }

    /** the form of qbEDIT_META.xsl and qbQUESTION.xsl */
    static String save(String comm, String oldqid, String qid, String title, String detail) throws Exception {
        // Every field except the command, the two ids, the title and the detail is fixed: category
        // geo, set A, type mc, 4 points.
        return bank("comm", comm, "oldqid", oldqid, "qid", qid, "category", "geo", "qset", "A", "qtitle", title, "type", "mc",
            "points", "4", "qtext", "Sides of a square?", "detail", detail, "option", "<option><scoring>nc</scoring></option>");
    }

    /** a question added through the new-question form, with the number that form offers */
    static String addFromNewForm() throws Exception {
        // Reads the number the NEW form offers and uses it as both the old and the new id of the
        // added question.
        Matcher m = Pattern.compile("<input name=\"qid\" value=\"(\\d+)\">").matcher(bank("comm", "NEW"));
        assertTrue(m.find());
        save("ADD", m.group(1), m.group(1), "T6 Square", SQUARE);
        return m.group(1);
    }

    @After
    public void removeRows() throws Exception {
        // Bank rows are found by their title prefix; every title used here starts with "T6 ".
        update.updateData("DELETE FROM xqbank WHERE qtitle LIKE 'T6 %'");
        update.updateData("DELETE FROM xquestions WHERE course=?", COURSE);
    }

    @Test
    public void bankQuestionIsAddedAndListed() throws Exception {
        String qid = addFromNewForm();
        String page = bank("comm", "METADATA", "qid", qid);
        assertTrue(page.contains("<h2>Bank question " + qid + "</h2>"));
        assertTrue(page.contains("<th>qset</th><td>A</td>"));
        assertTrue(page.contains("course=" + COURSE + "&amp;quizname=Midterm&amp;qid=" + qid + "&amp;comm=PICK"));
        page = bank("comm", "QUESTIONBANKLIST");
        assertTrue(page.contains("qid=" + qid + "&amp;comm=METADATA\">T6 Square</a></td><td>mc</td><td>4</td>"));
    }

    @Test
    public void bankQuestionIsEdited() throws Exception {
        String qid = addFromNewForm();
        String page = bank("comm", "EDIT", "qid", qid);
        assertTrue(page.contains("<input name=\"course\" type=\"hidden\" value=\"" + COURSE + "\">"));
        // The edit form holds the detail XML escaped inside its field.
        assertTrue(page.contains("&lt;answer&gt;&lt;text&gt;4&lt;/text&gt;&lt;val&gt;4&lt;/val&gt;&lt;/answer&gt;"));
        page = save("UPDATE", qid, qid, "T6 Square sides", SQUARE);
        assertTrue(page.contains("<th>qtitle</th><td>T6 Square sides</td>"));
    }

    @Test
    public void bankAnswersAreAddedAndDeleted() throws Exception {
        String qid = addFromNewForm();
        // A third answer, 5, must appear as a checkbox named ans plus the question id.
        String page = save("ADDANSWER", qid, qid, "T6 Square", SQUARE.replace("</detail>", "<answer><text>5</text><val>0</val></answer></detail>"));
        assertTrue(page.contains("<input name=\"ans" + qid + "\" type=\"checkbox\" value=\"5\">"));
        // Posts back the detail the page carries in its hidden field; after DELETEANSWER, answer 4
        // is gone and answer 3 remains.
        Matcher m = Pattern.compile("name=\"detail\" type=\"hidden\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find());
        page = save("DELETEANSWER", qid, qid, "T6 Square", m.group(1));
        assertFalse(page.contains("value=\"4\">4"));
        assertTrue(page.contains("value=\"3\">3"));
    }

    @Test
    public void bankQuestionIsPickedIntoTheQuiz() throws Exception {
        String qid = addFromNewForm();
        String page = bank("comm", "PICK", "qid", qid);
        assertTrue(page.contains("Bank question " + qid + " (T6 Square) has been copied into quiz Midterm of " + COURSE));
        // PICK copies the bank question into xquestions; the stored title and detail must equal
        // those that were saved.
        ResultSet rs = query.queryData("SELECT qtitle, detail FROM xquestions WHERE course=? AND quizname='Midterm'", COURSE);
        assertTrue(rs.next());
        assertEquals("T6 Square", rs.getString(1));
        assertEquals(SQUARE, rs.getString(2));
    }

    @Test
    public void bankQuestionIsDeleted() throws Exception {
        String qid = addFromNewForm();
        // After DELETE, the list no longer shows the question.
        assertTrue(bank("comm", "DELETE", "qid", qid).contains("succesfully deleted"));
        assertFalse(bank("comm", "QUESTIONBANKLIST").contains("T6 Square"));
    }
}
