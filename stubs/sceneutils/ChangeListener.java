// Stands for libGDX's ChangeListener under the name the game's code uses; each member hands on to libGDX.
package sceneutils;

public abstract class ChangeListener extends app.scene.ClickListener {
    public ChangeListener() {}
}
