// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package scene;

public class Stage2 extends x1.Group {
    public Stage2() {}
}
