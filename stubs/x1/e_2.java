// Stands for libGDX's Group under the name the game's code uses; each member hands on to libGDX.
package x1;

public class e_2 extends scene.base.Stage2 {
    public e_2() {}
}
