/*
 * An applet that draws three red shapes and a small white cursor circle into an off-screen image,
 * turns the shape under the mouse cyan, and lets the pressed shape be dragged or nudged with the
 * arrow keys. On a master instance each mouse handler encodes its event as "kind:x,y", sends it as
 * a type 31 message, then applies it locally. receive decodes such strings and replays them
 * through the same handlers with myOwnAction cleared, so a slave acts only on replayed events.
 * hit, set by mouseMove, feeds mouseDown and keyDown; current, set by mouseDown, feeds mouseDrag
 * until mouseUp clears it.
 */
import interfaces.AppletBase;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

import messages.AppEventMessage;
import messages.CAppAnswerEventMessage;

/*
* This shows that custom action events can be send across the WebFrames
* AppEventMessages must carry the contining message string and the identifyer
* messages must be handled in the receive(...) method.
*/
public class EventTest extends AppletBase {
    /**
     * Starts true, so an instance sends its events until a type 30 answer says it is a slave.
     */
    boolean Master = true;
    /**
     * True for events from the local mouse; receive sets it false only while it replays a
     * forwarded event.
     */
    boolean myOwnAction = true;
    int     maxObj = 4;
    /**
     * Slots 0 to 2 hold the shapes and slot cursor holds the pointer circle; loops run to maxObj -
     * 1 so the cursor is never hit-tested or recoloured.
     */
    mPoint  object[];
    Image   img;
    /**
     * Index of the shape being dragged, or -1 when no button is down over a shape.
     */
    int     current = -1;
    /**
     * Index of the shape under the last mouse position, or -1 when the pointer is over none.
     */
    int     hit = -1;
    /**
     * Offset from the press point to the dragged shape's origin, so the shape keeps its grip
     * point; a shape at x 10 pressed at x 40 gives xofs -30.
     */
    int     xofs, yofs;
    /**
     * Must be the last slot, maxObj - 1, because the shape loops stop just before it.
     */
    int     cursor = 3;

    public void init() {
        this.register();

        this.setBackground( Color.black );
        this.setForeground( Color.white );

        object    = new mPoint[maxObj];
        this.object[0] = new mRectangle( 10, 10, 100, 100 );
        this.object[0].setColor( Color.red );
        this.object[1] = new mCircle( 200, 10, 100, 100 );
        this.object[1].setColor( Color.red );
        this.object[2] = new mTriangle( 10, 200, 100, 100 );
        this.object[2].setColor( Color.red );
        // The cursor circle starts at object[1]'s corner but at 10 by 10; mouseDown and mouseUp
        // switch it between 20 and 10.
        this.object[cursor] = new mCircle( 200, 10, 10, 10 );
        this.object[cursor].setColor( Color.white );

        // Back buffer sized to the applet as it is at init; update draws each frame into it.
        img = this.createImage( this.size().width, this.size().height );
    } /* init() */


    public void paint( Graphics g ) {
        // Routes repaints through update so every frame is drawn via the back buffer.
        update( g );
    }


    public void update( Graphics g ) {

        Graphics gr = this.img.getGraphics();

        gr.setColor( this.getBackground() );
        // Fills inside a one-pixel margin and then outlines it in the foreground colour, which
        // mouseEnter and mouseExit change.
        gr.fillRect( 1, 1, this.size().width - 2, this.size().height - 2 );
        gr.setColor( this.getForeground() );
        gr.drawRect( 0, 0, this.size().width - 1, this.size().height - 1 );

        for ( int i = 0; i < maxObj - 1; ++i ) {
            object[i].paint( gr );
        }
        // The cursor is drawn after the shapes so it stays on top of them.
        gr.setColor( Color.white );
        object[cursor].paint( gr );
        gr.dispose();
        // Copying the finished frame in one call avoids showing a half-drawn image.
        g.drawImage( this.img, 0, 0, this );
    } /* update() */


    // The master forwards each mouse event; a slave only acts on forwarded ones.
    public boolean mouseMove( Event e, int x, int y ) {
        if ( Master ) {
            tangoSend( "move:" + Integer.toString( x )
                    + "," + Integer.toString( y ) );
        } else if ( myOwnAction ) {
            return true;
        }

        // The first shape in index order that contains the point wins, so where shapes overlap the
        // lower index is chosen.
        hit = -1;
        for ( int i = 0; i < maxObj - 1; ++i ) {
            if ( object[i].isInside( x, y ) ) {
                hit = i;
                break;
            }
        }

        // All shapes are recoloured each move, so only hit is cyan; with hit at -1 all turn red.
        for ( int i = 0; i < maxObj - 1; ++i ) {
            object[i].setColor( i == hit ? Color.cyan : Color.red );
        }

        object[cursor].moveTo( x, y );
        this.repaint();
        showStatus( "Mouse x,y: " + Integer.toString( x )
            + "," + Integer.toString( y ) );
        return true;
    }


