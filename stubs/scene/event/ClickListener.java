// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package scene.event;

public abstract class ClickListener extends uiutils.ClickListener {
    public ClickListener() {}
}
