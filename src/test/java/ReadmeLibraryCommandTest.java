/*
 * Runs the README's Maven command for LibraryExample through bash and checks that it succeeds and
 * prints the course title read from the stub XML.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The README's command for the library pieces, run as written from the project's folder. */
public class ReadmeLibraryCommandTest {
  @Test
  public void libraryPiecesRunOnTheClasspathMavenResolves() throws Exception {
    // The first line indented four spaces that starts with mvn and names LibraryExample.
    String command = Files.readString(Path.of("README.md")).lines()
        .filter(l -> l.startsWith("    mvn") && l.contains("LibraryExample")).findFirst().get();
    Process run = new ProcessBuilder("bash", "-c", command).redirectErrorStream(true).start();
    String out = new String(run.getInputStream().readAllBytes());
    // The whole output is the failure message if the exit code is not 0.
    assertEquals(out, 0, run.waitFor());
    assertTrue(out, out.contains("stubs/library-example.xml: <course> Introduction to Programming"));
  }
}
