/*
 * Starts two participants of an applet through TangoHost, fires AWT events at one of them on the
 * event thread, and checks both the brick or shape state and what the other participant applies.
 * brick paints an NBrick into an image and measures what it drew, and at reads colours from that
 * image relative to the measured box. closeParticipants stops, destroys and disposes each frame,
 * so every test finds only its own participants.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import messages.CAppAnswerEventMessage;

import org.junit.After;
import org.junit.Test;

/** Drives Sliders and EventTest as TangoHost hosts them: two participants, the first the master. */
public class TangoAppletsTest {
  /**
   * Each displayable frame holds its applet as component 0; the order is that of Frame.getFrames,
   * the master first.
   */
  static Applet[] host(String name) throws Exception {
    TangoHost.main(new String[] {name});
    return Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable)
        .map(f -> (Applet) f.getComponent(0)).toArray(Applet[]::new);
  }

  static void fire(Component target, AWTEvent event) throws Exception {
    EventQueue.invokeAndWait(() -> target.dispatchEvent(event));
  }

  static void mouse(Component target, int id, int x, int y) throws Exception {
    fire(target, new MouseEvent(target, id, 0, 0, x, y, 1, false));
  }

  @After
  public void closeParticipants() {
    // Disposing makes a frame non-displayable, so host in the next test skips it.
    for (Frame frame : Frame.getFrames()) {
      if (frame.isDisplayable()) {
        ((Applet) frame.getComponent(0)).stop();
        ((Applet) frame.getComponent(0)).destroy();
        frame.dispose();
      }
    }
  }

  static BufferedImage image;

  /** Paints the brick into image and returns the box of what it drew. */
  static Rectangle brick(NBrick brick) {
    // The image is 400 by 800, shifted down by 100 so that a brick drawn slightly above 0 still
    // lands in it.
    image = new BufferedImage(400, 800, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = image.getGraphics();
    g.translate(0, 100);
    brick.paint(g);
    Rectangle box = null;
    // Every non-black pixel widens the box; a brick that draws nothing leaves box null and fails
    // at the translate.
    for (int y = 0; y < 800; y++) {
      for (int x = 0; x < 400; x++) {
        if ((image.getRGB(x, y) & 0xffffff) != 0) {
          box = box == null ? new Rectangle(x, y, 1, 1) : box.union(new Rectangle(x, y, 1, 1));
        }
      }
    }
    // Moves the box back into the brick's own coordinates.
    box.translate(0, -100);
    return box;
  }

  static Color at(Rectangle box, int dx, int dy) {
    // Adds back the 100 of the shift, so dx and dy are relative to the box as returned.
    return new Color(image.getRGB(box.x + dx, box.y + 100 + dy));
  }

  @Test
  public void slidersBrickMovesAndControlPanelChangesItAndTellsTheOther() throws Exception {
    Applet[] applets = host("Sliders");
    Sliders sliders = (Sliders) applets[0];
    Sliders.MyControlPanel panel = sliders.MyPanel;
    NBrick nbrick = sliders.MyCanvas.nbricks;
    // After 500 ms the running brick must have moved down.
    int y = brick(nbrick).y;
    Thread.sleep(500);
    assertTrue(brick(nbrick).y > y);

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Collects what the participants print, to count the changes each one reports.
    System.setOut(new PrintStream(printed, true));
    try {
      panel.vf.setValue(9);
      fire(panel.vf, new AdjustmentEvent(panel.vf, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 9));
      y = brick(nbrick).y;
      Thread.sleep(1000);
      // floorMod over the canvas height counts a move that wrapped to the top as the distance
      // travelled.
      assertTrue(Math.floorMod(brick(nbrick).y - y, sliders.MyCanvas.getHeight()) > 45);
      // Stopped, so the brick does not move between the reads that follow.
      nbrick.stop();
      Thread.sleep(300);

      panel.wf.setValue(3);
      fire(panel.wf, new AdjustmentEvent(panel.wf, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 3));
      panel.hf.setValue(9);
      fire(panel.hf, new AdjustmentEvent(panel.hf, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 9));
      panel.lst.select(2);
      fire(panel.lst, new ItemEvent(panel.lst, ItemEvent.ITEM_STATE_CHANGED, 2, ItemEvent.SELECTED));
      Rectangle box = brick(nbrick);
      // Width 3 and height 9 together give a 61 by 91 box.
      assertEquals(new Rectangle(box.x, box.y, 61, 91), box);
      assertEquals(Color.red, at(box, 1, 1)); // sharp

      panel.oval.setState(true);
      fire(panel.oval, new ItemEvent(panel.oval, ItemEvent.ITEM_STATE_CHANGED, panel.oval, ItemEvent.SELECTED));
      box = brick(nbrick);
      // With both shapes the corner pixel is background while a point on the side, 2,22, is still
      // red.
      assertEquals(Color.black, at(box, 1, 1)); // sharp and smooth: round corners, straight sides
      assertEquals(Color.red, at(box, 2, 22));
      panel.rect.setState(false);
      fire(panel.rect, new ItemEvent(panel.rect, ItemEvent.ITEM_STATE_CHANGED, panel.rect, ItemEvent.DESELECTED));
      box = brick(nbrick);
      assertEquals(Color.black, at(box, 2, 22)); // smooth: an oval
      assertEquals(Color.red, at(box, 30, 45));
      panel.oval.setState(false);
      fire(panel.oval, new ItemEvent(panel.oval, ItemEvent.ITEM_STATE_CHANGED, panel.oval, ItemEvent.DESELECTED));
      // With no shape left only a line of text is drawn, under 20 pixels high.
      assertTrue(brick(nbrick).height < 20); // neither: a line of text
    } finally {
      System.setOut(out);
    }
    for (String change : new String[] {"Scrollbar:vf:9", "Scrollbar:wf:3", "Scrollbar:hf:9", "List:lst:2",
        "Checkbox:oval:true", "Checkbox:rect:false", "Checkbox:oval:false"}) {
      // printed once by the sender and once by the other participant that receives it
      assertEquals(change, 2, printed.toString().split(change + "\\R", -1).length - 1);
    }
  }

  @Test
  public void slidersChangeInOneParticipantIsAppliedInTheOther() throws Exception {
    Applet[] applets = host("Sliders");
    Sliders.MyControlPanel panel = ((Sliders) applets[0]).MyPanel;
    Sliders other = (Sliders) applets[1];
    panel.wf.setValue(3);
    fire(panel.wf, new AdjustmentEvent(panel.wf, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 3));
    panel.lst.select(2);
    fire(panel.lst, new ItemEvent(panel.lst, ItemEvent.ITEM_STATE_CHANGED, 2, ItemEvent.SELECTED));
    panel.rect.setState(false);
    fire(panel.rect, new ItemEvent(panel.rect, ItemEvent.ITEM_STATE_CHANGED, panel.rect, ItemEvent.DESELECTED));
    panel.oval.setState(true);
    fire(panel.oval, new ItemEvent(panel.oval, ItemEvent.ITEM_STATE_CHANGED, panel.oval, ItemEvent.SELECTED));
    // All four changes made on the master show up on the other participant's controls, with twf
    // showing 60 for width 3.
    assertEquals(3, other.MyPanel.wf.getValue());
    assertEquals("60", other.MyPanel.twf.getText());
    assertEquals(2, other.MyPanel.lst.getSelectedIndex());
    assertTrue(!other.MyPanel.rect.getState() && other.MyPanel.oval.getState());
    Rectangle box = brick(other.MyCanvas.nbricks);
    assertEquals(61, box.width);
    assertEquals(Color.black, at(box, 1, 1)); // an oval
    assertEquals(Color.red, at(box, 30, box.height / 2));
    // The other participant's myOwnAction flag is expected to be set.
    assertTrue(other.myOwnAction);
  }

  @Test
  public void brickWrapsToTheTopBelowTheBounds() {
    // With bounds 12 high, the test expects one update to put the drawn top at 13, past the
    // bounds, and the next to bring it back to 3.
    NBrick nbrick = new NBrick(null, 10, 10, Color.pink, Color.black, new Rectangle(0, 0, 100, 12));
    nbrick.update();
    assertEquals(13, brick(nbrick).y);
    nbrick.update();
    assertEquals(3, brick(nbrick).y);
  }

  @Test
  public void eventTestMasterMouseIsFollowedByTheOtherAndKeysMoveTheShape() throws Exception {
    Applet[] applets = host("EventTest");
    EventTest master = (EventTest) applets[0], other = (EventTest) applets[1];
    // Moving over shape 0 makes it cyan in both participants while shape 1 stays red.
    mouse(master, MouseEvent.MOUSE_MOVED, 60, 60);
    for (EventTest applet : new EventTest[] {master, other}) {
      assertEquals(Color.cyan, applet.object[0].color);
      assertEquals(Color.red, applet.object[1].color);
    }
    mouse(master, MouseEvent.MOUSE_PRESSED, 60, 60);
    // On the press the other participant's cursor shape grows to width 20, then shrinks back to 10
    // on the release.
    assertEquals(20, other.object[other.cursor].w);
    mouse(master, MouseEvent.MOUSE_DRAGGED, 160, 310);
    mouse(master, MouseEvent.MOUSE_RELEASED, 160, 310);
    for (EventTest applet : new EventTest[] {master, other}) {
      // A drag of 100,250 from 60,60 moves shape 0 from 10,10 to 110,260 in both.
      assertEquals(110, applet.object[0].x);
      assertEquals(260, applet.object[0].y);
      assertEquals(10, applet.object[applet.cursor].w);
    }
    fire(master, new KeyEvent(master, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
    fire(master, new KeyEvent(master, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
    // Right and up keys each move the shape by one: 110,260 becomes 111,259.
    assertEquals(new Rectangle(111, 259, 100, 100), new Rectangle(master.object[0].x, master.object[0].y, 100, 100));

    mouse(other, MouseEvent.MOUSE_MOVED, 250, 60); // the slave's own mouse is neither acted on nor sent
    assertEquals(Color.red, other.object[1].color);
    // The master's cursor stays at x 160, so the slave's move was not sent.
    assertEquals(160, master.object[master.cursor].x);

    // After the other receives (1, true) and the master (1, false), the other's mouse move reaches
    // the master and turns shape 1 cyan there.
    other.receive(new CAppAnswerEventMessage(1, true));
    master.receive(new CAppAnswerEventMessage(1, false));
    mouse(other, MouseEvent.MOUSE_MOVED, 250, 60);
    assertEquals(Color.cyan, master.object[1].color);
  }

  @Test
  public void hitTestTakesTheFirstShapeAndFollowsEachOutline() throws Exception {
    EventTest applet = (EventTest) host("EventTest")[0];
    // The circle's box now overlaps the rectangle's lower right corner.
    applet.object[1].moveTo(50, 50); // the circle over the rectangle's corner
    mouse(applet, MouseEvent.MOUSE_MOVED, 100, 100);
    // At 100,100 both shapes contain the point, and the first in the array wins.
    assertEquals(0, applet.hit);
    assertNotEquals(Color.cyan, applet.object[1].color);
    assertTrue(applet.object[0].isInside(12, 12));
    assertTrue(!applet.object[1].isInside(52, 52) && applet.object[1].isInside(100, 52));
    // 12,202 lies near the triangle box's top-left corner, outside the slanted side; 60,210 lies
    // just under the apex.
    assertTrue(!applet.object[2].isInside(12, 202) && applet.object[2].isInside(60, 210));
  }
}
