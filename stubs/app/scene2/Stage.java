// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package app.scene2;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage extends scene.Event {
    public Stage(Viewport a0) { super(a0); }
}
