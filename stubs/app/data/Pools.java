// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package app.data;

public class Pools extends utils.Pools {
    protected Pools() {}
}
