// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package a2;

public abstract class c_2 extends sceneutils.ChangeListener {
    public c_2() {}

    public static class a_2 extends a2.ClickListener.ClickEvent {
        public a_2() {}
    }
}
