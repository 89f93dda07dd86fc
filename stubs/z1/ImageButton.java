// Stands for libGDX's ImageButton under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageButton extends com.badlogic.gdx.scenes.scene2d.ui.ImageButton implements ButtonMembers {
    public ImageButton(Skin a0) { super(a0); }
    public ImageButton(com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle a0) { super(z1.StyleFields.sync(a0)); }
    public ImageButton(Drawable a0) { super(a0); }
    public ImageButton(Drawable a0, Drawable a1, Drawable a2) { super(a0, a1, a2); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    @Override public void setStyle(Button.ButtonStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's ImageButton.ImageButtonStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class ImageButtonStyle extends com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle implements StyleFields {
        public ImageButtonStyle() {}
        /**
         * These aliases reach libGDX's fields only when sync runs, from the constructor or
         * setStyle; an alias left null keeps the libGDX field, and one changed afterwards does
         * nothing until the style is set again.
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
        /**
         * The offset aliases pass on only when nonzero, so a 0 here cannot clear an offset already
         * set on the libGDX field.
         */
        public float j;
        public float k;
        public float l;
        public float m;
        public float n;
        public float o;
        public a2.Drawable p;
        public a2.Drawable q;
        public a2.Drawable r;
        public a2.Drawable s;
        public a2.Drawable t;
        public a2.Drawable u;
        public a2.Drawable v;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) up = a; if (b != null) down = b; if (c != null) over = c; if (d != null) focused = d; if (e != null) disabled = e; if (f != null) checked = f; if (g != null) checkedOver = g; if (h != null) checkedDown = h; if (i != null) checkedFocused = i; if (j != 0) pressedOffsetX = j; if (k != 0) pressedOffsetY = k; if (l != 0) unpressedOffsetX = l; if (m != 0) unpressedOffsetY = m; if (n != 0) checkedOffsetX = n; if (o != 0) checkedOffsetY = o; if (p != null) imageUp = p; if (q != null) imageDown = q; if (r != null) imageOver = r; if (s != null) imageDisabled = s; if (t != null) imageChecked = t; if (u != null) imageCheckedDown = u; if (v != null) imageCheckedOver = v; }
    }
}
