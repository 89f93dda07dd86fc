// Stands for libGDX's InputMultiplexer under the name the game's code uses; each member hands on to libGDX.
package w0;

public class InputMultiplexer extends com.badlogic.gdx.InputMultiplexer implements InputProcessor {
    public InputMultiplexer() {}
}
