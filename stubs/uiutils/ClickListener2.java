// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package uiutils;

public class ClickListener2 extends a2.ClickListener2 {
    public ClickListener2() {}
}
