// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package scene;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Event extends ui.stage.GameStage {
    public Event(Viewport a0) { super(a0); }
}
