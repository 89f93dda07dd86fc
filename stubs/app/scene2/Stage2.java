// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package app.scene2;

public class Stage2 extends app.stage.Stage2 {
    public Stage2() {}
}
