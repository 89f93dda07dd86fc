// Stands for libGDX's TimeUtils under the name the game's code uses; each member hands on to libGDX.
package b2;

public class t0_2 extends utils.Clock {
    protected t0_2() {}
}
