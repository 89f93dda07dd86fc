// Stands for libGDX's Sort under the name the game's code uses; each member hands on to libGDX.
package b2;

public class o0_2 extends Sort {
    public o0_2() {}
}
