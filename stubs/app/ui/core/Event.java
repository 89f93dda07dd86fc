// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package app.ui.core;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Event extends app.scene2.Stage {
    public Event(Viewport a0) { super(a0); }
}
