// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package x1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage extends com.badlogic.gdx.scenes.scene2d.Stage {
    public Stage() {}
    public Stage(Viewport a0) { super(a0); }
    public Stage(Viewport a0, Batch a1) { super(a0, a1); }
    public void Z(Actor a0) { addActor(a0); }
    public void show(Actor a0) { addActor(a0); }
}
