/*
 * An applet splits its area between a black drawing canvas, whose animation is delegated to an
 * NBrick object, and a control panel whose scrollbars, color list and shape checkboxes call
 * NBrick's change methods. Each control change is encoded as text such as "Scrollbar:wf:3" and
 * sent to peers as a type-31 AppEventMessage. receive parses the same text from peers, sets the
 * named control and replays it through the panel's handleEvent without sending it again. init must
 * run before start, and the canvas must have started before any control event, because handleEvent
 * reaches nbricks through the canvas.
 */
import interfaces.AppletBase;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.util.Random;

import messages.AppEventMessage;
import messages.CAppAnswerEventMessage;

public class Sliders extends AppletBase {
  /**
   * Set by receive from a type-30 answer whose answer type is 1.
   */
  boolean           Master = true;
  /**
   * Gates tangoSend in handleEvent; receive clears it only for the duration of one replayed event.
   */
  boolean           myOwnAction = true;
  MyCanvasClass MyCanvas;
  MyControlPanel    MyPanel;

  /**
   * W is half the applet width because the applet's grid gives the canvas one of two columns; an
   * applet of 400 by 300 at construction yields W = 200 and H = 300.
   */
  static class MyCanvasClass extends Canvas {
    private Sliders owner;
    Sliders         outerparent;
    public int      W, H;
    public int      N;
    public final Color bg;
    boolean         threadSuspended;
    Image           im;
    Graphics        offscreen;
    Random          rand;
    NBrick          nbricks;
    Color           color;

    MyCanvasClass(Sliders owner_, Sliders outerparent_) {
      owner = owner_;

      N = 1;

      bg = Color.black;
      threadSuspended = false;
      outerparent = outerparent_;
      Rectangle r = outerparent.bounds();
      W = r.width/2;
      H = r.height;
      rand = new Random(System.currentTimeMillis());
      // createImage can return null before the canvas is displayable; the resulting exception
      // leaves offscreen null, and paint then draws straight onto the given Graphics.
      try {
        im = createImage(W, H);
        offscreen = im.getGraphics();
      } catch (Exception e) {
        offscreen = null;
      }
    }

    public void start() {
      // The NBrick is made only when none exists, so repeated start calls keep the running one;
      // stop clears it so the next start builds a new one.
      if (nbricks == null) {
        nbricks = new NBrick(this, 10, 10, Color.pink, bg, bounds());
        nbricks.start();
      }
      repaint();
    }

    /**
     * Drawing into the off-screen image first and copying it in one step keeps partial frames off
     * the screen.
     */
    public void paint(Graphics g) {
      if (offscreen != null) {
        paintCanvas(offscreen);
        g.drawImage(im, 0, 0, this);
      }
      else
        paintCanvas(g);
    }

    /**
     * After this, nbricks is null; paintCanvas and every panel control event dereference it, so
     * they need start to have run since the last stop.
     */
    public void stop() {
      nbricks.stop();
      nbricks = null;
    }

    public void paintCanvas(Graphics g) {
      g.setColor(bg);
      // Clears only the W by H area fixed at construction, not the canvas's current size.
      g.fillRect(0, 0, W, H);
      nbricks.paint(g);
    }
  }

  static class MyControlPanel extends Panel {
    private Sliders   owner;
    Scrollbar         vf;
    Scrollbar         wf;
    Scrollbar         hf;
    TextField         tvf;
    TextField         twf;
    TextField         thf;
    Checkbox          rect;
    Checkbox          oval;
    Button            info;
    List              lst;
    Sliders           parent;
    /**
     * The text fields show the scrollbar value times these, so WIDTH shows 20 at value 1 and 60 at
     * value 3.
     */
    final int         start_width = 20;
    final int         start_height = 10;

