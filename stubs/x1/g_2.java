// Stands for libGDX's InputListener under the name the game's code uses; each member hands on to libGDX.
package x1;

public class g_2 extends app.scene2.InputListener {
    public g_2() {}
}
