/*
 * Parses XML files written into a temporary folder with DOMParser, once well formed and once with
 * a mismatched tag.
 */
package dom.wrappers;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

public class DOMParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder gives each test a fresh folder, so the one file name never clashes.
     */
    private String write(String xml) throws Exception {
        File file = folder.newFile("course.xml");
        Files.writeString(file.toPath(), xml);
        return file.getPath();
    }

    @Test
    public void parsesWellFormedFile() throws Exception {
        Document doc = new DOMParser().parse(write("<course><title>Java</title></course>"));
        assertEquals("Java", doc.getElementsByTagName("title").item(0).getTextContent());
    }

    @Test
    public void reportsAndThrowsFatalError() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // The parser's report goes to System.err, so it is captured here and restored in finally.
        System.setErr(new PrintStream(err));
        try {
            // The title element is closed by a course end tag, a fatal error.
            new DOMParser().parse(write("<course><title>Java</course>"));
            fail();
        }
        catch( SAXParseException e ) {
            assertTrue(err.toString().startsWith("[Fatal Error] course.xml:1:"));
        }
        finally {
            System.setErr(stderr);
        }
    }
}
