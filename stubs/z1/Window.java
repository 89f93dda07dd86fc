// Stands for libGDX's Window under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FacadeTables;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Window extends com.badlogic.gdx.scenes.scene2d.ui.Window implements WindowMembers {
    public Window(String a0, Skin a1) { super(a0, a1); }
    public Window(String a0, Skin a1, String a2) { super(a0, a1, a2); }
    public Window(String a0, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle a1) { super(a0, a1); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    { FacadeTables.title(this); }
    @Override protected Label newLabel(String text, Label.LabelStyle style) { return new i_2(text, style); }
    @Override public void setStyle(com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's Window.WindowStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class WindowStyle extends com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle implements StyleFields {
        public WindowStyle() {}
        public a2.Drawable a;
        public BitmapFont b;
        public Color c;
        public a2.Drawable d;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) background = a; if (b != null) titleFont = b; if (c != null) titleFontColor = c; if (d != null) stageBackground = d; }
    }
    /** The same DialogConfig, under the Window names the code also uses. */
    public static class DialogConfig extends z1.Dialog.DialogConfig { public DialogConfig() {} }
}
