// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package x1;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class InputEvent extends com.badlogic.gdx.scenes.scene2d.InputEvent {
    public InputEvent() {}
    public Actor e() { return getTarget(); }
    public void L(com.badlogic.gdx.scenes.scene2d.InputEvent.Type a0) { setType(a0); }
}