    public boolean mouseDown( Event e, int x, int y ) {
        if ( Master ) {
            tangoSend( "down:" + Integer.toString( x )
                    + "," + Integer.toString( y ) );
        } else if ( myOwnAction ) {
            return true;
        }

        // Uses hit from the last move rather than testing the press point again.
        current = hit;
        if ( current != -1 ) {
            xofs = object[current].x - x;
            yofs = object[current].y - y;
        }
        object[cursor].setSize( 20, 20 );
        return true;
    }


    public boolean mouseDrag( Event e, int x, int y ) {
        if ( Master ) {
            tangoSend( "drag:" + Integer.toString( x )
                    + "," + Integer.toString( y ) );
        } else if ( myOwnAction ) {
            return true;
        }

        // With xofs -30, dragging to x 100 moves the shape's corner to 70.
        if ( current != -1 ) {
            object[current].moveTo( x + xofs, y + yofs );
        }
        object[cursor].moveTo( x, y );
        this.repaint();
        showStatus( "Mouse x,y: " + Integer.toString( x )
            + "," + Integer.toString( y ) );
        return true;
    }


    public boolean mouseUp( Event e, int x, int y ) {
        if ( Master ) {
            tangoSend( "up:" + Integer.toString( x )
                    + "," + Integer.toString( y ) );
        } else if ( myOwnAction ) {
            return true;
        }

        current = -1;
        object[cursor].setSize( 10, 10 );
        return true;
    }


    public boolean mouseEnter( Event e, int x, int y ) {
        if ( Master ) {
            tangoSend( "enter:" + Integer.toString( x )
                    + "," + Integer.toString( y ) );
        } else if ( myOwnAction ) {
            return true;
        }

        // The new foreground colour shows as the border drawn in update.
        this.setForeground( Color.cyan );
        this.repaint();
        return true;
    }


    public boolean mouseExit( Event e, int x, int y ) {
        if ( Master ) {
            tangoSend( "exit:" + Integer.toString( x )
                    + "," + Integer.toString( y ) );
        } else if ( myOwnAction ) {
            return true;
        }

        this.setForeground( Color.red );
        this.repaint();
        return true;
    }


    public boolean keyDown( Event e, int key ) {
        // Keys act only on the shape under the pointer; returning false leaves the key unhandled.
        // Key moves are not passed to tangoSend, so they stay local.
        if ( hit == -1 ) {
            return false;
        }

        int dx = 0, dy = 0;
        switch ( key ) {
        case Event.UP:
            dy = -1;
            break;
        case Event.DOWN:
            dy = 1;
            break;
        case Event.LEFT:
            dx = -1;
            break;
        case Event.RIGHT:
            dx = 1;
            break;
        }

        // Keys other than the four arrows change nothing but are still reported as handled.
        if ( dx != 0 || dy != 0 ) {
            object[hit].move( dx, dy );
            this.repaint();
        }
        return true;
    }


    public void tangoSend( String s ) {
      int len = s.length();
      byte [] b = new byte [len ];
      // The deprecated getBytes keeps the low eight bits of each char, one byte per char.
      s.getBytes( 0, len, b, 0 );
      // receive parses any message type other than 30 as such an event string.
      this.send( new AppEventMessage( 31, b ) );
    }

    public void receive( AppEventMessage m ) {
      try {
        if ( m.getType () == 30 ) {
          // Cast to the answer class; a message of another
          // class throws and lands in the catch.
          CAppAnswerEventMessage am = ( CAppAnswerEventMessage ) m;
          if ( am.getAnswerType() == 1 ) {
            this.Master = am.isMaster();
            if ( this.Master ) {
              System.out.println( "I am master" );
            } else {
              System.out.println( "I am slave" );
            }
          }
        } else {

          // The deprecated constructor sets each char's high byte to 0, undoing the byte
          // conversion in tangoSend.
          String s = new String( m.getData(), 0, 0, m.getLen() );
          int col = s.indexOf( ":" );
          int comma = s.indexOf( "," );
          // For "drag:120,45" col is 4 and comma 8, giving x 120 and y 45; a malformed string
          // throws and ends in the catch below.
          int x = Integer.parseInt( s.substring( col + 1, comma ) );
          int y = Integer.parseInt( s.substring( comma + 1 ) );

          // Cleared so the handlers below act even on a slave instead of returning early.
          this.myOwnAction = false;
          if ( s.startsWith( "move" ) ) {
            this.mouseMove( null, x, y );
          } else if ( s.startsWith( "down" ) ) {
            this.mouseDown( null, x, y );
          } else if ( s.startsWith( "drag" ) ) {
            this.mouseDrag( null, x, y );
          } else if ( s.startsWith( "up" ) ) {
            this.mouseUp( null, x, y );
          } else if ( s.startsWith( "enter" ) ) {
            this.mouseEnter( null, x, y );
          } else if ( s.startsWith( "exit" ) ) {
            this.mouseExit( null, x, y );
          }
          // Restored so later local mouse events are again ignored on a slave.
          this.myOwnAction = true;
        }
      } catch ( Exception e ) {
        e.printStackTrace();
        return;
      }

    }
} /* class EventTest */
