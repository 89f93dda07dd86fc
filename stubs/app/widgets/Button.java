// Stands for libGDX's Button under the name the game's code uses; each member hands on to libGDX.
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Button extends scene.ui.Button {
    public Button(Skin a0) { super(a0); }
    public Button(Skin a0, String a1) { super(a0, a1); }
    public Button(Actor a0, Skin a1, String a2) { super(a0, a1, a2); }
    public Button(Actor a0, com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle a1) { super(a0, a1); }
    public Button(com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle a0) { super(a0); }
    public Button() {}
    public Button(Drawable a0) { super(a0); }
    public Button(Drawable a0, Drawable a1) { super(a0, a1); }
    public Button(Drawable a0, Drawable a1, Drawable a2) { super(a0, a1, a2); }
    public Button(Actor a0, Skin a1) { super(a0, a1); }
}
