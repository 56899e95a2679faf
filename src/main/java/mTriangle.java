import java.awt.Graphics;
import java.awt.Polygon;

/*
* Apex at the middle of the top edge, base along the bottom edge.
*/
public class mTriangle extends mPoint {
    public mTriangle( int x, int y, int w, int h ) {
        super( x, y, w, h );
    }

    /**
     * Rebuilt on each call so it follows moves and resizes. x 10, y 200, w 100, h 100 gives apex
     * 60, 200 and base 110, 300 to 10, 300. An odd w puts the apex half a pixel left.
     */
    Polygon polygon() {
        return new Polygon( new int[] { x + w / 2, x + w, x },
                            new int[] { y, y + h, y + h }, 3 );
    }

    public void paint( Graphics g ) {
        g.setColor( color );
        g.fillPolygon( polygon() );
    }

    public boolean isInside( int px, int py ) {
        return polygon().contains( px, py );
    }
} /* class mTriangle */
