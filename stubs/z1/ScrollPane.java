// Stands for libGDX's ScrollPane under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane implements ScrollPaneMembers {
    public ScrollPane(Actor a0) { super(a0); }
    public ScrollPane(Actor a0, Skin a1) { super(a0, a1); }
    public ScrollPane(Actor a0, com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    @Override public void setStyle(com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's ScrollPane.ScrollPaneStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class ScrollPaneStyle extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle implements StyleFields {
        public ScrollPaneStyle() {}
        /**
         * A null here leaves libGDX's field as it was rather than clearing it.
         */
        public a2.Drawable a;
        public a2.Drawable b;
        public a2.Drawable c;
        public a2.Drawable d;
        public a2.Drawable e;
        public a2.Drawable f;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) background = a; if (b != null) corner = b; if (c != null) hScroll = c; if (d != null) hScrollKnob = d; if (e != null) vScroll = e; if (f != null) vScrollKnob = f; }
    }
}
