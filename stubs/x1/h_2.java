// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package x1;

import com.badlogic.gdx.utils.viewport.Viewport;

public class h_2 extends scene.base.Event {
    public h_2(Viewport a0) { super(a0); }
}
