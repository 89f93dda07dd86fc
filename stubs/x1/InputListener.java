// Stands for libGDX's InputListener under the name the game's code uses; each member hands on to libGDX.
package x1;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class InputListener extends com.badlogic.gdx.scenes.scene2d.InputListener implements InputListenerMembers {
    public InputListener() {}
    @Override public boolean touchDown(InputEvent e, float x, float y, int p, int b) { return touchDownStep(e, x, y, p, b, 0); }
    public boolean superTouchDown(InputEvent e, float x, float y, int p, int b) { return super.touchDown(e, x, y, p, b); }
    @Override public void touchUp(InputEvent e, float x, float y, int p, int b) { touchUpStep(e, x, y, p, b, 0); }
    public void superTouchUp(InputEvent e, float x, float y, int p, int b) { super.touchUp(e, x, y, p, b); }
}
