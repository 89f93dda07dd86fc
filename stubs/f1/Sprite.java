// Stands for libGDX's Sprite under the name the game's code uses; each member hands on to libGDX.
package f1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Sprite extends com.badlogic.gdx.graphics.g2d.Sprite {
    public Sprite(Texture a0) { super(a0); }
    public Sprite(TextureRegion a0) { super(a0); }
    public Sprite(com.badlogic.gdx.graphics.g2d.Sprite a0) { super(a0); }
    public float F() { return getWidth(); }
    public float A() { return getHeight(); }
    public void P(float a0, float a1) { setPosition(a0, a1); }
    public float G() { return getX(); }
    public float H() { return getY(); }
    public void T(float a0) { setX(a0); }
}
