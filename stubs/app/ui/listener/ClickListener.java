// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package app.ui.listener;

public abstract class ClickListener extends scene.event.ClickListener {
    public ClickListener() {}
}
