// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class Pools extends util.Pools {
    protected Pools() {}
}
