// Stands for libGDX's TextureAtlas under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class n_2 extends app.render.TextureAtlas {
    public n_2() {}

    public static class a_2 extends o_2 {
        /** A region of an atlas that libGDX read, as a facade region. */
        public a_2(TextureAtlas.AtlasRegion r) {
            super(r);
            index = r.index; name = r.name; offsetX = r.offsetX; offsetY = r.offsetY; rotate = r.rotate; degrees = r.degrees;
            packedWidth = r.packedWidth; packedHeight = r.packedHeight; originalWidth = r.originalWidth; originalHeight = r.originalHeight;
        }
    }
}
