// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package app.ui.scene;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage extends scene2d.Stage {
    public Stage(Viewport a0) { super(a0); }
}
