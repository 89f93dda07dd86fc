// Stands for libGDX's Label under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label implements LabelMembers {
    public Label(CharSequence a0, Skin a1) { super(a0, a1); }
    public Label(CharSequence a0, Skin a1, String a2) { super(a0, a1, a2); }
    public Label(CharSequence a0, Skin a1, String a2, Color a3) { super(a0, a1, a2, a3); }
    public Label(CharSequence a0, Skin a1, String a2, String a3) { super(a0, a1, a2, a3); }
    public Label(CharSequence a0, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    @Override public void setStyle(com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's Label.LabelStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class LabelStyle extends com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle implements StyleFields {
        public LabelStyle() {}
        /**
         * A null here leaves libGDX's field as it was rather than clearing it.
         */
        public BitmapFont a;
        public Color b;
        public a2.Drawable c;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) font = a; if (b != null) fontColor = b; if (c != null) background = c; }
    }
}