    MyControlPanel(Sliders owner_, Sliders parent_) {
      owner = owner_;
      GridBagLayout gb;
      GridBagConstraints gbc;

      parent = parent_;

      // With a visible amount of 1 the reachable values run from 1 to 9, since an AWT scrollbar's
      // maximum value is max minus the visible amount.
      vf = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, 10);
      wf = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, 10);
      hf = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, 10);
      tvf = new TextField("0", 5);
      twf = new TextField("0", 5);
      thf = new TextField("0", 5);
      rect = new Checkbox("Sharp");
      rect.setState(true);
      oval = new Checkbox("Smooth");
      oval.setState(false);

      // Four visible rows, single selection; the selected index is passed to change_color, so this
      // order fixes the mapping, with 0 for LightGray through 9 for Orange.
      lst = new List(4, false);
      lst.addItem("LightGray");
      lst.addItem("DarkGray");
      lst.addItem("Red");
      lst.addItem("Green");
      lst.addItem("Blue");
      lst.addItem("Yellow");
      lst.addItem("Magenta");
      lst.addItem("Cyan");
      lst.addItem("Pink");
      lst.addItem("Orange");

      gb = new GridBagLayout();
      gbc = new GridBagConstraints();
      setFont(new Font("Helvetica", Font.BOLD, 12));
      setLayout(gb);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1;
      gbc.gridwidth = 1;
      // Every helper sets gridwidth to REMAINDER, so each component gets a row of its own; the
      // blank label is a spacer row.
      make_label("           ", gb, gbc);
      make_label("VELOCITY", gb, gbc);
      make_scroll(vf, gb, gbc);
      make_textedit(tvf, gb, gbc);
      tvf.setText(String.valueOf(1));
      make_label("WIDTH", gb, gbc);
      make_scroll(wf, gb, gbc);
      make_textedit(twf, gb, gbc);
      twf.setText(String.valueOf(start_width));
      make_label("HEIGHT", gb, gbc);
      make_scroll(hf, gb, gbc);
      make_textedit(thf, gb, gbc);
      thf.setText(String.valueOf(start_height));
      make_label("COLOR", gb, gbc);
      make_list(lst, gb, gbc);
      make_label("SHAPE", gb, gbc);
      make_chkbx(rect, gb, gbc);
      make_chkbx(oval, gb, gbc);

      return;
    }

    public void start() {
      // Resets the scrollbars to 1 and the text fields to the matching 1, 20 and 10, without
      // calling any NBrick change method.
      vf.setValue(1);
      wf.setValue(1);
      hf.setValue(1);
      tvf.setText("1");
      twf.setText("20");
      thf.setText("10");
    }

    public void paint(Graphics g) {
      Dimension dim = size();
      g.setColor(new Color(0, 0, 0));
      // The frame starts 7 pixels down and is 10 pixels shorter than the panel.
      g.draw3DRect(0, 7, dim.width - 1, dim.height - 10, false);
    }

    protected void make_scroll(Scrollbar t, GridBagLayout gb,
        GridBagConstraints gbc) {
      gbc.weightx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gb.setConstraints(t, gbc);
      add(t);
    }

    protected void make_list(List lst, GridBagLayout gb, GridBagConstraints gbc) {
      gbc.weightx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gb.setConstraints(lst, gbc);
      add(lst);
    }

    protected void make_chkbx(Checkbox t, GridBagLayout gb,
        GridBagConstraints gbc) {
      gbc.weightx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gb.setConstraints(t, gbc);
      add(t);
    }

    protected void make_label(String label, GridBagLayout gb,
        GridBagConstraints gbc) {
      Label lab = new Label(label, Label.CENTER);
      gbc.weightx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gb.setConstraints(lab, gbc);
      add(lab);
    }

    protected void make_textedit(TextField field, GridBagLayout gb,
        GridBagConstraints gbc) {
      gbc.weightx = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gb.setConstraints(field, gbc);
      add(field);
    }

    protected void make_button(Button b, GridBagLayout gb,
        GridBagConstraints gbc) {
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gb.setConstraints(b, gbc);
      add(b);
    }

    public Insets insets() {
      return new Insets(3, 3, 3, 3);
    }

    /**
     * Builds a message of the form kind:name:value, for example "Checkbox:rect:true", while
     * applying the change; returning false for any other target leaves the event to default
     * handling.
     */
    public boolean handleEvent(Event e) {
      int value;

      String tmp = "";

      if (e.target instanceof Scrollbar) {
        tmp = "Scrollbar:";
        if (e.target == vf) {
          value = vf.getValue();
          tmp += "vf:" + Integer.toString(value);
          tvf.setText(String.valueOf(value));
          parent.MyCanvas.nbricks.change_velocity(value);
        }
        if (e.target == wf) {
          value = wf.getValue();
          tmp += "wf:" + Integer.toString(value);
          twf.setText(String.valueOf(value*start_width));
          parent.MyCanvas.nbricks.change_width(value);
        }
        if (e.target == hf) {
          value = hf.getValue();
          tmp += "hf:" + Integer.toString(value);
          thf.setText(String.valueOf(value*start_height));
          parent.MyCanvas.nbricks.change_height(value);
        }
      }
      else if (e.target instanceof List) {
        tmp = "List:";
        if (e.target == lst) {
          // getSelectedIndex gives -1 when nothing is selected, and that value is passed on as is.
          value = lst.getSelectedIndex();
          tmp += "lst:" + Integer.toString(value);
          parent.MyCanvas.nbricks.change_color(value);
        }
      }
      else if (e.target instanceof Checkbox) {
        tmp = "Checkbox:";
        if (e.target == rect) {
          // The two checkboxes are not grouped, so both can be on at once; each forwards its own
          // state.
          tmp += "rect:" + new Boolean(rect.getState()).toString();
          parent.MyCanvas.nbricks.setBrick(rect.getState());
        }
        else if (e.target == oval) {
          tmp += "oval:" + new Boolean(oval.getState()).toString();
          parent.MyCanvas.nbricks.setOval(oval.getState());
        }
      }
      else {
        return false;
      }
      // Replayed peer events arrive with myOwnAction false, which keeps them from being echoed
      // back.
      if (parent.myOwnAction) {
          parent.tangoSend(tmp);
      }
      return true;
    }
  }

  public void init() {
    register();
    // One row of two columns with a 15-pixel horizontal gap; the canvas is added first, so it
    // takes the left column.
    setLayout(new GridLayout(1, 2, 15, 10));
    MyCanvas = new MyCanvasClass(this, this);
    MyPanel = new MyControlPanel(this, this);

    add(MyCanvas);
    add(MyPanel);
  }

  public void paint(Graphics g) {
    MyCanvas.setBackground(Color.black);
    MyPanel.setBackground(Color.lightGray);
    MyCanvas.paint(g);
    MyPanel.paint(g);
  }

  public void start() {
    MyCanvas.start();
    MyPanel.start();
  }

  public void stop() {
    MyCanvas.stop();
  }

  /**
   * Skips the default background clear and redraws only the canvas, so the animation does not
   * flicker.
   */
  public void update(Graphics g) {
    MyCanvas.paint(g);
  }

  public void tangoSend(String msg) {
      int     len = msg.length();
      byte[]  b=new byte[len];

      // This String.getBytes form keeps the low 8 bits of each char, so the byte count equals the
      // character count.
      msg.getBytes(0, len, b, 0);
      send(new AppEventMessage(31, b));
      System.out.println(msg);
  }

  public void receive(AppEventMessage e) {
      try {
       // Type 30 carries peer answers; any other type is treated as a control message from a peer.
       if(e.getType() == 30) {
         CAppAnswerEventMessage as = (CAppAnswerEventMessage) e;
         if (as.getAnswerType() == 1) {
           Master = as.isMaster();
           if (Master) {
             System.out.println("I am master");
            }
            else {
             System.out.println("I am slave");
            }
         }
        }
        else {
          byte[] msg = e.getData();
          // The hibyte argument of 0 turns each byte back into one char, undoing tangoSend's
          // encoding.
          String hist = new String(msg,0,0,e.getLen());
          System.out.println(hist);
          // hist names the control and its value, e.g. "Scrollbar:vf:4": set it here and let the
          // panel apply it, with myOwnAction cleared so that it is not sent back.
          String[] part = hist.split(":");
          // Splitting "Scrollbar:vf:4" gives the kind, the control name and the value; any name
          // other than vf, wf, hf, lst or rect selects oval.
          Object target = part[1].equals("vf") ? MyPanel.vf : part[1].equals("wf") ? MyPanel.wf
              : part[1].equals("hf") ? MyPanel.hf : part[1].equals("lst") ? MyPanel.lst
              : part[1].equals("rect") ? MyPanel.rect : MyPanel.oval;
          // A checkbox value other than "true" in any letter case sets the state to false.
          if (target instanceof Scrollbar)
            ((Scrollbar) target).setValue(Integer.parseInt(part[2]));
          else if (target instanceof List)
            ((List) target).select(Integer.parseInt(part[2]));
          else
            ((Checkbox) target).setState(Boolean.valueOf(part[2]).booleanValue());
          myOwnAction = false;
          try {
            // handleEvent dispatches on the target alone, so the event id and argument given here
            // do not matter.
            MyPanel.handleEvent(new Event(target, Event.ACTION_EVENT, null));
          } finally {
            // Restoring the flag in finally keeps local changes sending even if the replay throws.
            myOwnAction = true;
          }
      }
      } catch (Exception ex) {
       // A malformed message, a missing part or an unstarted canvas ends here; the message is
       // dropped after the stack trace is printed.
       ex.printStackTrace();
     }
  }

}
