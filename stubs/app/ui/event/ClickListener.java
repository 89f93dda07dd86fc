// Stands for libGDX's ClickListener under the name the game's code uses; each member hands on to libGDX.
package app.ui.event;

public class ClickListener extends game.ui.ClickListener {
    public ClickListener() {}
}
