// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package game.ui;

public class ClickListener extends listeners.ClickListener2 {
    public ClickListener() {}
}
