// Stands for libGDX's TextButton under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class TextButton extends com.badlogic.gdx.scenes.scene2d.ui.TextButton implements TextButtonMembers {
    public TextButton(String a0, Skin a1) { super(a0, a1); }
    public TextButton(String a0, com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle a1) { super(a0, z1.StyleFields.sync(a1)); }
    @Override public void draw(Batch b, float a) { u((f1.b_2) b, a); }
    public void superDraw(Batch b, float a) { super.draw(b, a); }
    @Override public void act(float d) { l(d); }
    public void superAct(float d) { super.act(d); }
    @Override public Actor hit(float x, float y, boolean t) { return T(x, y, t); }
    public Actor superHit(float x, float y, boolean t) { return super.hit(x, y, t); }
    @Override protected Label newLabel(String text, Label.LabelStyle style) { return new i_2(text, style); }
    @Override public void setStyle(Button.ButtonStyle s) { super.setStyle(z1.StyleFields.sync(s)); }
    /** libGDX's TextButton.TextButtonStyle with its fields also under the one-letter names the code sets, in the order the style declares them. */
    public static class TextButtonStyle extends com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle implements StyleFields {
        public TextButtonStyle() {}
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
        public BitmapFont p;
        /**
         * Each colour alias copies only when non-null, so setting one to null never clears a
         * colour libGDX's field already holds.
         */
        public Color q;
        public Color r;
        public Color s;
        public Color t;
        public Color u;
        public Color v;
        public Color w;
        public Color x;
        public Color y;
        /** Copies the fields set under the code's names into libGDX's. */
        public void sync() { if (a != null) up = a; if (b != null) down = b; if (c != null) over = c; if (d != null) focused = d; if (e != null) disabled = e; if (f != null) checked = f; if (g != null) checkedOver = g; if (h != null) checkedDown = h; if (i != null) checkedFocused = i; if (j != 0) pressedOffsetX = j; if (k != 0) pressedOffsetY = k; if (l != 0) unpressedOffsetX = l; if (m != 0) unpressedOffsetY = m; if (n != 0) checkedOffsetX = n; if (o != 0) checkedOffsetY = o; if (p != null) font = p; if (q != null) fontColor = q; if (r != null) downFontColor = r; if (s != null) overFontColor = s; if (t != null) focusedFontColor = t; if (u != null) disabledFontColor = u; if (v != null) checkedFontColor = v; if (w != null) checkedDownFontColor = w; if (x != null) checkedOverFontColor = x; if (y != null) checkedFocusedFontColor = y; }
    }
    /** The code's Button2.ButtonStyle: a TextButtonStyle. */
    public static class ButtonStyle extends TextButtonStyle { public ButtonStyle() {} }
}
