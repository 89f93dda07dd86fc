// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package a2;

public class d_2 extends app.ui.listener.ClickListener2 {
    public d_2() {}
}
