// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package app.scene;

public abstract class ClickListener extends app.ui.event.ChangeListener {
    public ClickListener() {}
}
