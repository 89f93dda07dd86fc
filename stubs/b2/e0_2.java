// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package b2;

public class e0_2 extends app.data.Pools {
    protected e0_2() {}
}
