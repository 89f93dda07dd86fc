// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package app.scene;

public class ClickListener2 extends app.ui.event.ClickListener {
    public ClickListener2() {}
}
