// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package scene;

public abstract class Stage extends app.scene2.Event {
    public Stage() {}
}
