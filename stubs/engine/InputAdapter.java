// Stands for libGDX's InputAdapter under the name the game's code uses; each member hands on to libGDX.
package engine;

public class InputAdapter extends com.badlogic.gdx.InputAdapter implements w0.InputProcessor {
    public InputAdapter() {}
}
