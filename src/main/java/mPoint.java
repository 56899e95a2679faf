import java.awt.Color;
import java.awt.Graphics;

/*
* A shape of EventTest: x, y is the top left corner of its w by h box.
* Subclasses draw it filled in its colour and tell whether a point lies on it.
*/
public abstract class mPoint {
    public int x, y, w, h;
    Color      color;

    public mPoint( int x, int y, int w, int h ) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setColor( Color c ) {
        color = c;
    }

    public void setSize( int w, int h ) {
        this.w = w;
        this.h = h;
    }

    public void moveTo( int x, int y ) {
        this.x = x;
        this.y = y;
    }

    /**
     * Relative to the current corner: move(1, -1) from 110, 260 gives 111, 259. Nothing is
     * clamped.
     */
    public void move( int dx, int dy ) {
        moveTo( x + dx, y + dy );
    }

    public abstract void paint( Graphics g );

    public abstract boolean isInside( int px, int py );
} /* class mPoint */
