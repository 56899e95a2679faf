/*
 * A brick that moves down its canvas on its own thread: every naptime milliseconds run wraps y
 * back to 0 once it reaches the bounds height, shifts it by dx and dy, and asks the canvas to
 * repaint. The control panel's setters change speed, size, colour and shape between steps, and
 * paint draws the current state. BRICK and OVAL together select round rectangle, rectangle, oval
 * or a text line. start creates the thread only when none is running; stop clears the field, which
 * ends run's loop at its next check.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Class to let a brick be a object in a frame
 */
class NBrick implements Runnable
{

  /**
   * Shared counter naming each brick thread "1", "2" and so on.
   */
  static int        threadNum = 1;
  public int        num_item=1;
  private Color     color;
  private Color     bg=Color.black;
  private int       size = 50;
  private int       x;
  private int       y;
  private int       dx;
  /**
   * Pixels per step; dx stays 0, so motion is straight down.
   */
  private int       dy=3;
  private int       naptime;
  /**
   * Only its height is read, as the wrap limit.
   */
  private Rectangle rect;
  private int       w,h;
  private Font      f;
  private boolean   OVAL=false;
  private boolean   BRICK=true;

  public Thread     thread;
  public   boolean    changed=true;
  public   Sliders.MyCanvasClass canvas;

/**
 * Base nap in milliseconds, divided by the velocity value.
 */
final int const_naptime=200;
final int start_width=20;
final int start_height=10;

/**
 * Same order as the control panel's colour list, indexed by its selection.
 */
Color[] colorarray={
                          Color.lightGray,
                          Color.darkGray,
                          Color.red,
                          Color.green,
                          Color.blue,
                          Color.yellow,
                          Color.magenta,
                          Color.cyan,
                          Color.pink,
                          Color.orange
                          };

/**
 * Constructor for a new bricks. Set up all values for default bricks
 * @param target canvasclass where to put this bricks.
 * @param startX start x-value
 * @param startY start y-value
 * @param fgColor default fgcolor
 * @param bgColor default bgcolor
 * @param bounds surrounding panel
 */
  public NBrick(Sliders.MyCanvasClass target,int startX, int startY, Color fgColor, Color bgColor, Rectangle bounds) {

     canvas=target;
     x = startX;
     y = startY;
     w=start_width;
     h=start_height;
     color = fgColor;
     rect  = bounds;
     naptime = const_naptime;
     if (color == null)
        color = Color.black;
  }


  public void run() {
      // One above the lowest priority.
      thread.setPriority(Thread.MIN_PRIORITY + 1);
      while (thread != null) {
          changed=true;
          update();
          try {
            Thread.sleep(naptime);
          }
          catch (InterruptedException e) {}
            // The repaint follows the sleep, so each step shows only after naptime has passed.
            canvas.repaint();
      }
      thread = null;
  }


  public void update() {
      checkBoundry();
      move();
  }

   public void move() {
       x += dx;
       y += dy;
   }

   public void change_velocity(int r_val) {
       // Value 4 gives 50 ms; an r_val of 0 throws ArithmeticException.
       naptime = const_naptime/r_val;
   }


   public void change_width(int r_val) {
     w = r_val*start_width;
     // Font size follows the box; w 40 and h 10 give 5.
     int ins = (w + h) / 10;
     f = new Font("TimesRoman", Font.BOLD | Font.ITALIC, ins);
   }

   public void change_height(int r_val) {
     h = r_val*start_height;
     int ins = (w + h) / 10;
     f = new Font("TimesRoman", Font.BOLD | Font.ITALIC, ins);
   }

   public void change_color(int val) {
     color = colorarray[val];
   }

  public void setBrick(boolean val) {
     BRICK = val;
  }

  public void setOval(boolean val) {
     OVAL = val;
  }

  public void start() {
      if (thread == null) {
         thread = new Thread(this, Integer.toString(threadNum++));
         thread.start();
      }
  }

  public void stop() {
      thread = null;
  }

  public void paint(Graphics g) {
      g.setColor(color);

      // Both flags on picks a round rectangle, one picks rectangle or oval, neither draws the text
      // line.
      if ((BRICK) && (OVAL))
      {
       g.fillRoundRect(x, y, w, h, 40, 40);
       g.setColor(Color.white);
       g.drawRoundRect(x, y, w, h, 40, 40);
      }
      else
      {
        if (BRICK)
        {
         g.fillRect(x,y, w,h);
         g.setColor(Color.white);
         g.drawRect(x, y, w, h);
        }
        else if (OVAL)
        {
         g.fillOval(x,y, w,h);
         g.setColor(Color.white);
         g.drawOval(x, y, w, h);

        }
        else
        {
          g.setFont(f);
          g.drawString("I do not know my shape.", x, y);
        }

      }


  }

  public void checkBoundry() {

      // Checked before the move; with height 200, y 198 moves to 201, and the next step resets it
      // to 0 and then moves it to 3.
      if (y>=rect.height)
     {
         y=0;
       }

  }

}
