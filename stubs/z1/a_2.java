// Stands for libGDX's Button under the name the game's code uses; each member hands on to libGDX.
package z1;

public class a_2 extends app.ui.widget.Button {
    public a_2() {}
}
