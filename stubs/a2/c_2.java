// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package a2;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class c_2 extends sceneutils.ChangeListener {
    public c_2() {}

    public static class a_2 extends a2.ClickListener.ClickEvent {
        public Actor e() { return getTarget(); }
        public a_2() {}
    }
}
