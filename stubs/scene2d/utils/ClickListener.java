// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package scene2d.utils;

public class ClickListener extends ClickListener2 {
    public ClickListener() {}
    public ClickListener(int a0) { super(a0); }
}
