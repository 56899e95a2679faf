/*
 * Drives the system services of gServices through Call.run and checks the pages they return. The
 * course COURSE, with two students, is set up once before all tests and deleted once after them,
 * so the tests share it. The preferences test also saves the configuration to a temporary file and
 * checks that the shipped configuration.dat keeps its bytes.
 */
package gs.admin;

import static org.junit.Assert.*;

import gs.Call;
import gs.cache.CourseCache;
import gs.conf.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The system services of gServices through the servlet and HtdocsGrdSys/services/. */
public class gServicesTest {
    static { new Call(); } // the configuration before any servlet loads it
    /**
     * The one course every test here works on.
     */
    static final String COURSE = "T5SrvFall2030";

    /**
     * Posts to a services page as admin on COURSE, with the caller's pairs added.
     */
    static String services(String page, String... params) throws Exception {
        return Call.run(new gServices(), "POST", "/HtdocsGrdSys/services/" + page,
            gStudentsTest.join(new String[] {"unum", "admin", "course", COURSE}, params));
    }

    @BeforeClass
    public static void addCourse() throws Exception {
        // Makes COURSE with numeric grading and the access code t5s1, which passwordAssignment
        // expects to find.
        gGradingTest.course(COURSE, "numeric", "t5s1");
        String[] s2 = gStudentsTest.record("t5s2", "secret1", "Sue");
        s2[29] = "sue"; // a systems login: on the mailing list
        // Adds the second student through the student servlet's ADD command, the same path a
        // browser form takes.
        Call.run(new gStudents(), "POST", "/HtdocsGrdSys/students/", gStudentsTest.join(new String[] {"comm", "ADD", "unum", "admin", "course", COURSE}, s2));
    }

    /**
     * Runs once after all tests, because they all share COURSE.
     */
    @AfterClass
    public static void removeCourse() throws Exception {
        CourseCache.delete(COURSE);
    }

    @Test
    public void menu() throws Exception {
        String page = Call.run(new gServices(), "GET", "/HtdocsGrdSys/services/menu.html", "comm", "System Services", "unum", "admin");
        assertTrue(page.contains("next=gs.admin.gServices/HtdocsGrdSys/services/passwords.html&nextcomm=Password+Assignment"));
    }

    @Test
    public void passwordAssignment() throws Exception {
        // Here the course is chosen by coursename, term and year rather than the course field, and
        // these resolve to COURSE.
        String page = Call.run(new gServices(), "POST", "/HtdocsGrdSys/services/passwords.html", "comm", "Password Assignment",
            "unum", "admin", "coursename", "T5Srv", "term", "Fall", "year", "2030");
        assertTrue(page.contains("name=accesscode value=\"t5s1\">"));
        // The password holds an apostrophe; the page below must show it exactly as saved.
        page = services("changed.html", "comm", "CHANGE", "accesscode", "t5s1", "systemslogin", "s1login", "systemspwd", "s1's pwd");
        assertTrue(page.contains("The systems login and password are saved."));
        page = services("passwords.html", "comm", "Password Assignment");
        assertTrue(page.contains("login <input name=systemslogin value=\"s1login\"> password <input name=systemspwd value=\"s1's pwd\">"));
    }

    @Test
    public void preferencesReadAndSaved() throws Exception {
        String page = services("preferences.html", "comm", "Preferences");
        assertTrue(page.contains("<input name=EXPIRE value=\"3600000\">"));
        assertTrue(page.contains("<input name=URL size=60 value=\"jdbc:postgresql:"));
        // The shipped configuration and a temporary file. The save is aimed at the temporary file,
        // and the shipped one must keep its bytes.
        File shipped = new File("src/main/conf/configuration.dat"), saved = File.createTempFile("t5conf", ".dat");
        byte[] before = Files.readAllBytes(shipped.toPath());
        Hashtable form = new Hashtable();
        Configuration.readConfiguration(form); // the values the page shows, sent back
        // CONFILESAVE names the file the save writes to, so the shipped configuration is not
        // overwritten.
        form.put("CONFILESAVE", saved.getPath());
        String[] p = {"comm", "PREFERENCES"};
        // Each entry of the form becomes one more name/value pair after the command.
        for (Object k : form.keySet()) p = gStudentsTest.join(p, (String) k, (String) form.get(k));
        assertTrue(services("saved.html", p).contains("The preferences are saved."));
        String text = new String(Files.readAllBytes(saved.toPath()));
        // The saved file holds each key on one line and its value on the next.
        assertTrue(text.contains("EXPIRE\n3600000\n"));
        assertTrue(text.contains("LOCALDIR\nsrc/main/webapp/\n"));
        form.remove("PWDFILE"); // a form without one of the fields: the save fails, the file keeps its settings
        String[] q = {"comm", "PREFERENCES"};
        for (Object k : form.keySet()) q = gStudentsTest.join(q, (String) k, (String) form.get(k));
        // The failing save may leave gSystem.pwdfile changed, so its value is kept here and
        // restored in finally for the later tests.
        String pwdfile = gSystem.pwdfile;
        try {
            assertFalse(services("saved.html", q).contains("The preferences are saved."));
            // The failed save must leave the earlier saved text unchanged.
            assertEquals(text, new String(Files.readAllBytes(saved.toPath())));
        } finally {
            gSystem.pwdfile = pwdfile;
        }
        // Compares with the bytes read before the saves, to prove neither save touched the shipped
        // file.
        assertArrayEquals(before, Files.readAllBytes(shipped.toPath()));
        saved.delete();
        // A user that does not exist is refused before any save.
        assertTrue(Call.run(new gServices(), "POST", "/HtdocsGrdSys/services/saved.html", "comm", "PREFERENCES", "unum", "t5nobody",
            "course", "ALL").contains("could not be found"));
    }

    @Test
    public void studentRequestIsServed() throws Exception {
        // The Post Office request is posted under students/; the page lists the second student as
        // a recipient.
        String page = Call.run(new gServices(), "POST", "/HtdocsGrdSys/students/", "comm", "Post Office", "request", "Post Office", "unum", "admin", "course", COURSE);
        assertTrue(page.contains("new Recipient('Lee, Sue"));
    }

    @Test
    public void majordomoAndBackup() throws Exception {
        // The majordomo page lists the student's mail address; the backup page is headed by the
        // course.
        assertTrue(services("majordomo.html", "comm", "Majordomo Subscription").contains("<pre>t5s2@example.org,"));
        assertTrue(services("backup.html", "comm", "Backup").contains("<h2>Backup of " + COURSE));
    }
}
