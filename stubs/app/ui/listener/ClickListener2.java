// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package app.ui.listener;

public class ClickListener2 extends uiutils.ClickListener2 {
    public ClickListener2() {}
}
