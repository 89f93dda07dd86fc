// Stands for libGDX's ProgressBar under the name the game's code uses; each member hands on to libGDX.
package widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ProgressBar2 extends ProgressBar implements z1.ProgressBarMembers {
    public ProgressBar2(float a0, float a1, float a2, boolean a3, Skin a4) { super(a0, a1, a2, a3, a4); }
    public ProgressBar2(float a0, float a1, float a2, boolean a3, Skin a4, String a5) { super(a0, a1, a2, a3, a4, a5); }
    public ProgressBar2(float a0, float a1, float a2, boolean a3, ProgressBar.ProgressBarStyle a4) { super(a0, a1, a2, a3, z1.StyleFields.sync(a4)); }
    /**
     * Throws ClassCastException for any Batch that is not an f1.b_2, where libGDX's ProgressBar
     * draws with any Batch.
     */
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    @Override public void setStyle(ProgressBar.ProgressBarStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's ProgressBar.ProgressBarStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class ProgressBarStyle extends ProgressBar.ProgressBarStyle implements z1.StyleFields {
        public ProgressBarStyle() {}
        public a2.Drawable a;
        public a2.Drawable b;
        public a2.Drawable c;
        public a2.Drawable d;
        public a2.Drawable e;
        public a2.Drawable f;
        public a2.Drawable g;
        public a2.Drawable h;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) background = a; if (b != null) disabledBackground = b; if (c != null) knob = c; if (d != null) disabledKnob = d; if (e != null) knobBefore = e; if (f != null) disabledKnobBefore = f; if (g != null) knobAfter = g; if (h != null) disabledKnobAfter = h; }
    }
}
