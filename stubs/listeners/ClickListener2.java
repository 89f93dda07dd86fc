// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package listeners;

public class ClickListener2 extends scene.drawable.ClickListener {
    public ClickListener2() {}
}
