// Stands for libGDX's Input under the name the game's code uses; each member hands on to libGDX.
package app.system;

import com.badlogic.gdx.Input;

public interface InputDialog extends Input {
}
