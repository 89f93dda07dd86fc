// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FacadeTables;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Window extends com.badlogic.gdx.scenes.scene2d.ui.Window implements WindowMembers {
    public Window(String a0, Skin a1) { super(a0, a1); }
    public Window(String a0, Skin a1, String a2) { super(a0, a1, a2); }
    public Window(String a0, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    { FacadeTables.title(this); }
    /**
     * libGDX's newLabel makes a plain Label; here the title label is an i_2, as WindowMembers.K1
     * casts it.
     */
    @Override protected Label newLabel(String text, Label.LabelStyle style) { return new i_2(text, style); }
    @Override public void setStyle(com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** WindowStyle under the Window names the code uses: the same style as z1.z_2.d_2. */
    public static class WindowStyle extends z1.z_2.d_2 { public WindowStyle() {} }
    /** The same DialogConfig, under the Window names the code also uses. */
    public static class DialogConfig extends WindowStyle { public DialogConfig() {} }
}
