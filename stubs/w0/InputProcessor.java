// Stands for libGDX's InputProcessor under the name the game's code uses; each member hands on to libGDX.
package w0;

public interface InputProcessor extends com.badlogic.gdx.InputProcessor {
}
