// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package uiutils;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public abstract class ClickListener extends ChangeListener {
    public ClickListener() {}
}
