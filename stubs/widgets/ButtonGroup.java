// Stands for libGDX's ButtonGroup under the name the game's code uses; each member hands on to libGDX.
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

public class ButtonGroup<T extends Button> extends com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup<T> {
    public ButtonGroup() {}
    public T e() { return getChecked(); }
    public void h(int a0) { setMinCheckCount(a0); }
    public void g(int a0) { setMaxCheckCount(a0); }
    public void a(T a0) { add(a0); }
    public void a(T... a0) { add(a0); }
    public void b(T a0) { add(a0); }
    public void b(T... a0) { add(a0); }
    public int f() { return getCheckedIndex(); }
    public Array<T> d() { return getButtons(); }
}
