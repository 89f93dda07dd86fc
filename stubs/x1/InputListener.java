// Stands for libGDX's InputListener under the name the game's code uses; each member hands on to libGDX.
package x1;

public class InputListener extends com.badlogic.gdx.scenes.scene2d.InputListener {
    public InputListener() {}
}
