// Stands for libGDX's Cell under the name the game's code uses: a Table makes its cells itself, so this holds one and hands each call on to it.
package ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public class Cell<T extends Actor> {
    public final com.badlogic.gdx.scenes.scene2d.ui.Cell<T> c;
    public Cell(com.badlogic.gdx.scenes.scene2d.ui.Cell<T> c) { this.c = c; }
    public Cell r(Value a0) { c.padBottom(a0); return this; }
    public Cell r(float a0) { c.padBottom(a0); return this; }
    public Cell e(int a0) { c.colspan(a0); return this; }
    public Cell C(Value a0) { c.width(a0); return this; }
    public Cell C(float a0) { c.width(a0); return this; }
    public Cell o() { c.left(); return this; }
    public Cell b() { c.bottom(); return this; }
    public void w() { c.row(); }
    public Cell t(Value a0) { c.padRight(a0); return this; }
    public Cell t(float a0) { c.padRight(a0); return this; }
    public Cell s(Value a0) { c.padLeft(a0); return this; }
    public Cell s(float a0) { c.padLeft(a0); return this; }
    public Cell u(Value a0) { c.padTop(a0); return this; }
    public Cell u(float a0) { c.padTop(a0); return this; }
    public Cell m(Value a0) { c.height(a0); return this; }
    public Cell m(float a0) { c.height(a0); return this; }
    public Cell v() { c.right(); return this; }
    public Cell padRight(Value a0) { c.padRight(a0); return this; }
    public Cell padRight(float a0) { c.padRight(a0); return this; }
    public Cell padTop(Value a0) { c.padTop(a0); return this; }
    public Cell padTop(float a0) { c.padTop(a0); return this; }
    public Cell padBottom(Value a0) { c.padBottom(a0); return this; }
    public Cell padBottom(float a0) { c.padBottom(a0); return this; }
}
