// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package a2;

public class ClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
    public ClickListener() {}
    public ClickListener(int a0) { super(a0); }
}
