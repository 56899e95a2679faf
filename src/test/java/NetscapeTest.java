/*
 * Opens the browser through Netscape.main, types file URLs into its address field on the event
 * thread, and polls the rendered text until the expected page shows. One test follows a link by
 * clicking it; the other loads a missing file between two loads of a good one.
 */
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetscapeTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  interface Check {
    boolean done() throws Exception;
  }

  /**
   * Polls up to 100 times, 100 ms apart, about ten seconds in all, then checks once more so that a
   * timeout fails the test.
   */
  static void waitFor(Check check) throws Exception {
    for (int i = 0; i < 100 && !check.done(); i++) {
      Thread.sleep(100);
    }
    assertTrue(check.done());
  }

  // the page is read on the event thread under the document's lock: a page may still be loading
  // into it in the background
  static String text(NewWebBrowser browser) throws Exception {
    String[] text = new String[1];
    EventQueue.invokeAndWait(() -> browser.page.getDocument().render(() -> text[0] = browser.page.getText()));
    return text[0];
  }

  /**
   * Only displayable frames count, so a browser disposed by an earlier test is never picked.
   */
  static NewWebBrowser open() {
    Netscape.main(new String[0]);
    return (NewWebBrowser) Arrays.stream(Frame.getFrames())
        .filter(f -> f instanceof NewWebBrowser && f.isDisplayable()).findFirst().get();
  }

  /**
   * postActionEvent fires the field's action listener just as pressing Enter would, which starts
   * the load.
   */
  static void type(NewWebBrowser browser, File file) throws Exception {
    EventQueue.invokeAndWait(() -> {
      browser.address.setText(file.toURI().toString());
      browser.address.postActionEvent();
    });
  }

  @Test
  public void typedAddressLoadsAndLinkIsFollowed() throws Exception {
    File first = folder.newFile("first.html");
    Files.writeString(first.toPath(), "<html><body><a href=\"second.html\">next</a></body></html>");
    Files.writeString(folder.newFile("second.html").toPath(), "<html><body>Second page</body></html>");
    NewWebBrowser browser = open();
    try {
      type(browser, first);
      waitFor(() -> text(browser).contains("next"));
      EventQueue.invokeAndWait(() -> {
        try {
          Document page = browser.page.getDocument();
          // The point one character into "next" lies inside the link; y + 2 keeps the click below
          // the top edge of the line.
          Rectangle link = browser.page.modelToView2D(page.getText(0, page.getLength()).indexOf("next") + 1).getBounds();
          // The click goes straight to the editor pane, whose hyperlink listener then loads the
          // linked file.
          browser.page.dispatchEvent(new MouseEvent(browser.page, MouseEvent.MOUSE_CLICKED, 0,
              InputEvent.BUTTON1_DOWN_MASK, link.x, link.y + 2, 1, false, MouseEvent.BUTTON1));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      waitFor(() -> text(browser).contains("Second page"));
      // The address field shows the resolved link, not the typed file.
      assertTrue(browser.address.getText().endsWith("second.html"));
    } finally {
      browser.dispose();
    }
  }

  @Test
  public void missingPageAfterAPageIsReportedAndAnAddressLoadsAgain() throws Exception {
    File first = folder.newFile("first.html");
    Files.writeString(first.toPath(), "<html><body>First page</body></html>");
    NewWebBrowser browser = open();
    try {
      type(browser, first);
      waitFor(() -> text(browser).contains("First page"));
      type(browser, new File(folder.getRoot(), "missing.html"));
      // The IOException text replaces the page.
      waitFor(() -> text(browser).contains("FileNotFoundException"));
      // The same address as before must load again after the failure.
      type(browser, first);
      waitFor(() -> text(browser).contains("First page"));
    } finally {
      browser.dispose();
    }
  }
}
