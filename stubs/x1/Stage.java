// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package x1;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage extends app.ui.scene.Stage {
    public Stage(Viewport a0) { super(a0); }
}
