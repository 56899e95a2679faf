/*
 * Tests Parser.parseHtml, which writes a template file to a servlet output stream. parse writes
 * the template to a temporary file, gives it a list with name set to Ann, and passes a callback
 * that puts the next record into n. A $ variable takes its value from the list, and a record block
 * repeats while the callback returns true. The output is captured as a string with line endings
 * made \n. The last test counts the process's open file descriptors to check that the templates
 * are closed.
 */
package gs.html;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

import org.junit.Test;

/** Parser.parseHtml on templates no page has yet: two record blocks, a line ending in a variable; the template files are closed. */
public class ParserTest {

    /** the records give n the values in turn; a null ends a block */
    static String parse(String template, String... records) throws Exception {
        File f = File.createTempFile("parser", ".html");
        f.deleteOnExit();
        Files.writeString(f.toPath(), template);
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        Hashtable list = new Hashtable();
        list.put("name", "Ann");
        // One iterator serves every record block, so an empty record ends one block and the next
        // records feed the following block; once the records run out, n is empty and ends the
        // block.
        Iterator<String> n = List.of(records).iterator();
        // The output stream copies each byte into page, so the test can compare the whole page as
        // a string.
        Parser.parseHtml(f.getPath(), list, new ServletOutputStream() {
            public void write(int b) { page.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
        }, l -> { String v = n.hasNext() ? n.next() : ""; l.put("n", v); return !v.equals(""); });
        // Line endings are made \n, so the expected strings match whichever line ending the parser
        // writes.
        return page.toString().replace("\r\n", "\n");
    }

    @Test
    public void twoRecordBlocks() throws Exception {
        // The first block takes 1 and 2 until the empty record, and the second takes 3 until the
        // next empty one, so each record gives one line inside its list.
        assertEquals("<ul>\n<li>1 \n<li>2 \n</ul>\n<ol>\n<li>3 \n</ol>\n",
            parse("<ul><record><li>$n </record></ul>\n<ol><record><li>$n </record></ol>\n", "1", "2", "", "3", ""));
    }

    @Test
    public void lineEndingInAVariable() throws Exception {
        // The variable ends the line, and Ann still replaces it.
        assertEquals("Hello Ann\n", parse("Hello $name\n"));
    }

    static long openFiles() throws Exception {
        // /proc/self/fd lists the open descriptors on Linux; try-with-resources closes the listing
        // itself, so the count does not grow with each call.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) { return fds.count(); }
    }

    @Test
    public void templatesAreClosedAfterParsing() throws Exception {
        File empty = File.createTempFile("parser", ".html");
        empty.deleteOnExit();
        long open = openFiles();
        for (int i = 0; i < 20; i++) {
            parse("Hello $name\n");
            // parseHtmlOpen opens the empty template and parseHtmlAfterRecord finishes it with no
            // output stream.
            Parser.parseHtmlAfterRecord(new Hashtable(), null, Parser.parseHtmlOpen(empty.getPath()));
        }
        // Twenty rounds may leave fewer than 10 new descriptors, so the files opened in each round
        // must be closed.
        assertTrue(openFiles() < open + 10);
    }
}
