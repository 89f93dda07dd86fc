// Stands for libGDX's Event under the name the game's code uses; each member hands on to libGDX.
package scene.base;

public class Event extends x1.Event {
    public Event() {}
}
