// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package uiutils;

public abstract class ClickListener extends a2.ChangeListener {
    public ClickListener() {}
}
