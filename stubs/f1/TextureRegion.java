// Stands for libGDX's TextureRegion under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextureRegion extends TextureAtlas.AtlasRegion {
    public int c() { return getRegionWidth(); }
    public int b() { return getRegionHeight(); }
    /** Every facade region is an AtlasRegion, so that an atlas can hand out facade regions under libGDX's findRegion. */
    /** An empty region, as libGDX's new TextureRegion() gives: no texture until setRegion (AtlasRegion's copy reads a texture's size). */
    public TextureRegion() { super(EMPTY); setTexture(null); }
    private static final com.badlogic.gdx.graphics.g2d.TextureRegion EMPTY = new com.badlogic.gdx.graphics.g2d.TextureRegion(new Texture() {
        @Override public int getWidth() { return 1; }
        @Override public int getHeight() { return 1; }
    }, 0, 0, 0, 0);
    public TextureRegion(Texture t) { super(new com.badlogic.gdx.graphics.g2d.TextureRegion(t)); }
    public TextureRegion(Texture t, int w, int h) { super(new com.badlogic.gdx.graphics.g2d.TextureRegion(t, w, h)); }
    public TextureRegion(Texture t, int x, int y, int w, int h) { super(t, x, y, w, h); }
    public TextureRegion(Texture t, float u, float v, float u2, float v2) { super(new com.badlogic.gdx.graphics.g2d.TextureRegion(t, u, v, u2, v2)); }
    public TextureRegion(com.badlogic.gdx.graphics.g2d.TextureRegion r) { super(r); }
    public TextureRegion(TextureAtlas.AtlasRegion r) { super(r); }
    public TextureRegion(com.badlogic.gdx.graphics.g2d.TextureRegion r, int x, int y, int w, int h) { super(new com.badlogic.gdx.graphics.g2d.TextureRegion(r, x, y, w, h)); }
    /** split, with the pieces as facade regions. */
    public static o_2[][] split(Texture t, int w, int h) { return facades(com.badlogic.gdx.graphics.g2d.TextureRegion.split(t, w, h)); }
    @Override public o_2[][] split(int w, int h) { return facades(super.split(w, h)); }
    /**
     * Unlike libGDX's split, which returns plain TextureRegions, every piece here comes back
     * wrapped in a new o_2; rows stay first, then columns.
     */
    private static o_2[][] facades(com.badlogic.gdx.graphics.g2d.TextureRegion[][] rs) {
        o_2[][] out = new o_2[rs.length][];
        for (int i = 0; i < rs.length; i++) {
            out[i] = new o_2[rs[i].length];
            for (int k = 0; k < rs[i].length; k++) out[i][k] = new o_2(rs[i][k]);
        }
        return out;
    }
}
