// Stands for libGDX's Event under the name the game's code uses; each member hands on to libGDX.
package x1;

public class Event extends com.badlogic.gdx.scenes.scene2d.Event {
    public Event() {}
}
