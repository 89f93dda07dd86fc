// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package utils;

public class Pools extends app.util.Pools {
    protected Pools() {}
}
