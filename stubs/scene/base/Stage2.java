// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package scene.base;

public class Stage2 extends scene.Group {
    public Stage2() {}
}
