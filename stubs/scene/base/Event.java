// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package scene.base;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Event extends app.ui.core.Event {
    public Event(Viewport a0) { super(a0); }
}
