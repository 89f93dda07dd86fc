// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class Pools extends b2.Pools {
    protected Pools() {}
}
