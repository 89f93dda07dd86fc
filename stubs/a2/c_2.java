// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package a2;

public abstract class c_2 extends ChangeListener {
    public c_2() {}

    public static class a_2 extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent {
        public a_2() {}
    }
}
