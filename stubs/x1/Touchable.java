// Stands for libGDX's Touchable under the name the game's code uses; each member hands on to libGDX.
package x1;

public class Touchable {
    protected Touchable() {}
    /**
     * Only enabled and disabled are given here; libGDX's Touchable also has childrenOnly.
     */
    public static final com.badlogic.gdx.scenes.scene2d.Touchable disabled = com.badlogic.gdx.scenes.scene2d.Touchable.disabled;
    public static final com.badlogic.gdx.scenes.scene2d.Touchable enabled = com.badlogic.gdx.scenes.scene2d.Touchable.enabled;
}
