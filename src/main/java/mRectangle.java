/*
 * Filled rectangle whose hit test is its own box.
 */
import java.awt.Graphics;
import java.awt.Rectangle;

public class mRectangle extends mPoint {
    public mRectangle( int x, int y, int w, int h ) {
        super( x, y, w, h );
    }

    public void paint( Graphics g ) {
        g.setColor( color );
        g.fillRect( x, y, w, h );
    }

    /**
     * Rectangle.contains includes the left and top edges but not the right and bottom ones, so x +
     * w itself misses.
     */
    public boolean isInside( int px, int py ) {
        return new Rectangle( x, y, w, h ).contains( px, py );
    }
} /* class mRectangle */
