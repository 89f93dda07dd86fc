// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package a2;

public class ClickListener2 extends app.scene.ClickListener2 {
    public ClickListener2() {}
}
