// Stands for libGDX's Cell under the name the game's code uses: a Table makes its cells itself, so this holds one and hands each call on to it.
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Cell<T extends Actor> extends ui.Cell<T> {
    public Cell(com.badlogic.gdx.scenes.scene2d.ui.Cell<T> c) { super(c); }
}
