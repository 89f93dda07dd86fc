// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package app.ui.core;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class Stage extends Action {
    public Stage() {}
}
