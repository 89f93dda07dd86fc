// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package a2;

public abstract class ChangeListener extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener {
    public ChangeListener() {}
}
