// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package ui.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameStage extends Stage {
    public GameStage() {}
    public GameStage(Viewport a0) { super(a0); }
    public GameStage(Viewport a0, Batch a1) { super(a0, a1); }
    public void Z(Actor a0) { addActor(a0); }
    public void show(Actor a0) { addActor(a0); }
}
