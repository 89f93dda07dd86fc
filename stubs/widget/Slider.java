// Stands for libGDX's Slider under the name the game's code uses; each member hands on to libGDX.
package widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Slider extends com.badlogic.gdx.scenes.scene2d.ui.Slider implements z1.ProgressBarMembers {
    public Slider(float a0, float a1, float a2, boolean a3, Skin a4) { super(a0, a1, a2, a3, a4); }
    public Slider(float a0, float a1, float a2, boolean a3, com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle a4) { super(a0, a1, a2, a3, z1.StyleFields.sync(a4)); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    @Override public void setStyle(ProgressBar.ProgressBarStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's Slider.SliderStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class Style extends com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle implements z1.StyleFields {
        public Style() {}
        /**
         * Setting one of these fields to null leaves the matching libGDX field as it was, because
         * sync copies only the non-null ones.
         */
        public a2.Drawable a;
        public a2.Drawable b;
        public a2.Drawable c;
        public a2.Drawable d;
        public a2.Drawable e;
        public a2.Drawable f;
        public a2.Drawable g;
        public a2.Drawable h;
        public a2.Drawable i;
        public a2.Drawable j;
        public a2.Drawable k;
        public a2.Drawable l;
        public a2.Drawable m;
        public a2.Drawable n;
        public a2.Drawable o;
        public a2.Drawable p;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) background = a; if (b != null) disabledBackground = b; if (c != null) knob = c; if (d != null) disabledKnob = d; if (e != null) knobBefore = e; if (f != null) disabledKnobBefore = f; if (g != null) knobAfter = g; if (h != null) disabledKnobAfter = h; if (i != null) backgroundOver = i; if (j != null) backgroundDown = j; if (k != null) knobOver = k; if (l != null) knobDown = l; if (m != null) knobBeforeOver = m; if (n != null) knobBeforeDown = n; if (o != null) knobAfterOver = o; if (p != null) knobAfterDown = p; }
    }
}
