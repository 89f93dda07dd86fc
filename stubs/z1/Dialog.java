// Stands for libGDX's Dialog under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.FacadeTables;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Dialog extends com.badlogic.gdx.scenes.scene2d.ui.Dialog implements DialogMembers {
    public Dialog(String a0, Skin a1) { super(a0, a1); }
    public Dialog(String a0, Window.WindowStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    { FacadeTables.title(this); }
    @Override protected Label newLabel(String text, Label.LabelStyle style) { return new i_2(text, style); }
    { FacadeTables.tables(this); }
    private Action given;
    @Override public com.badlogic.gdx.scenes.scene2d.ui.Dialog show(Stage s, Action a) { Action g = given; given = a; try { return Y1((x1.h_2) s, actionAs(x1.a_2.class, a)); } finally { given = g; } }
    public com.badlogic.gdx.scenes.scene2d.ui.Dialog superShow(Stage s, Action a) { return super.show(s, given != null ? given : a); }
    @Override public void hide(Action a) { Action g = given; given = a; try { V1(actionAs(x1.Action.class, a)); } finally { given = g; } }
    public void superHide(Object a) { super.hide(given != null ? given : a instanceof Action ? (Action) a : null); }
    public <T> T actionAs(Class<T> type, Object a) { Object o = given != null ? given : a; return type.isInstance(o) ? type.cast(o) : null; }
    @Override public void setStyle(Window.WindowStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** WindowStyle under the name and field names (font, overlay) the dialogs' code uses. */
    public static class DialogConfig extends Window.WindowStyle implements StyleFields {
        public DialogConfig() {}
        public BitmapFont font;
        public Drawable overlay;
        /**
         * font and overlay reach titleFont and stageBackground only when sync runs, which the
         * constructor and setStyle do; an alias left null keeps the libGDX field as it was, and an
         * alias changed later takes effect only once the style is set again.
         */
        public void sync() { if (font != null) titleFont = font; if (overlay != null) stageBackground = overlay; }
    }
}
