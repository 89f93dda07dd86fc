// Stands for libGDX's Intersector under the name the game's code uses; each member hands on to libGDX.
package u1;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;

public class Intersector {
    protected Intersector() {}
    public static boolean overlapConvexPolygons(Polygon a0, Polygon a1) { return com.badlogic.gdx.math.Intersector.overlapConvexPolygons(a0, a1); }
    /**
     * Both polygons are treated as convex, since this hands on to overlapConvexPolygons.
     */
    public static boolean polygonsOverlap(Polygon a0, Polygon a1) { return com.badlogic.gdx.math.Intersector.overlapConvexPolygons(a0, a1); }
    public static boolean a(Polygon a0, Polygon a1) { return com.badlogic.gdx.math.Intersector.overlapConvexPolygons(a0, a1); }
    public static boolean overlaps(Circle a0, Circle a1) { return com.badlogic.gdx.math.Intersector.overlaps(a0, a1); }
    public static boolean overlaps(Rectangle a0, Rectangle a1) { return com.badlogic.gdx.math.Intersector.overlaps(a0, a1); }
    public static boolean overlaps(Circle a0, Rectangle a1) { return com.badlogic.gdx.math.Intersector.overlaps(a0, a1); }
}
