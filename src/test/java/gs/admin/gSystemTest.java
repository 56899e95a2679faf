/*
 * Checks gSystem.accessPermission against two users made before the tests: t4ta at level 4 with
 * two courses in its ACL, and t4viewer at level 6 with one. Every check goes through allowed,
 * which turns the refusal exception into false. The last test checks that addGlobalTree writes the
 * servlet name into each page it gets.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.UserCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** gSystem.accessPermission: privilege levels of gs.db.U and the courses of the user's ACL. */
public class gSystemTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * One instance shared by all tests; accessPermission is called on it directly, with no servlet
     * request.
     */
    static gSystem sys = new gSystem();

    @BeforeClass
    public static void addUsers() throws Exception {
        // The ACL is a list of course titles separated by spaces.
        gAssignmentsTest.addUser("t4ta", "4", "T4OneFall2030 T4TwoFall2030");
        gAssignmentsTest.addUser("t4viewer", "6", "T4OneFall2030");
    }

    @AfterClass
    public static void removeUsers() throws Exception {
        UserCache.delete("t4ta");
        UserCache.delete("t4viewer");
    }

    /**
     * A refusal arrives as an exception carrying the privileges message and becomes false. Any
     * other exception fails the assertion inside the catch.
     */
    static boolean allowed(String unum, String course, String method) {
        try {
            return sys.accessPermission(unum, course, method);
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("You do not have privileges to continue!"));
            return false;
        }
    }

    @Test
    public void superUserGoesEverywhere() {
        assertTrue(allowed("admin", "AnyCourse", "ASSIGNMENT_RECORDS:DELETE"));
        assertTrue(allowed("admin", "AnyCourse", "USER_RECORDS:NEW"));
    }

    @Test
    public void courseWorkNeedsTheCourseInTheAcl() {
        assertTrue(allowed("t4ta", "T4TwoFall2030", "ASSIGNMENT_RECORDS:NEW"));
        assertFalse(allowed("t4ta", "T4ThreeFall2030", "ASSIGNMENT_RECORDS:MAIN"));
        assertTrue(allowed("t4ta", "T4ThreeFall2030", "COURSE_RECORDS:BROWSE")); // course records skip the ACL
        // T4One is only the start of an ACL title, and it is refused, so a course must match a
        // whole title.
        assertFalse(allowed("t4ta", "T4One", "ASSIGNMENT_RECORDS:MAIN")); // a part of a course of the ACL
        // A title containing ALL is still checked against the ACL and refused.
        assertFalse(allowed("t4ta", "T4BALLFall2030", "ASSIGNMENT_RECORDS:MAIN"));
        assertTrue(allowed("t4ta", "ALL", "SERVICE:Preferences")); // the services of no course
    }

    @Test
    public void eachCommandNeedsItsPrivilege() {
        assertTrue(allowed("t4viewer", "T4OneFall2030", "ASSIGNMENT_RECORDS:LIST"));
        assertFalse(allowed("t4viewer", "T4OneFall2030", "ASSIGNMENT_RECORDS:EDIT"));
        assertTrue(allowed("t4ta", "T4OneFall2030", "ASSIGNMENT_RECORDS:EDIT"));
        assertFalse(allowed("t4ta", "T4OneFall2030", "COURSE_RECORDS:REMOVE"));
        assertFalse(allowed("t4ta", "T4OneFall2030", "USER_RECORDS:list"));
    }

    @Test
    public void eachPageGetsTheGlobalValues() throws Exception {
        // Two pages, to show every page gets the global tree, not only the first one.
        Document[] pages = {gSystem.xml.giveMeEmptyDocument(), gSystem.xml.giveMeEmptyDocument()};
        for (Document page : pages) {
            gSystem.xml.makeMeRoot(page, "course");
            gSystem.addGlobalTree(page);
        }
        for (Document page : pages)
            assertEquals("GS", page.getElementsByTagName("servlet").item(0).getTextContent());
    }
}
