/*
 * Filled circle or ellipse filling its w by h box, hit-tested against that ellipse.
 */
import java.awt.Graphics;
import java.awt.geom.Ellipse2D;

public class mCircle extends mPoint {
    public mCircle( int x, int y, int w, int h ) {
        super( x, y, w, h );
    }

    public void paint( Graphics g ) {
        g.setColor( color );
        g.fillOval( x, y, w, h );
    }

    /**
     * Box corners lie outside: for a 100 by 100 circle at 50,50, point 52,52 misses and 100,52
     * hits.
     */
    public boolean isInside( int px, int py ) {
        return new Ellipse2D.Float( x, y, w, h ).contains( px, py );
    }
} /* class mCircle */
