// Stands for libGDX's InputMultiplexer under the name the game's code uses; each member hands on to libGDX.
package w0;

import com.badlogic.gdx.InputProcessor;

public class InputMultiplexer extends com.badlogic.gdx.InputMultiplexer {
    public InputMultiplexer() {}
    public InputMultiplexer(InputProcessor... a0) { super(a0); }
}
