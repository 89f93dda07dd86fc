// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package app.scene;

public class Stage2 extends app.scene2.Stage2 {
    public Stage2() {}
}
