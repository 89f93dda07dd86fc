// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package x1;

public class InputEvent extends com.badlogic.gdx.scenes.scene2d.InputEvent {
    public InputEvent() {}
}
