// Stands for libGDX's Actor under the name the game's code uses; each member hands on to libGDX.
package x1;

public class b_2 extends scene.base.Actor {
    public b_2() {}
}
