// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package sceneutils;

public class ClickListener extends a2.ClickListener {
    public ClickListener() {}
    public ClickListener(int a0) { super(a0); }
}
