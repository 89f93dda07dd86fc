// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package app.ui.event;

public abstract class ChangeListener extends app.ui.listener.ClickListener {
    public ChangeListener() {}
}
