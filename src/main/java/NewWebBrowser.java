import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Browser window: an address to type (a URL such as file:///tmp/page.html), the page below,
 * links followed
 */
public class NewWebBrowser extends JFrame
{
  JTextField  address = new JTextField();
  JEditorPane page = new JEditorPane();

  public NewWebBrowser()
  {
    // Enter in the address field loads exactly the text typed.
    super("Netscape");
    page.setEditable(false);
    address.addActionListener(e -> load(address.getText()));
    page.addHyperlinkListener(e -> {
      // Only a click follows a link; the events for moving onto or off a link are ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        load(e.getURL().toString());
    });
    add(address, BorderLayout.NORTH);
    add(new JScrollPane(page), BorderLayout.CENTER);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(640, 480);
    setVisible(true);
  }

  void load(String url)
  {
    try {
      // the page is opened in this thread, so that a page that can't be had throws here, and
      // any address loads again
      page.getDocument().putProperty(Document.StreamDescriptionProperty, null);
      ((AbstractDocument) page.getDocument()).setAsynchronousLoadPriority(-1);
      page.setPage(url);
      // The address changes only after setPage succeeds, so a failed link keeps the last address
      // shown.
      address.setText(url);
    } catch (IOException e) {
      // The exception text replaces the page, e.g. a FileNotFoundException for a missing file.
      page.setText(e.toString());
    }
  }

} // NewWebBrowser
