// Stands for libGDX's Cell under the name the game's code uses: a Table makes its cells itself, so this holds one and hands each call on to it.
package ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public class Cell<T extends Actor> {
    public final com.badlogic.gdx.scenes.scene2d.ui.Cell<T> c;
    public Cell(com.badlogic.gdx.scenes.scene2d.ui.Cell<T> c) { this.c = c; }
    public void w() { c.row(); }
    public <S extends Cell> S b() { c.bottom(); return (S) this; }
    public <S extends Cell> S r(Value a0) { c.padBottom(a0); return (S) this; }
    public <S extends Cell> S r(float a0) { c.padBottom(a0); return (S) this; }
    public <S extends Cell> S e(int a0) { c.colspan(a0); return (S) this; }
    public <S extends Cell> S C(Value a0) { c.width(a0); return (S) this; }
    public <S extends Cell> S C(float a0) { c.width(a0); return (S) this; }
    public <S extends Cell> S o() { c.left(); return (S) this; }
    public <S extends Cell> S t(Value a0) { c.padRight(a0); return (S) this; }
    public <S extends Cell> S t(float a0) { c.padRight(a0); return (S) this; }
    public <S extends Cell> S s(Value a0) { c.padLeft(a0); return (S) this; }
    public <S extends Cell> S s(float a0) { c.padLeft(a0); return (S) this; }
    public <S extends Cell> S u(Value a0) { c.padTop(a0); return (S) this; }
    public <S extends Cell> S u(float a0) { c.padTop(a0); return (S) this; }
    public <S extends Cell> S m(Value a0) { c.height(a0); return (S) this; }
    public <S extends Cell> S m(float a0) { c.height(a0); return (S) this; }
    public <S extends Cell> S v() { c.right(); return (S) this; }
}
