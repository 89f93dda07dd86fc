// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package scene2d;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage extends x1.h_2 {
    public Stage(Viewport a0) { super(a0); }
}
