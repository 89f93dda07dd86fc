// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package app.stage;

public class Stage2 extends app.ui.scene.Group {
    public Stage2() {}
}
